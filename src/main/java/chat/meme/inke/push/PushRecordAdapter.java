/*
 * A DBFlow ModelAdapter that maps PushRecord objects to the PushRecord table, with an
 * autoincrement integer id, the owner uid, the push id and the raw push JSON. DBFlow calls these
 * methods to create the table, bind model fields to its insert, update and delete statements, and
 * fill models from cursors. The bind methods and the SQL strings must keep the same column order,
 * because parameters are bound by position.
 */
package chat.meme.inke.push;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class PushRecordAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter<PushRecord> {

  /**
   * Typed column references used to build queries, such as the id condition in
   * getPrimaryConditionClause.
   */
  public static final Property<Integer> idProperty =
    new Property<>(PushRecord.class, "id");

  public static final Property<Long> ownUidProperty =
    new Property<>(PushRecord.class, "ownUid");

  public static final Property<String> pushIdProperty =
    new Property<>(PushRecord.class, "pushId");

  public static final Property<String> pushJsonProperty =
    new Property<>(PushRecord.class, "pushJson");

  /**
   * Listed in the same order as the table's columns.
   */
  public static final IProperty[] allProperties = {idProperty, ownUidProperty, pushIdProperty, pushJsonProperty};

  @Override
  public final Class<PushRecord> getModelClass() {
    return PushRecord.class;
  }

  @Override
  public final String getTableName() {
    return "`PushRecord`";
  }

  @Override
  public final PushRecord newInstance(){
    return new PushRecord();
  }

  @Override
  public final com.raizlabs.android.dbflow.structure.cache.ModelCache<PushRecord> createModelCache() {
    // Caches loaded models in a map keyed by their primary key.
    return new com.raizlabs.android.dbflow.structure.cache.SimpleMapCache<>();
  }

  @Override
  public final Number getAutoIncrementingId(PushRecord model) {
    // DBFlow reads the id here; a value of 0 means the row has not been inserted yet.
    return model.id;
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `PushRecord`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `ownUid` INTEGER, `pushId` TEXT, `pushJson` TEXT)";
  }

  @Override
  public final void bindToContentValues(ContentValues values, PushRecord model) {
    // Puts the id first, then adds the other three columns through bindToInsertValues, so the
    // insert and full versions cannot drift apart.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, PushRecord model) {
    values.put("`ownUid`", model.ownUid);
    values.put("`pushId`", model.pushId);
    values.put("`pushJson`", model.pushJson);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, PushRecord model) {
    // The id takes position 1; calling bindToInsertStatement with start 1 puts ownUid, pushId and
    // pushJson at 2, 3 and 4, matching the four placeholders of getCompiledStatementQuery.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, PushRecord model, int start) {
    // With start 0 these land at positions 1 to 3, matching the three placeholders of
    // getInsertStatementQuery, which lets SQLite assign the id.
    statement.bindLong(1 + start, model.ownUid);
    statement.bindStringOrNull(2 + start, model.pushId);
    statement.bindStringOrNull(3 + start, model.pushJson);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, PushRecord model) {
    // Positions 1 to 4 fill the SET list and position 5 fills the WHERE, so the id is bound twice.
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.ownUid);
    statement.bindStringOrNull(3, model.pushId);
    statement.bindStringOrNull(4, model.pushJson);
    statement.bindLong(5, model.id);
  }

  @Override
  public final boolean exists(PushRecord model, DatabaseWrapper wrapper) {
    // A model whose id is 0 or negative is never saved, so it is reported missing without running
    // a count query.
    return model.id > 0 && SQLite.selectCountOf()
    .from(PushRecord.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(PushRecord model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(idProperty.eq(model.id));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, PushRecord model) {
    // Missing or null columns fall back to the cursor's defaults instead of throwing.
    model.id = cursor.getIntOrDefault("id");
    model.ownUid = cursor.getLongOrDefault("ownUid");
    model.pushId = cursor.getStringOrDefault("pushId");
    model.pushJson = cursor.getStringOrDefault("pushJson");
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `PushRecord`(`id`,`ownUid`,`pushId`,`pushJson`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `PushRecord`(`ownUid`,`pushId`,`pushJson`) VALUES (?,?,?)";
  }

  @Override
  public final void updateAutoIncrement(PushRecord model, Number id) {
    // The id from the insert is narrowed to int to fit the model's int field.
    model.id = id.intValue();
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `PushRecord` SET `id`=?,`ownUid`=?,`pushId`=?,`pushJson`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `PushRecord` WHERE `id`=?";
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, PushRecord model) {
    statement.bindLong(1, model.id);
  }

  public PushRecordAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition holderDefinition) {
    super(holderDefinition);
  }
}
