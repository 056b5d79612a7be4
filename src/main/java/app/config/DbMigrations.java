package app.config;

import chat.meme.inke.live.public_message.fans.CastIronFansTable;
import chat.meme.inke.party.karaoke.db.LocalRecord;
import chat.meme.inke.push.PushRecord;
import migration.BaseMigration;
import sqltype.ColumnType;

/**
 * Each migration adds exactly one column to its table in onPreMigrate.
 */
public class DbMigrations {

    public static class FansTableMigration extends BaseMigration<CastIronFansTable>{

        /**
         * The table class passed in selects the table that gets altered.
         */
        public FansTableMigration(Class<CastIronFansTable> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(ColumnType.INTEGER, "usertaskCommentCount");
        }
    }

    public static class LocalRecordMigration extends BaseMigration<LocalRecord> {

        public LocalRecordMigration(Class<LocalRecord> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            addColumn(ColumnType.INTEGER, "source");
        }
    }

    public static class PushRecordMigration extends BaseMigration<PushRecord> {

        public PushRecordMigration(Class<PushRecord> table) {
            super(table);
        }

        @Override
        public void onPreMigrate() {
            // Stored as TEXT, unlike the INTEGER columns added by the other migrations.
            addColumn(ColumnType.TEXT, "pushJson");
        }
    }

}
