package app.sticker.db;

import android.content.ContentValues;

import chat.meme.inke.beauty.sticker.db.StickerModel;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Maps StickerModel to its table. Column order must match across the SQL strings, every bind
 * method and allColumnProperties, since positions are bound by index.
 */
public final class StickerModelAdapter extends ModelAdapter<StickerModel> {
  /**
   * Returns the name of the table in the DB.
   *
   * @return The table name.
   */
  @Override
  public final String getTableName() {
    return "`StickerModel`"; 
  }

  /**
   * @param databaseDefinition The database that this model will be saved in.
   */
  public StickerModelAdapter(DatabaseDefinition databaseDefinition){
    super(databaseDefinition);
  }

  /**
   * @return The model class of this table.
   */
  @Override
  public final Class<StickerModel> getModelClass(){
    return StickerModel.class; 
  }

  /**
   * Returns a new empty instance of the model.
   */
  @Override
  public final StickerModel newInstance(){
    return new StickerModel();
  }

  /**
   * Creates the saver used for single models of this table.
   *
   * @return The new saver
   */
  @Override
  public final com.raizlabs.android.dbflow.structure.cache.ModelCache<StickerModel> createModelCache(){
    return new com.raizlabs.android.dbflow.structure.cache.SimpleMapCache<StickerModel>();
  }

  /**
   * The creation sql of this table.
   *
   * @return the creation sql, with the table name already plugged in
   */
  @Override
  public final String getCreationQuery(){
    // Running this on an existing table does nothing. AUTOINCREMENT keeps SQLite from reusing ids
    // of deleted rows.
    return "CREATE TABLE IF NOT EXISTS `StickerModel`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `userId` INTEGER, `stickerCMSId` INTEGER, `stickId` INTEGER, `content` TEXT, `imageUrl` TEXT, `xRatio` REAL, `yRatio` REAL)"; 
  }

  /**
   * Binds all columns except the id, starting after the given offset.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement,StickerModel model,int start){
    // Positions are 1-based and shifted by start. With start 0 they fill the seven placeholders of
    // getInsertStatementQuery(); bindToStatement passes 1 so that id sits at position 1, as getCompiledStatementQuery() expects.
    databaseStatement.bindLong(1 + start, model.userId);
    databaseStatement.bindLong(2 + start, model.stickerCMSId);
    databaseStatement.bindLong(3 + start, model.stickId);
    // A null content or imageUrl is stored as SQL NULL.
    databaseStatement.bindStringOrNull(4 + start, model.content);
    databaseStatement.bindStringOrNull(5 + start, model.imageUrl);
    databaseStatement.bindDouble(6 + start, model.xRatio);
    databaseStatement.bindDouble(7 + start, model.yRatio);
  }

  /**
   * Saves all columns of this model into the specified {@link ContentValues}.
   */
  @Override
  public final void bindToContentValues(ContentValues contentValues,StickerModel model){
    // Only this full-row variant carries id. bindToInsertValues leaves it out so the table assigns
    // it.
    contentValues.put("`id`", model.id);
    bindToInsertValues(contentValues, model);
  }

  /**
   * Saves all columns except the id into the specified {@link ContentValues}.
   *
   * @param contentValues The content values to save to.
   */
  @Override
  public final void bindToInsertValues(ContentValues contentValues,StickerModel model){
    contentValues.put("`userId`", model.userId);
    contentValues.put("`stickerCMSId`", model.stickerCMSId);
    contentValues.put("`stickId`", model.stickId);
    contentValues.put("`content`", model.content);
    contentValues.put("`imageUrl`", model.imageUrl);
    contentValues.put("`xRatio`", model.xRatio);
    contentValues.put("`yRatio`", model.yRatio);
  }

  /**
   * Binds the id followed by all other columns.
   *
   * @param databaseStatement The (insert) statement to bind
   * @param model The model to fill the insert, should have primary key set.
   */
  @Override
  public final void bindToStatement(DatabaseStatement databaseStatement,StickerModel model){
    databaseStatement.bindLong(1, model.id);
    bindToInsertStatement(databaseStatement, model, 1);
  }

  /**
   * Binds all columns and the id of the WHERE clause to an update statement.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement,StickerModel model){
    // There are nine placeholders. Position 1 is the SET `id`=? value and 9 is the WHERE `id`=?,
    // and both take model.id, so an update never moves a row to another id.
    databaseStatement.bindLong(1, model.id);
    databaseStatement.bindLong(2, model.userId);
    databaseStatement.bindLong(3, model.stickerCMSId);
    databaseStatement.bindLong(4, model.stickId);
    databaseStatement.bindStringOrNull(5, model.content);
    databaseStatement.bindStringOrNull(6, model.imageUrl);
    databaseStatement.bindDouble(7, model.xRatio);
    databaseStatement.bindDouble(8, model.yRatio);
    databaseStatement.bindLong(9, model.id);
  }

  /**
   * Binds the primary key for delete statements.
   */
  @Override
  public final void bindToDeleteStatement(DatabaseStatement databaseStatement,StickerModel model){
    databaseStatement.bindLong(1, model.id);
  }

  /**
   * Insert query that omits the autoincrementing primary key.
   *
   * @return A {@link String} of the sql generated.
   */
  @Override
  public final String getInsertStatementQuery(){
    // Its seven placeholders are filled by bindToInsertStatement with start 0.
    return "INSERT INTO `StickerModel`(`userId`,`stickerCMSId`,`stickId`,`content`,`imageUrl`,`xRatio`,`yRatio`) VALUES (?,?,?,?,?,?,?)"; 
  }

  /**
   * Insert query that includes the primary key.
   *
   * @return A {@link String} of the sql generated.
   */
  @Override
  public final String getCompiledStatementQuery(){
    // Its eight placeholders are filled by bindToStatement: id first, then the rest from position
    // 2.
    return "INSERT INTO `StickerModel`(`id`,`userId`,`stickerCMSId`,`stickId`,`content`,`imageUrl`,`xRatio`,`yRatio`) VALUES (?,?,?,?,?,?,?,?)"; 
  }

  /**
   * @return A {@link String} of the update query sql.
   */
  @Override
  public final String getUpdateStatementQuery(){
    return "UPDATE `StickerModel` SET `id`=?,`userId`=?,`stickerCMSId`=?,`stickId`=?,`content`=?,`imageUrl`=?,`xRatio`=?,`yRatio`=? WHERE `id`=?"; 
  }

  /**
   * @return A {@link String} of the delete query sql.
   */
  @Override
  public final String getDeleteStatementQuery(){
    // Its single placeholder is bound by bindToDeleteStatement.
    return "DELETE FROM `StickerModel` WHERE `id`=?"; 
  }

  /**
   * Loads the columns of the current cursor row into the model.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursorReader,StickerModel model){
    // Columns are looked up by name, so the cursor's column order does not matter here.
    model.id = cursorReader.getIntOrDefault("id"); 
    model.userId = cursorReader.getLongOrDefault("userId"); 
    model.stickerCMSId = cursorReader.getLongOrDefault("stickerCMSId"); 
    model.stickId = cursorReader.getLongOrDefault("stickId"); 
    model.content = cursorReader.getStringOrDefault("content"); 
    model.imageUrl = cursorReader.getStringOrDefault("imageUrl"); 
    model.xRatio = cursorReader.getDoubleOrDefault("xRatio"); 
    model.yRatio = cursorReader.getDoubleOrDefault("yRatio"); 
  }

  /**
   * id is typed Integer while the other integer columns are Long, matching the int conversion in
   * updateAutoIncrement.
   */
  public static final Property<Integer> idProperty=new Property<Integer>(StickerModel.class, "id");

  public static final Property<Long> userIdProperty=new Property<Long>(StickerModel.class, "userId");

  public static final Property<Long> stickerCMSIdProperty=new Property<Long>(StickerModel.class, "stickerCMSId");

  public static final Property<Long> stickIdProperty=new Property<Long>(StickerModel.class, "stickId");

  public static final Property<String> contentProperty=new Property<String>(StickerModel.class, "content");

  public static final Property<String> imageUrlProperty=new Property<String>(StickerModel.class, "imageUrl");

  public static final Property<Double> xRatioProperty=new Property<Double>(StickerModel.class, "xRatio");

  public static final Property<Double> yRatioProperty=new Property<Double>(StickerModel.class, "yRatio");

  /**
   * All column properties, in the column order of the table.
   */
  public static final IProperty[] allColumnProperties={idProperty,userIdProperty,stickerCMSIdProperty,stickIdProperty,contentProperty,imageUrlProperty,xRatioProperty,yRatioProperty}; 

  /**
   * Whether a row with this model's id exists.
   */
  @Override
  public final boolean exists(StickerModel model,DatabaseWrapper wrapper){
    // An id of 0 or less counts as never saved and skips the query. Only a positive id checks the
    // table for a matching row.
    return model.id > 0 && SQLite.selectCountOf().from(StickerModel.class).where(getPrimaryConditionClause(model)).hasData(wrapper); 
  }

  /**
   * Condition matching this model's primary key.
   */
  @Override
  public final OperatorGroup getPrimaryConditionClause(StickerModel model){
    OperatorGroup clause=OperatorGroup.clause();
    // Matches on id alone, so two models with equal ids match the same row.
    clause.and(idProperty.eq(model.id)); 
    return clause; 
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final void updateAutoIncrement(StickerModel model,Number number){
    // intValue keeps only the low 32 bits. For example, a row id of 2147483648 would become
    // -2147483648.
    model.id = number.intValue(); 
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public final Number getAutoIncrementingId(StickerModel model){
    return model.id;
  }
}
