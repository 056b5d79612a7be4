package googlepay;

import chat.meme.inke.pay.google.CachePayOrder;

import kn.c_2;

import mn.a_2;

/**
 * Schema migrations for CachePayOrder. Each one passes its new column names, each with a column
 * type, in onPreMigrate after calling super.
 */
public class CachePayOrderMigrations {
    public static class PassthroughColumnMigration extends a_2<CachePayOrder> {

        public PassthroughColumnMigration(Class<CachePayOrder> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            super.onPreMigrate();
            a(c_2.TEXT,"passthrough");
        }
    }

    public static class OrderFlagsMigration extends a_2<CachePayOrder> {

        public OrderFlagsMigration(Class<CachePayOrder> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            super.onPreMigrate();
            a(c_2.INTEGER,"isSubs");
            a(c_2.INTEGER,"isBadOrder");
            a(c_2.INTEGER,"preOrderId");
        }

    }
}
