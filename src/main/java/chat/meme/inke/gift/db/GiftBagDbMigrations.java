package chat.meme.inke.gift.db;

import kn.ColumnType;
import mn.BaseMigration;

public class GiftBagDbMigrations {

  /**
   * add column in GiftBagDbTable
   */
  public static class GiftBagDbTableMigration extends BaseMigration<GiftBagDbTable> {

    @Override public void onPreMigrate() {
      // INTEGER matches the type of endTime in GiftBagDbTableAdapter's creation query.
      addColumn(ColumnType.INTEGER,"endTime");
    }

    public GiftBagDbTableMigration(Class<GiftBagDbTable> modelClass) {
      super(modelClass);
    }
  }
}
