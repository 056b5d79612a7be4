/*
 * Holds the schema migration that adds the INTEGER endTime column to an existing GiftBagDbTable,
 * the column that GiftBagDbTableAdapter reads and writes.
 */
package chat.meme.inke.gift.db;

import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

public class GiftBagDbMigrations {

  /**
   * add column in GiftBagDbTable
   */
  public static class GiftBagDbTableMigration extends AlterTableMigration<GiftBagDbTable> {

    @Override public void onPreMigrate() {
      addColumn(SQLiteType.INTEGER,"endTime");
    }

    public GiftBagDbTableMigration(Class<GiftBagDbTable> modelClass) {
      super(modelClass);
    }
  }
}
