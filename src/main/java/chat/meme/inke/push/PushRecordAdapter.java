package chat.meme.inke.push;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import ln.k_2;
import rn.g_2;

/**
 * Maps PushRecord to the PushRecord table. Binding positions must match the column order in the
 * SQL strings below.
 */
public final class PushRecordAdapter extends pn.c_2<PushRecord> {

  public static final Property<Integer> idProperty =
    new Property<>(PushRecord.class, "id");

  public static final Property<Long> ownUidProperty =
    new Property<>(PushRecord.class, "ownUid");

  public static final Property<String> pushIdProperty =
    new Property<>(PushRecord.class, "pushId");

  public static final Property<String> pushJsonProperty =
    new Property<>(PushRecord.class, "pushJson");

  public static final IProperty[] allProperties = {idProperty, ownUidProperty, pushIdProperty, pushJsonProperty};

  @Override
  public final Class<PushRecord> f() {
    return PushRecord.class;
  }

  @Override
  public final String getTableName() {
    return "`PushRecord`";
  }

  @Override
  public final PushRecord q(){
    return new PushRecord();
  }

  @Override
  public final on.c_2<PushRecord> s() {
    return new on.a_2<>();
  }

  @Override
  public final Number getAutoIncrementingId(PushRecord model) {
    return model.id;
  }

  @Override
  public final String x() {
    return "CREATE TABLE IF NOT EXISTS `PushRecord`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `ownUid` INTEGER, `pushId` TEXT, `pushJson` TEXT)";
  }

  @Override
  public final void bindToContentValues(ContentValues values, PushRecord model) {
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
    // id takes slot 1, so the insert binding is shifted by 1 and fills slots 2–4, matching the
    // four-column INSERT.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, PushRecord model, int start) {
    // With start 0 the slots are 1–3, matching the three-column INSERT without id.
    statement.bindLong(1 + start, model.ownUid);
    statement.bindStringOrNull(2 + start, model.pushId);
    statement.bindStringOrNull(3 + start, model.pushJson);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, PushRecord model) {
    // Slots 1–4 are the SET values. Slot 5 repeats id for the WHERE clause.
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.ownUid);
    statement.bindStringOrNull(3, model.pushId);
    statement.bindStringOrNull(4, model.pushJson);
    statement.bindLong(5, model.id);
  }

  @Override
  public final boolean d(PushRecord model, DatabaseWrapper wrapper) {
    // Only ids above 0 are looked up. An id of 0 is treated as a row not yet stored.
    return model.id > 0 && k_2.d()
    .a(PushRecord.class).e(i(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup i(PushRecord model) {
    OperatorGroup clause = OperatorGroup.i();
    clause.g(idProperty.eq(model.id));
    return clause;
  }

  @Override
  public final void n(g_2 cursor, PushRecord model) {
    model.id = cursor.f("id");
    model.ownUid = cursor.h("ownUid");
    model.pushId = cursor.j("pushId");
    model.pushJson = cursor.j("pushJson");
  }

  @Override
  public final String w() {
    return "INSERT INTO `PushRecord`(`id`,`ownUid`,`pushId`,`pushJson`) VALUES (?,?,?,?)";
  }

  @Override
  public final String D() {
    return "INSERT INTO `PushRecord`(`ownUid`,`pushId`,`pushJson`) VALUES (?,?,?)";
  }

  @Override
  public final void updateAutoIncrement(PushRecord model, Number id) {
    // Stores the generated row id back on the model, narrowed to int.
    model.id = id.intValue();
  }

  @Override
  public final String I() {
    return "UPDATE `PushRecord` SET `id`=?,`ownUid`=?,`pushId`=?,`pushJson`=? WHERE `id`=?";
  }

  @Override
  public final String A() {
    return "DELETE FROM `PushRecord` WHERE `id`=?";
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, PushRecord model) {
    statement.bindLong(1, model.id);
  }

  public PushRecordAdapter(com.raizlabs.android.dbflow.config.b_2 holderDefinition) {
    super(holderDefinition);
  }
}
