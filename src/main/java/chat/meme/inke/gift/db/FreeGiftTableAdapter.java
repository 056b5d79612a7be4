/*
 * Maps FreeGiftTable objects to the `FreeGiftTable` table, whose primary key is giftId rather than
 * an autoincrement column, so there is at most one row per gift. Every bind method writes all five
 * columns itself. The delete, update and existence paths all locate a row by giftId through the
 * same key. The placeholder order in each bind method has to follow the column order of the
 * matching SQL string.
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
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class FreeGiftTableAdapter extends ModelAdapter<FreeGiftTable> {
  public static final Property<Long> uidProperty = new Property<>(FreeGiftTable.class, "uid");

  public static final Property<Long> maxTimeProperty = new Property<>(FreeGiftTable.class, "maxTime");

  public static final Property<Long> currentTimeProperty = new Property<>(FreeGiftTable.class, "currentTime");

  public static final Property<Long> giftIdProperty = new Property<>(FreeGiftTable.class, "giftId");

  public static final Property<Integer> freeCountProperty = new Property<>(FreeGiftTable.class, "freeCount");

  /**
   * Follows the column order of the creation query; giftId sits fourth here even though it is the
   * key.
   */
  public static final IProperty[] allProperties = new IProperty[]{uidProperty, maxTimeProperty,currentTimeProperty,giftIdProperty,freeCountProperty};

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, FreeGiftTable model,
      int start) {
    // With no generated key, every column is bound, giftId included; with start 0 these fill
    // placeholders 1 to 5 of getCompiledStatementQuery, and a duplicate giftId conflicts with the
    // PRIMARY KEY.
    statement.bindLong(start + 1, model.uid);
    statement.bindLong(start + 2, model.maxTime);
    statement.bindLong(start + 3, model.currentTime);
    statement.bindLong(start + 4, model.giftId);
    statement.bindLong(start + 5, model.freeCount);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, FreeGiftTable model) {
    statement.bindLong(1, model.giftId);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, FreeGiftTable model) {
    statement.bindLong(1, model.uid);
    statement.bindLong(2, model.maxTime);
    statement.bindLong(3, model.currentTime);
    statement.bindLong(4, model.giftId);
    statement.bindLong(5, model.freeCount);
    // giftId appears twice: placeholder 4 sets the column and placeholder 6 selects the row in the
    // WHERE clause.
    statement.bindLong(6, model.giftId);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, FreeGiftTable model) {
    values.put("`uid`", model.uid);
    values.put("`maxTime`", model.maxTime);
    values.put("`currentTime`", model.currentTime);
    values.put("`giftId`", model.giftId);
    values.put("`freeCount`", model.freeCount);
  }

  @Override
  public final boolean exists(FreeGiftTable model, DatabaseWrapper wrapper) {
    // There is no positive-key guard here, unlike the autoincrement adapters, so a giftId of 0
    // still runs the SELECT and can match a stored row.
    return SQLite.select()
      .from(FreeGiftTable.class)
      .where(getPrimaryConditionClause(model))
      .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(FreeGiftTable model) {
    OperatorGroup clause = OperatorGroup.clause();
    // giftId alone identifies a row, matching PRIMARY KEY(`giftId`).
    clause.and(giftIdProperty.eq(model.giftId));
    return clause;
  }

  @Override
  public final Class<FreeGiftTable> getModelClass() {
    return FreeGiftTable.class;
  }

  @Override
  public final String getTableName() {
    return "`FreeGiftTable`";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `FreeGiftTable`(`uid`,`maxTime`,`currentTime`,`giftId`,`freeCount`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `FreeGiftTable` SET `uid`=?,`maxTime`=?,`currentTime`=?,`giftId`=?,`freeCount`=? WHERE `giftId`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `FreeGiftTable` WHERE `giftId`=?";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `FreeGiftTable`(`uid` INTEGER, `maxTime` INTEGER, `currentTime` INTEGER, `giftId` INTEGER, `freeCount` INTEGER, PRIMARY KEY(`giftId`))";
  }

  @Override
  public final void loadFromCursor(FlowCursor reader, FreeGiftTable model) {
    // Columns that are missing from the cursor or null fall back to the cursor's default value.
    model.uid = reader.getLongOrDefault("uid");
    model.maxTime = reader.getLongOrDefault("maxTime");
    model.currentTime = reader.getLongOrDefault("currentTime");
    model.giftId = reader.getLongOrDefault("giftId");
    model.freeCount = reader.getIntOrDefault("freeCount");
  }

  @Override
  public final FreeGiftTable newInstance() {
    return new FreeGiftTable();
  }

  public FreeGiftTableAdapter(DatabaseDefinition databaseHolder) {
    super(databaseHolder);
  }
}
