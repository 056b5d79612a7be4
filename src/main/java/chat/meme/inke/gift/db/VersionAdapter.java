/*
 * Maps Version objects to a SQLite table keyed by a caller-supplied `ver` value, with a `hasParse`
 * flag stored as an integer. There is no autoincrement here, so every insert binds `ver`
 * explicitly. The same `ver` value drives the update WHERE clause, the delete and the exists
 * lookup. Reading a row treats a NULL or absent `hasParse` as false.
 */
package chat.meme.inke.gift.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class VersionAdapter extends ModelAdapter<Version> {
  /**
   * Holds the list of {@link IProperty} for this {@link VersionAdapter}
   */
  public static final IProperty[] allProperties;

  /**
   * Type-safe {@link IProperty} of {@link Version#ver} for this {@link VersionAdapter}.
   */
  public static final Property<Long> verProperty;

  /**
   * Type-safe {@link IProperty} of {@link Version#hasParse} for this {@link VersionAdapter}.
   */
  public static final Property<Boolean> hasParseProperty;

  static {
    verProperty = new Property<Long>(Version.class, "ver");

    hasParseProperty = new Property<Boolean>(Version.class, "hasParse");

    allProperties = new IProperty[] {verProperty, hasParseProperty};
  }

  public VersionAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Version> getModelClass() {
    return Version.class;
  }

  @Override
  public final String getTableName() {
    return "`Version`";
  }

  @Override
  public final String getCreationQuery() {
    // `ver` is a plain primary key, not autoincrement, so callers must set it; inserting a second
    // row with the same ver breaks the key constraint.
    return "CREATE TABLE IF NOT EXISTS `Version`(`ver` INTEGER, `hasParse` INTEGER, PRIMARY KEY(`ver`))";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Version model, int start) {
    statement.bindLong(1 + start, model.ver);
    // SQLite has no boolean type, so the flag is stored as 1 or 0.
    statement.bindLong(2 + start, model.hasParse  ? 1L : 0L);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Version model) {
    values.put("`ver`", model.ver);
    values.put("`hasParse`", model.hasParse  ? 1 : 0);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Version model) {
    // The same `ver` is used as both the new value and the WHERE key, so an update can only change
    // `hasParse`.
    statement.bindLong(1, model.ver);
    statement.bindLong(2, model.hasParse  ? 1L : 0L);
    statement.bindLong(3, model.ver);
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Version`(`ver`,`hasParse`) VALUES (?,?)";
  }

  @Override
  public final boolean exists(Version model, DatabaseWrapper wrapper) {
    // Unlike the random-gift adapter, there is no positive-key shortcut: the table is always
    // queried, so a ver of 0 can count as existing.
    return SQLite.selectCountOf().from(Version.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Version model) {
    statement.bindLong(1, model.ver);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Version model) {
    model.ver = cursor.getLongOrDefault("ver");
    int index_hasParse = cursor.getColumnIndex("hasParse");
    // getColumnIndex returns -1 when the projection lacks the column; together with the NULL
    // check, a row whose hasParse is NULL loads as false rather than throwing.
    if(index_hasParse != -1 && !cursor.isNull(index_hasParse)) {
      model.hasParse = cursor.getBoolean(index_hasParse);
    } else {
      model.hasParse = false;
    }
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Version model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Matches on `ver` alone, which is the only key column.
    clause.and(verProperty.eq(model.ver));
    return clause;
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Version` WHERE `ver`=?";
  }

  @Override
  public final Version newInstance() {
    return new Version();
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Version` SET `ver`=?,`hasParse`=? WHERE `ver`=?";
  }

}
