/*
 * Maps GiftRecord objects to and from the `GiftRecord` SQLite table for DBFlow. The Property
 * constants name the seven columns for building queries. Each bind method fills the placeholders
 * of one of the SQL strings returned further down, so adding or reordering a column means changing
 * the properties, the SQL strings and every bind method together. Inserts leave `id` out so that
 * SQLite's AUTOINCREMENT assigns it, and updateAutoIncrement then copies the new key into the
 * model. Updates, deletes and exists all key on `id`, and hasRead is stored as integer 1 or 0.
 */
package chat.meme.inke.im.chat.gift;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class GiftRecordAdapter extends ModelAdapter<GiftRecord> {

  /**
   * Only primary-key column; getPrimaryConditionClause builds its WHERE test from this property.
   */
  public static final Property<Long> ID = new Property<>(GiftRecord.class, "id");

  public static final Property<Long> FROM_UID = new Property<>(GiftRecord.class, "fromUid");

  public static final Property<Long> TO_UID = new Property<>(GiftRecord.class, "toUid");

  public static final Property<Long> UID = new Property<>(GiftRecord.class, "uid");

  public static final Property<Boolean> HAS_READ = new Property<>(GiftRecord.class, "hasRead");

  public static final Property<String> MSG_UUID = new Property<>(GiftRecord.class, "msgUuid");

  public static final Property<Long> INSERT_TIME = new Property<>(GiftRecord.class, "insertTime");

  /**
   * Listed in the same column order as getCreationQuery.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {ID,
      FROM_UID,
      TO_UID,
      UID,
      HAS_READ,
      MSG_UUID,
      INSERT_TIME};

  public GiftRecordAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  /** {@inheritDoc} */
  @Override
  public final Class<GiftRecord> getModelClass() {
    return GiftRecord.class;
  }

  /** {@inheritDoc} */
  @Override
  public final String getTableName() {
    return "`GiftRecord`";
  }

  /** {@inheritDoc} */
  @Override
  public final void bindToInsertValues(ContentValues values,
      GiftRecord model) {
    // `id` is left out here so the database generates it on insert.
    values.put("`fromUid`", model.fromUid);
    values.put("`toUid`", model.toUid);
    values.put("`uid`", model.uid);
    // SQLite has no boolean type, so true becomes 1 and false 0; loadFromCursor turns the integer
    // back into a boolean.
    values.put("`hasRead`", model.hasRead ? 1 : 0);
    values.put("`msgUuid`", model.msgUuid);
    values.put("`insertTime`", model.insertTime);
  }

  @Override
  public final void bindToContentValues(ContentValues values, GiftRecord model) {
    // Adding `id` before delegating makes these values cover all seven columns, which suits writes
    // where the key is already known.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, GiftRecord model,
      int start) {
    // Slots are offset by start. With start 0 they fill the six placeholders of getInsertStatementQuery(). With start 1
    // they fill slots 2 to 7 of getCompiledStatementQuery(), after id.
    statement.bindLong(1 + start, model.fromUid);
    statement.bindLong(2 + start, model.toUid);
    statement.bindLong(3 + start, model.uid);
    statement.bindLong(4 + start, model.hasRead ? 1L : 0L);
    statement.bindStringOrNull(5 + start, model.msgUuid);
    statement.bindLong(6 + start, model.insertTime);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, GiftRecord model) {
    // Slot 1 takes `id`, and delegating with start 1 shifts the other six columns to slots 2 to 7,
    // matching getCompiledStatementQuery().
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, GiftRecord model) {
    // Slots 1 to 7 fill the SET list of getUpdateStatementQuery() and slot 8 fills WHERE `id`. Both take model.id, so an
    // update never changes the key.
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.fromUid);
    statement.bindLong(3, model.toUid);
    statement.bindLong(4, model.uid);
    statement.bindLong(5, model.hasRead ? 1L : 0L);
    statement.bindStringOrNull(6, model.msgUuid);
    statement.bindLong(7, model.insertTime);
    statement.bindLong(8, model.id);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, GiftRecord model) {
    // Fills the single placeholder of getDeleteStatementQuery().
    statement.bindLong(1, model.id);
  }

  @Override
  public final boolean exists(GiftRecord model,
      DatabaseWrapper wrapper) {
    // An id of 0 or less is taken to mean the row was never inserted, so it returns false without
    // querying; otherwise it counts rows matching the primary-key clause.
    return model.id > 0 && SQLite.selectCountOf().from(GiftRecord.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(GiftRecord model) {
    com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
    clause.and(ID.eq(model.id));
    return clause;
  }

  @Override
  public final String getCreationQuery() {
    // With AUTOINCREMENT, SQLite does not reuse ids of deleted rows, so a new record never gets an
    // id that an earlier record had.
    return "CREATE TABLE IF NOT EXISTS `GiftRecord`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `fromUid` INTEGER, `toUid` INTEGER, `uid` INTEGER, `hasRead` INTEGER, `msgUuid` TEXT, `insertTime` INTEGER)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `GiftRecord`(`id`,`fromUid`,`toUid`,`uid`,`hasRead`,`msgUuid`,`insertTime`) VALUES (?,?,?,?,?,?,?)";
  }

  /** {@inheritDoc} */
  @Override
  public final com.raizlabs.android.dbflow.structure.cache.ModelCache<GiftRecord> createModelCache() {
    return new com.raizlabs.android.dbflow.structure.cache.SimpleMapCache<>();
  }

  /** {@inheritDoc} */
  @Override
  public final void loadFromCursor(FlowCursor reader,
      GiftRecord model) {
    // getLongOrDefault returns the default (0 for long) when the column is missing or NULL, so a
    // partial projection leaves those fields at 0.
    model.id = reader.getLongOrDefault("id");
    model.fromUid = reader.getLongOrDefault("fromUid");
    model.toUid = reader.getLongOrDefault("toUid");
    model.uid = reader.getLongOrDefault("uid");
    // hasRead is read by index so that a missing column (index -1) or a NULL value falls back to
    // false instead of failing.
    int index_hasRead = reader.getColumnIndex("hasRead");
    if(index_hasRead != -1 && !reader.isNull(index_hasRead)) {
      model.hasRead = reader.getBoolean(index_hasRead);
    } else {
      model.hasRead = false;
    }
    // A NULL or missing msgUuid leaves the field at the string default rather than throwing.
    model.msgUuid = reader.getStringOrDefault("msgUuid");
    model.insertTime = reader.getLongOrDefault("insertTime");
  }

  /** {@inheritDoc} */
  @Override
  public final GiftRecord newInstance() {
    return new GiftRecord();
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `GiftRecord`(`fromUid`,`toUid`,`uid`,`hasRead`,`msgUuid`,`insertTime`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `GiftRecord` SET `id`=?,`fromUid`=?,`toUid`=?,`uid`=?,`hasRead`=?,`msgUuid`=?,`insertTime`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `GiftRecord` WHERE `id`=?";
  }

  @Override
  public final Number getAutoIncrementingId(GiftRecord model) {
    return model.id;
  }

  @Override
  public final void updateAutoIncrement(GiftRecord model, Number id) {
    // Receives the row id SQLite generated for the insert; longValue() accepts whatever Number
    // subtype is passed in.
    model.id = id.longValue();
  }
}
