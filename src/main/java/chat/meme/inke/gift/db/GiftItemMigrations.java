/*
 * Defines two ALTER TABLE migrations for the GiftItem table. One adds the TEXT column newShowUrl,
 * and the other adds lowScreenUrl plus three INTEGER columns for file sizes and duration.
 */
package chat.meme.inke.gift.db;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

public class GiftItemMigrations {

  /**
   * add newShowUrl column in GiftItem
   */
  public static class GiftItemShowUrlMigration extends AlterTableMigration<GiftItem> {

    public GiftItemShowUrlMigration(Class<GiftItem> modelClass) {
      super(modelClass);
    }

    @Override public void onPreMigrate() {
      addColumn(SQLiteType.TEXT, "newShowUrl");
    }
  }

  /**
   * add lowScreenUrl, file size and duration columns in GiftItem
   */
  public static class GiftItemFilesMigration extends AlterTableMigration<GiftItem> {

    public GiftItemFilesMigration(Class<GiftItem> modelClass) {
      super(modelClass);
    }

    /**
     * Each addColumn queues one ALTER TABLE statement; onPreMigrate only records them, and they
     * run when the migration executes.
     */
    @Override public void onPreMigrate() {
      addColumn(SQLiteType.TEXT, "lowScreenUrl");
      addColumn(SQLiteType.INTEGER, "screenFilesSize");
      addColumn(SQLiteType.INTEGER, "baseFilesSize");
      addColumn(SQLiteType.INTEGER, "duration");
    }
  }
}
