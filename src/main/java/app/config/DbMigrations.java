/*
 * Declares three DBFlow table migrations, one per table, each adding a single column when its
 * migration runs. Each constructor passes the table class straight to AlterTableMigration.
 */
package app.config;

import chat.meme.inke.live.public_message.fans.CastIronFansTable;
import chat.meme.inke.party.karaoke.db.LocalRecord;
import chat.meme.inke.push.PushRecord;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;
import com.raizlabs.android.dbflow.sql.SQLiteType;

public class DbMigrations {

    public static class FansTableMigration extends AlterTableMigration<CastIronFansTable>{

        public FansTableMigration(Class<CastIronFansTable> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // addColumn only queues the ALTER TABLE ADD COLUMN statement, which migrate runs
            // afterwards; SQLite rejects it if the table already has a column of that name.
            addColumn(SQLiteType.INTEGER, "usertaskCommentCount");
        }
    }

    public static class LocalRecordMigration extends AlterTableMigration<LocalRecord> {

        public LocalRecordMigration(Class<LocalRecord> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.INTEGER, "source");
        }
    }

    public static class PushRecordMigration extends AlterTableMigration<PushRecord> {

        public PushRecordMigration(Class<PushRecord> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(SQLiteType.TEXT, "pushJson");
        }
    }

}
