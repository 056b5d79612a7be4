/*
 * Maps FamilyNotice objects to their SQLite table for DBFlow. The query strings define the insert,
 * update, delete and creation SQL, and the bind methods fill the ? placeholders in the same column
 * order. The composite key (caster_id, uid) drives getPrimaryConditionClause, which exists()
 * reuses for a select, and it also forms the WHERE part of update and delete. loadFromCursor is
 * the reverse path, copying columns back into fields.
 */
package chat.meme.inke.family.model;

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

// Table mapping for FamilyNotice, keyed by caster id and user id.
public final class FamilyNoticeAdapter extends ModelAdapter<FamilyNotice> {
  /**
   * Typed column handles for building conditions; allProperties lists them in the same order as
   * the insert columns.
   */
  public static final Property<Long> casterIdProperty =
          new Property<>(FamilyNotice.class, "caster_id");
  public static final Property<Long> uidProperty =
          new Property<>(FamilyNotice.class, "uid");
  public static final Property<Long> lastNoticeProperty =
          new Property<>(FamilyNotice.class, "last_notice");
  public static final IProperty[] allProperties = {casterIdProperty, uidProperty, lastNoticeProperty};

  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement, FamilyNotice familyNotice) {
    // Positions 1 and 2 match the delete query's placeholders, caster_id first and then uid.
    databaseStatement.bindLong(1, familyNotice.castId);
    databaseStatement.bindLong(2, familyNotice.uid);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement, FamilyNotice familyNotice, int start) {
    // Offset by start so these three values can follow placeholders that were bound earlier; with
    // start 0 they land at 1, 2 and 3, as in the insert query.
    databaseStatement.bindLong(start + 1, familyNotice.castId);
    databaseStatement.bindLong(start + 2, familyNotice.uid);
    databaseStatement.bindLong(start + 3, familyNotice.lastNoticeMs);
  }

  @Override
  public final void bindToInsertValues(ContentValues contentValues, FamilyNotice familyNotice) {
    // The keys keep the backticks used in the SQL column names.
    contentValues.put("`caster_id`", Long.valueOf(familyNotice.castId));
    contentValues.put("`uid`", Long.valueOf(familyNotice.uid));
    contentValues.put("`last_notice`", Long.valueOf(familyNotice.lastNoticeMs));
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement, FamilyNotice familyNotice) {
    // Positions 1 to 3 fill the SET list, and 4 and 5 repeat the key for the WHERE clause. Because
    // the key columns are set to their own values, an update never moves a row to another key.
    databaseStatement.bindLong(1, familyNotice.castId);
    databaseStatement.bindLong(2, familyNotice.uid);
    databaseStatement.bindLong(3, familyNotice.lastNoticeMs);
    databaseStatement.bindLong(4, familyNotice.castId);
    databaseStatement.bindLong(5, familyNotice.uid);
  }

  @Override
  public final boolean exists(FamilyNotice familyNotice, DatabaseWrapper databaseWrapper) {
    // True when some row matches both key columns of the given object.
    return SQLite.select().from(FamilyNotice.class).where(getPrimaryConditionClause(familyNotice)).hasData(databaseWrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(FamilyNotice familyNotice) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(casterIdProperty.eq(Long.valueOf(familyNotice.castId)));
    clause.and(uidProperty.eq(Long.valueOf(familyNotice.uid)));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursorReader, FamilyNotice familyNotice) {
    // getLongOrDefault falls back to a default value rather than failing when a column is absent
    // or null.
    familyNotice.castId = cursorReader.getLongOrDefault("caster_id");
    familyNotice.uid = cursorReader.getLongOrDefault("uid");
    familyNotice.lastNoticeMs = cursorReader.getLongOrDefault("last_notice");
  }

  public FamilyNoticeAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `FamilyNotice` WHERE `caster_id`=? AND `uid`=?";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `FamilyNotice` SET `caster_id`=?,`uid`=?,`last_notice`=? WHERE `caster_id`=? AND `uid`=?";
  }

  @Override
  public final FamilyNotice newInstance() {
    return new FamilyNotice();
  }

  @Override
  public final Class<FamilyNotice> getModelClass() {
    return FamilyNotice.class;
  }

  @Override
  public final String getTableName() {
    return "`FamilyNotice`";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `FamilyNotice`(`caster_id`,`uid`,`last_notice`) VALUES (?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes repeated creation harmless. The two-column primary key allows one row
    // per caster and user pair, so a second plain insert for the same pair fails with a constraint
    // error instead of adding a row.
    return "CREATE TABLE IF NOT EXISTS `FamilyNotice`(`caster_id` INTEGER, `uid` INTEGER, `last_notice` INTEGER, PRIMARY KEY(`caster_id`, `uid`))";
  }

}
