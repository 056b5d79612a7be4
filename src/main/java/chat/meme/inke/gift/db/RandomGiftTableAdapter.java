/*
 * Maps RandomGiftTable objects to rows of a SQLite table with an autoincrement `id` key and two
 * integer columns, `primaryId` and `relatedId`, through DBFlow's ModelAdapter contract. The static
 * Property fields name the columns for type-safe queries. Each bind method writes model fields
 * into a statement or ContentValues in the column order of its matching SQL string, and
 * loadFromCursor reads them back by column name. Update, delete, exists and the primary condition
 * clause all key on `id`, and loaded models can be held in a map-backed cache.
 */
package chat.meme.inke.gift.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.cache.ModelCache;
import com.raizlabs.android.dbflow.structure.cache.SimpleMapCache;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

public final class RandomGiftTableAdapter extends ModelAdapter<RandomGiftTable> {
  /**
   * Holds the list of {@link IProperty} for this {@link RandomGiftTableAdapter}
   */
  public static final IProperty[] allProperties;

  /**
   * Type-safe {@link IProperty} of {@link RandomGiftTable#id} for this {@link RandomGiftTableAdapter}.
   */
  public static final Property<Long> idProperty;

  /**
   * Type-safe {@link IProperty} of {@link RandomGiftTable#primaryId} for this {@link RandomGiftTableAdapter}.
   */
  public static final Property<Long> primaryIdProperty;

  /**
   * Type-safe {@link IProperty} of {@link RandomGiftTable#relatedId} for this {@link RandomGiftTableAdapter}.
   */
  public static final Property<Long> relatedIdProperty;

  static {
    // The column names given here must match those in getCreationQuery and the names read in
    // loadFromCursor, or typed queries will target nonexistent columns.
    idProperty = new Property<Long>(RandomGiftTable.class, "id");

    primaryIdProperty = new Property<Long>(RandomGiftTable.class, "primaryId");

    relatedIdProperty = new Property<Long>(RandomGiftTable.class, "relatedId");

    // Kept in table column order: id, primaryId, relatedId.
    allProperties = new IProperty[] {idProperty, primaryIdProperty, relatedIdProperty};
  }

  public RandomGiftTableAdapter(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<RandomGiftTable> getModelClass() {
    return RandomGiftTable.class;
  }

  @Override
  public final String getTableName() {
    return "`RandomGiftTable`";
  }

  @Override
  public final void updateAutoIncrement(RandomGiftTable model, Number id) {
    // After an insert, the row id that SQLite assigned is written back into the model, so later
    // update, delete and exists calls can find the row.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(RandomGiftTable model) {
    return model.id;
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS makes the statement safe to run on every open; only `id` is constrained, while
    // the other two columns accept NULL.
    return "CREATE TABLE IF NOT EXISTS `RandomGiftTable`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `primaryId` INTEGER, `relatedId` INTEGER)";
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, RandomGiftTable model,
      int start) {
    // Positions are shifted by start: with start 0 these fill the two placeholders of
    // getInsertStatementQuery, and with start 1 (from bindToStatement) they fill placeholders 2
    // and 3, after id.
    statement.bindLong(1 + start, model.primaryId);
    statement.bindLong(2 + start, model.relatedId);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, RandomGiftTable model) {
    // Keys keep the backquoted column names used in the SQL strings.
    values.put("`primaryId`", model.primaryId);
    values.put("`relatedId`", model.relatedId);
  }

  @Override
  public final void bindToContentValues(ContentValues values, RandomGiftTable model) {
    // Adds the primary key first, then reuses the insert values, so the full row includes `id`.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, RandomGiftTable model) {
    // `id` takes placeholder 1 of getCompiledStatementQuery, and the remaining columns are bound
    // from offset 1.
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, RandomGiftTable model) {
    // Placeholders 1–3 are the SET values and 4 is the WHERE key, so `id` is bound twice with the
    // same value and the key itself never changes.
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.primaryId);
    statement.bindLong(3, model.relatedId);
    statement.bindLong(4, model.id);
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `RandomGiftTable`(`id`,`primaryId`,`relatedId`) VALUES (?,?,?)";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `RandomGiftTable`(`primaryId`,`relatedId`) VALUES (?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `RandomGiftTable` SET `id`=?,`primaryId`=?,`relatedId`=? WHERE `id`=?";
  }

  @Override
  public final boolean exists(RandomGiftTable model, DatabaseWrapper wrapper) {
    // The id check short-circuits, so a model whose id is zero or negative is reported as absent
    // without running the COUNT query.
    return model.id > 0 && SQLite.selectCountOf().from(RandomGiftTable.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, RandomGiftTable model) {
    // Binds the single placeholder of getDeleteStatementQuery.
    statement.bindLong(1, model.id);
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, RandomGiftTable model) {
    // A NULL or missing column yields the cursor's default value instead of throwing.
    model.id = cursor.getLongOrDefault("id");
    model.primaryId = cursor.getLongOrDefault("primaryId");
    model.relatedId = cursor.getLongOrDefault("relatedId");
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(RandomGiftTable model) {
    OperatorGroup clause = OperatorGroup.clause();
    // A single equality on `id`, which exists uses to locate the row.
    clause.and(idProperty.eq(model.id));
    return clause;
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `RandomGiftTable` WHERE `id`=?";
  }

  @Override
  public final RandomGiftTable newInstance() {
    return new RandomGiftTable();
  }

  @Override
  public final ModelCache<RandomGiftTable> createModelCache() {
    return new SimpleMapCache<RandomGiftTable>();
  }

}
