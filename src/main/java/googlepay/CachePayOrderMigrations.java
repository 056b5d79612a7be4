/*
 * Two DBFlow ALTER TABLE migrations for the CachePayOrder table; each queues its new columns in
 * onPreMigrate.
 */
package googlepay;

import chat.meme.inke.pay.google.CachePayOrder;

import com.raizlabs.android.dbflow.sql.SQLiteType;

import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

public class CachePayOrderMigrations {
    /**
     * Adds the TEXT passthrough column that OrderCacheManager passes into each deposit request.
     */
    public static class PassthroughColumnMigration extends AlterTableMigration<CachePayOrder> {

        public PassthroughColumnMigration(Class<CachePayOrder> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // The superclass pre-migrate step runs before the column additions are queued.
            super.onPreMigrate();
            addColumn(SQLiteType.TEXT,"passthrough");
        }
    }

    /**
     * Adds isSubs, isBadOrder and preOrderId; OrderCacheManager reads isSubs to decide whether a
     * purchase token is consumed.
     */
    public static class OrderFlagsMigration extends AlterTableMigration<CachePayOrder> {

        public OrderFlagsMigration(Class<CachePayOrder> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            super.onPreMigrate();
            addColumn(SQLiteType.INTEGER,"isSubs");
            addColumn(SQLiteType.INTEGER,"isBadOrder");
            addColumn(SQLiteType.INTEGER,"preOrderId");
        }

    }
}
