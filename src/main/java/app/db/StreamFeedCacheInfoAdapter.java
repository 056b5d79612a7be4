/*
 * Maps StreamFeedCacheInfo models to a DBFlow table keyed by the text column type, with one text
 * column jsonContent, so each type holds at most one cached JSON payload. DBFlow builds the table
 * from getCreationQuery, then uses the bind methods to fill the ? slots of the insert, update and
 * delete queries in matching column order, and loadFromCursor to read rows back.
 * getPrimaryConditionClause turns a model's type into a WHERE type = ? clause, which exists reuses
 * to count matching rows.
 */
package app.db;

import android.content.ContentValues;

import chat.meme.inke.cynedor.table.StreamFeedCacheInfo;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class StreamFeedCacheInfoAdapter extends ModelAdapter<StreamFeedCacheInfo> {

    public StreamFeedCacheInfoAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<StreamFeedCacheInfo> getModelClass() {
        return StreamFeedCacheInfo.class;
    }

    @Override
    public final String getTableName() {
        return "`StreamFeedCacheInfo`";
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, StreamFeedCacheInfo streamFeedCacheInfo, int i) {
        databaseStatement.bindStringOrNull(i + 1, streamFeedCacheInfo.type);
        databaseStatement.bindStringOrNull(i + 2, streamFeedCacheInfo.jsonContent);
    }

    /**
     * Typed column handles for building query conditions; ALL_COLUMN_PROPERTIES lists them in the
     * same order as the table's columns.
     */
    public static final Property<String> TYPE = new Property<>(StreamFeedCacheInfo.class, "type");
    public static final Property<String> JSON_CONTENT = new Property<>(StreamFeedCacheInfo.class, "jsonContent");
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{TYPE, JSON_CONTENT};

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, StreamFeedCacheInfo streamFeedCacheInfo) {
        databaseStatement.bindStringOrNull(1, streamFeedCacheInfo.type);
        databaseStatement.bindStringOrNull(2, streamFeedCacheInfo.jsonContent);
        // Slot 3 is the WHERE key of the update query; binding the same type there updates the row
        // in place and keeps its key unchanged.
        databaseStatement.bindStringOrNull(3, streamFeedCacheInfo.type);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, StreamFeedCacheInfo streamFeedCacheInfo) {
        contentValues.put("`type`", streamFeedCacheInfo.type);
        contentValues.put("`jsonContent`", streamFeedCacheInfo.jsonContent);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, StreamFeedCacheInfo streamFeedCacheInfo) {
        // Only the key is bound because the delete query matches on type alone.
        databaseStatement.bindStringOrNull(1, streamFeedCacheInfo.type);
    }

    @Override
    public final String getInsertStatementQuery() {
        // A plain INSERT with no conflict clause, so inserting a second row with an existing type
        // breaks the primary key.
        return "INSERT INTO `StreamFeedCacheInfo`(`type`,`jsonContent`) VALUES (?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `StreamFeedCacheInfo` SET `type`=?,`jsonContent`=? WHERE `type`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `StreamFeedCacheInfo` WHERE `type`=?";
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(StreamFeedCacheInfo streamFeedCacheInfo) {
        OperatorGroup condition = OperatorGroup.clause();
        condition.and(TYPE.eq(streamFeedCacheInfo.type));
        return condition;
    }

    @Override
    public final StreamFeedCacheInfo newInstance() {
        return new StreamFeedCacheInfo();
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, StreamFeedCacheInfo model) {
        model.type = cursor.getStringOrDefault("type");
        model.jsonContent = cursor.getStringOrDefault("jsonContent");
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes the call harmless when the table is already there; PRIMARY KEY(type)
        // keeps type unique.
        return "CREATE TABLE IF NOT EXISTS `StreamFeedCacheInfo`(`type` TEXT, `jsonContent` TEXT, PRIMARY KEY(`type`))";
    }

    @Override
    public final boolean exists(StreamFeedCacheInfo streamFeedCacheInfo, DatabaseWrapper databaseWrapper) {
        // Runs a count query limited to the model's type; hasData is true when that query returns
        // a row.
        return SQLite.selectCountOf().from(StreamFeedCacheInfo.class).where(getPrimaryConditionClause(streamFeedCacheInfo)).hasData(databaseWrapper);
    }
}
