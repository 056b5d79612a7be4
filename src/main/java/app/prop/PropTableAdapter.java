/*
 * Maps PropTable rows to and from the database for the DBFlow framework. It supplies the SQL text
 * for create, insert, update and delete, binds model fields to statement placeholders in column
 * order (id, uid, propId, count, endTime), and fills models back from a cursor. Every bind
 * method's placeholder positions must match the column lists in the matching query string.
 */
package app.prop;

import android.content.ContentValues;

import chat.meme.inke.prop.PropTable;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

public final class PropTableAdapter extends ModelAdapter<PropTable> {
/**
 * Typed column handles used to build queries such as the primary-key condition; ALL_COLUMNS lists
 * them in table order.
 */
public static final Property<Integer> ID=new Property<Integer>(PropTable.class,"id");
public static final Property<Long> UID=new Property<Long>(PropTable.class,"uid");
public static final Property<Long> PROP_ID=new Property<Long>(PropTable.class,"propId");
public static final Property<Integer> COUNT=new Property<Integer>(PropTable.class,"count");
public static final Property<Long> END_TIME=new Property<Long>(PropTable.class,"endTime");
public static final IProperty[] ALL_COLUMNS={ID,UID,PROP_ID,COUNT,END_TIME};
@Override
public final String getUpdateStatementQuery(){
// Six placeholders: id is both written and used as the key, so bindToUpdateStatement binds id at
// positions 1 and 6.
return "UPDATE `PropTable` SET `id`=?,`uid`=?,`propId`=?,`count`=?,`endTime`=? WHERE `id`=?";
}
@Override
public final String getDeleteStatementQuery(){
return "DELETE FROM `PropTable` WHERE `id`=?";
}
@Override
public final String getInsertStatementQuery(){
// id is left out so that SQLite's AUTOINCREMENT assigns it; updateAutoIncrement then writes the
// generated key back into the model.
return "INSERT INTO `PropTable`(`uid`,`propId`,`count`,`endTime`) VALUES (?,?,?,?)";
}
@Override
public final String getCompiledStatementQuery(){
// This variant includes id as the first placeholder; bindToStatement fills it, then shifts the
// other columns by one.
return "INSERT INTO `PropTable`(`id`,`uid`,`propId`,`count`,`endTime`) VALUES (?,?,?,?,?)";
}
@Override
public final String getCreationQuery(){
return "CREATE TABLE IF NOT EXISTS `PropTable`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `uid` INTEGER, `propId` INTEGER, `count` INTEGER, `endTime` INTEGER)";
}
@Override
public final Number getAutoIncrementingId(PropTable model){
return model.id;
}
@Override
public final String getTableName(){
return "`PropTable`";
}
@Override
public final void updateAutoIncrement(PropTable model,Number number){
// The generated key arrives as a Number and is stored through intValue, because the model's id is
// an int.
model.id=number.intValue();
}
@Override
public final void bindToInsertStatement(DatabaseStatement statement,PropTable model,int start){
// Positions are offset by start. With start 0, uid binds to placeholder 1 of the insert query;
// bindToStatement passes 1, so uid binds to 2, after id.
statement.bindLong(start + 1,model.uid);
statement.bindLong(start + 2,model.propId);
statement.bindLong(start + 3,model.count);
statement.bindLong(start + 4,model.endTime);
}
@Override
public final void bindToDeleteStatement(DatabaseStatement statement,PropTable model){
statement.bindLong(1,model.id);
     }
@Override
public final void bindToInsertValues(ContentValues contentValues,PropTable model){
contentValues.put("`uid`",model.uid);
contentValues.put("`propId`",model.propId);
contentValues.put("`count`",model.count);
contentValues.put("`endTime`",model.endTime);
}
@Override
public final void bindToContentValues(ContentValues contentValues,PropTable model){
// Adds id first, then reuses the insert values, so the two methods cannot drift apart for the
// non-key columns.
contentValues.put("`id`",model.id);
bindToInsertValues(contentValues,model);
}
@Override
public final PropTable newInstance(){
return new PropTable();
}
@Override
public final Class<PropTable> getModelClass(){
return PropTable.class;
}
@Override
public final void bindToStatement(DatabaseStatement statement,PropTable model){
statement.bindLong(1,model.id);
bindToInsertStatement(statement,model,1);
}
@Override
public final boolean exists(PropTable model,DatabaseWrapper wrapper){
// An id of 0 or less means the row was never saved, so the count query is skipped and the model is
// treated as absent.
return model.id > 0 && SQLite.selectCountOf().from(PropTable.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
}
@Override
public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(PropTable model){
// The primary-key clause matches on id alone; it is shared by exists and, through the framework,
// by the cached and keyed operations.
com.raizlabs.android.dbflow.sql.language.OperatorGroup clause=com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
clause.and(ID.eq(model.id));
return clause;
}
@Override
public final void bindToUpdateStatement(DatabaseStatement statement,PropTable model){
statement.bindLong(1,model.id);
statement.bindLong(2,model.uid);
statement.bindLong(3,model.propId);
statement.bindLong(4,model.count);
statement.bindLong(5,model.endTime);
statement.bindLong(6,model.id);
}
@Override
public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursor,PropTable model){
// The OrDefault readers return a default instead of throwing when a column is missing or null, so
// a partial row still loads.
model.id=cursor.getIntOrDefault("id");
model.uid=cursor.getLongOrDefault("uid");
model.propId=cursor.getLongOrDefault("propId");
model.count=cursor.getIntOrDefault("count");
model.endTime=cursor.getLongOrDefault("endTime");
}
@Override
public final com.raizlabs.android.dbflow.structure.cache.ModelCache<PropTable> createModelCache(){
// Loaded models are kept in an in-memory map cache.
return new com.raizlabs.android.dbflow.structure.cache.SimpleMapCache<>();
}
public PropTableAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition definition){
super(definition);
  }
}
