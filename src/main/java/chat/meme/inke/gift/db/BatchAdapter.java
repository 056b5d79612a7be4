/*
 * Maps Batch objects to rows of the `Batch` SQLite table for DBFlow's ModelAdapter. The adapter
 * supplies the SQL text and binds model fields to statement placeholders, ContentValues and cursor
 * columns. The `id` column is an autoincrement key. Plain inserts through getInsertStatementQuery
 * leave it out and receive the new row id through updateAutoIncrement, while the compiled insert,
 * update and delete paths bind the current id. The column order in each bind method must match the
 * column order of the matching SQL string, because placeholders are positional.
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

public final class BatchAdapter extends ModelAdapter<Batch> {
  public static final Property<Long> idProperty = new Property<>(Batch.class, "id");

  public static final Property<Long> giftIdProperty = new Property<>(Batch.class, "giftId");

  public static final Property<String> langProperty = new Property<>(Batch.class, "lang");

  public static final Property<Integer> numberProperty = new Property<>(Batch.class, "number");

  public static final Property<String> titleProperty = new Property<>(Batch.class, "title");

  public static final Property<String> messageProperty = new Property<>(Batch.class, "message");

  /**
   * Lists every column property in table order, id first; keep it in step with the creation query
   * when a column is added.
   */
  public static final IProperty[] allProperties = new IProperty[]{idProperty, giftIdProperty,langProperty,numberProperty,titleProperty,messageProperty};

  @Override
  public final Number getAutoIncrementingId(Batch model) {
    return model.id;
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Batch model, int start) {
    // Offsets are relative to start: with start 0, giftId fills placeholder 1 of the five in
    // getInsertStatementQuery, and with start 1 it fills placeholder 2 after the id.
    statement.bindLong(start + 1, model.giftId);
    statement.bindStringOrNull(start + 2, model.lang);
    statement.bindLong(start + 3, model.number);
    statement.bindStringOrNull(start + 4, model.title);
    statement.bindStringOrNull(start + 5, model.message);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, Batch model) {
    statement.bindLong(1, model.id);
    // Passing 1 shifts the five insert fields to placeholders 2 to 6, after id at 1, which matches
    // the six columns of getCompiledStatementQuery.
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Batch model) {
    statement.bindLong(1, model.id);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Batch model) {
    statement.bindLong(1, model.id);
    statement.bindLong(2, model.giftId);
    statement.bindStringOrNull(3, model.lang);
    statement.bindLong(4, model.number);
    statement.bindStringOrNull(5, model.title);
    statement.bindStringOrNull(6, model.message);
    // The id is bound twice: placeholder 1 is for SET `id`=? and placeholder 7 is for the WHERE
    // clause, so the row is found and keeps its key.
    statement.bindLong(7, model.id);
  }

  @Override
  public final void updateAutoIncrement(Batch model, Number id) {
    model.id = id.longValue();
  }

  @Override
  public final void bindToContentValues(ContentValues values, Batch model) {
    values.put("`id`", model.id);
    // bindToInsertValues omits id so a plain insert lets SQLite assign it; this method puts id in
    // first for paths that also write the key.
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Batch model) {
    values.put("`giftId`", model.giftId);
    values.put("`lang`", model.lang);
    values.put("`number`", model.number);
    values.put("`title`", model.title);
    values.put("`message`", model.message);
  }

  @Override
  public final boolean exists(Batch model, DatabaseWrapper wrapper) {
    // An id of 0 or less is taken as never saved, so the query is skipped and false is returned;
    // otherwise a single SELECT by id decides.
    return model.id > 0 && SQLite.select()
      .from(Batch.class)
      .where(getPrimaryConditionClause(model))
      .hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Batch model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(idProperty.eq(model.id));
    return clause;
  }

  @Override
  public final Class<Batch> getModelClass() {
    return Batch.class;
  }

  @Override
  public final String getTableName() {
    return "`Batch`";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `Batch`(`giftId`,`lang`,`number`,`title`,`message`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Batch`(`id`,`giftId`,`lang`,`number`,`title`,`message`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Batch` SET `id`=?,`giftId`=?,`lang`=?,`number`=?,`title`=?,`message`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Batch` WHERE `id`=?";
  }

  @Override
  public final String getCreationQuery() {
    // New tables get this schema; AUTOINCREMENT means SQLite never reuses the ids of deleted rows.
    return "CREATE TABLE IF NOT EXISTS `Batch`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `giftId` INTEGER, `lang` TEXT, `number` INTEGER, `title` TEXT, `message` TEXT)";
  }

  @Override
  public final ModelCache<Batch> createModelCache() {
    return new SimpleMapCache<>();
  }

  @Override
  public final void loadFromCursor(FlowCursor reader, Batch model) {
    // Each column falls back to the cursor's default when it is absent or null, so a projection
    // without id leaves id at 0, and exists then returns false without a query.
    model.id = reader.getLongOrDefault("id");
    model.giftId = reader.getLongOrDefault("giftId");
    model.lang = reader.getStringOrDefault("lang");
    model.number = reader.getIntOrDefault("number");
    model.title = reader.getStringOrDefault("title");
    model.message = reader.getStringOrDefault("message");
  }

  @Override
  public final Batch newInstance() {
    return new Batch();
  }

  public BatchAdapter(DatabaseDefinition databaseHolder) {
    super(databaseHolder);
  }
}
