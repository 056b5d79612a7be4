package chat.meme.inke.gift.db;

import kn.ColumnType;
import mn.BaseMigration;

/**
 * Each nested class adds columns to the existing GiftItem table in onPreMigrate.
 */
public class GiftItemMigrations {

  /**
   * add newShowUrl column in GiftItem
   */
  public static class GiftItemShowUrlMigration extends BaseMigration<GiftItem> {

    public GiftItemShowUrlMigration(Class<GiftItem> modelClass) {
      super(modelClass);
    }

    @Override public void onPreMigrate() {
      addColumn(ColumnType.TEXT, "newShowUrl");
    }
  }

  /**
   * add lowScreenUrl, file size and duration columns in GiftItem
   */
  public static class GiftItemFilesMigration extends BaseMigration<GiftItem> {

    public GiftItemFilesMigration(Class<GiftItem> modelClass) {
      super(modelClass);
    }

    /**
     * Adds four columns in one step: TEXT for the URL, and INTEGER for both file sizes and the
     * duration.
     */
    @Override public void onPreMigrate() {
      addColumn(ColumnType.TEXT, "lowScreenUrl");
      addColumn(ColumnType.INTEGER, "screenFilesSize");
      addColumn(ColumnType.INTEGER, "baseFilesSize");
      addColumn(ColumnType.INTEGER, "duration");
    }
  }
}
