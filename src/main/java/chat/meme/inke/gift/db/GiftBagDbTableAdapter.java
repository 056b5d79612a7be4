/*
 * Maps GiftBagDbTable objects to the `GiftBagDbTable` table, which has an autoincrement integer
 * id. Plain inserts bind the four data columns and receive the new id through updateAutoIncrement.
 * The compiled insert, update and delete paths bind the existing id as well. The endTime column is
 * part of the creation query for new tables, and GiftBagDbTableMigration adds it to existing ones.
 * Positional placeholders tie each bind method to the column order of its SQL string.
 */
package chat.meme.inke.gift.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.cache.ModelCache;
import com.raizlabs.android.dbflow.structure.cache.SimpleMapCache;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class GiftBagDbTableAdapter extends ModelAdapter<GiftBagDbTable> {
  public static final Property<Integer> idProperty =
      new Property<>(GiftBagDbTable.class, "id");

  public static final Property<Long> uidProperty =
      new Property<>(GiftBagDbTable.class, "uid");

  public static final Property<Integer> bagCountProperty =
      new Property<>(GiftBagDbTable.class, "bagCount");

  public static final Property<Long> bagIdProperty =
      new Property<>(GiftBagDbTable.class, "bagId");

  public static final Property<Long> endTimeProperty =
      new Property<>(GiftBagDbTable.class, "endTime");

  /**
   * Lists columns in table order, id first; endTime is last, matching where ALTER TABLE ADD COLUMN
   * places it in a migrated table.
   */
  public static final IProperty[] allProperties =
      new IProperty[] { idProperty, uidProperty, bagCountProperty ,bagIdProperty,endTimeProperty};

  @Override
  public final Number getAutoIncrementingId(GiftBagDbTable model) {
    return model.id;
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, GiftBagDbTable model,
      int start) {
    // With start 0, uid fills placeholder 1 of the four in getInsertStatementQuery; with start 1,
    // the fields move to placeholders 2 to 5, behind the id.
    statement.bindLong(start + 1, model.uid);
    statement.bindLong(start + 2, model.bagCount);
    statement.bindLong(start + 3, model.bagId);
    statement.bindLong(start + 4, model.endTime);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, GiftBagDbTable model) {
    statement.bindLong(1, model.id);
    // Offset 1 leaves placeholder 1 for id, which gives the five columns of
    // getCompiledStatementQuery.
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, GiftBagDbTable model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, GiftBagDbTable model) {
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.uid);
    statement.bindLong(3, model.bagCount);
    statement.bindLong(4, model.bagId);
    statement.bindLong(5, model.endTime);
    // Placeholder 6 repeats the id for WHERE `id`=?, after the five SET values.
    statement.bindLong(6, model.id);
  }

  @Override
  public final void updateAutoIncrement(GiftBagDbTable model, Number id) {
    // The key is kept as an int, so the Number from the insert is narrowed with intValue;
    // loadFromCursor reads id the same way, with getIntOrDefault.
    model.id = id.intValue();
  }

  @Override
  public final void bindToContentValues(ContentValues values, GiftBagDbTable model) {
    values.put("`id`", model.id);

    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, GiftBagDbTable model) {
    values.put("`uid`", model.uid);
    values.put("`bagCount`", model.bagCount);
    values.put("`bagId`", model.bagId);
    values.put("`endTime`", model.endTime);
  }

  @Override
  public final boolean exists(GiftBagDbTable model, DatabaseWrapper wrapper) {
    // A non-positive id means the row was never inserted, so false comes back without touching the
    // database; otherwise a SELECT on id decides.
    return model.id > 0
        && SQLite.select().from(GiftBagDbTable.class).where(getPrimaryConditionClause(model))
        .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(GiftBagDbTable model) {
    OperatorGroup clause = OperatorGroup.clause();

    clause.and(idProperty.eq(model.id));

    return clause;
  }

  @Override
  public final Class<GiftBagDbTable> getModelClass() {
    return GiftBagDbTable.class;
  }

  @Override
  public final String getTableName() {
    return "`GiftBagDbTable`";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `GiftBagDbTable`(`uid`,`bagCount`,`bagId`,`endTime`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `GiftBagDbTable`(`id`,`uid`,`bagCount`,`bagId`,`endTime`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `GiftBagDbTable` SET `id`=?,`uid`=?,`bagCount`=?,`bagId`=?,`endTime`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `GiftBagDbTable` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // The endTime column is built in here, and GiftBagDbTableMigration adds the same column to
    // tables that lack it.
    return "CREATE TABLE IF NOT EXISTS `GiftBagDbTable`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `uid` INTEGER, `bagCount` INTEGER, `bagId` INTEGER, `endTime` INTEGER)";
  }

  @Override
  public final ModelCache<GiftBagDbTable> createModelCache() {
    return new SimpleMapCache<>();
  }

  @Override
  public final void loadFromCursor(FlowCursor reader, GiftBagDbTable model) {
    // Int and long reads mirror the field types; absent or null columns take the cursor's default
    // value.
    model.id = reader.getIntOrDefault("id");
    model.uid = reader.getLongOrDefault("uid");
    model.bagCount = reader.getIntOrDefault("bagCount");
    model.bagId = reader.getLongOrDefault("bagId");
    model.endTime = reader.getLongOrDefault("endTime");
  }

  @Override
  public final GiftBagDbTable newInstance() {
    return new GiftBagDbTable();
  }

  public GiftBagDbTableAdapter(DatabaseDefinition databaseHolder) {
    super(databaseHolder);
  }
}
