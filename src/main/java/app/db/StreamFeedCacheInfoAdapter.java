package app.db;

import android.content.ContentValues;

import chat.meme.inke.cynedor.table.StreamFeedCacheInfo;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.c_2;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import query.DatabaseAccess;

import adapter.ModelAdapter;

import cursor.CursorReader;

/**
 * DBFlow adapter mapping StreamFeedCacheInfo to a two-column table keyed by type.
 */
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

    public static final Property<String> TYPE = new Property<>(StreamFeedCacheInfo.class, "type");
    public static final Property<String> JSON_CONTENT = new Property<>(StreamFeedCacheInfo.class, "jsonContent");
    /**
     * Order matches the column order in the creation and insert statements.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{TYPE, JSON_CONTENT};

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, StreamFeedCacheInfo streamFeedCacheInfo) {
        databaseStatement.bindStringOrNull(1, streamFeedCacheInfo.type);
        databaseStatement.bindStringOrNull(2, streamFeedCacheInfo.jsonContent);
        databaseStatement.bindStringOrNull(3, streamFeedCacheInfo.type);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, StreamFeedCacheInfo streamFeedCacheInfo) {
        contentValues.put("`type`", streamFeedCacheInfo.type);
        contentValues.put("`jsonContent`", streamFeedCacheInfo.jsonContent);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, StreamFeedCacheInfo streamFeedCacheInfo) {
        databaseStatement.bindStringOrNull(1, streamFeedCacheInfo.type);
    }

    @Override
    public final String getInsertStatement() {
        return "INSERT INTO `StreamFeedCacheInfo`(`type`,`jsonContent`) VALUES (?,?)";
    }

    @Override
    public final String getUpdateStatement() {
        return "UPDATE `StreamFeedCacheInfo` SET `type`=?,`jsonContent`=? WHERE `type`=?";
    }

    @Override
    public final String getDeleteStatement() {
        return "DELETE FROM `StreamFeedCacheInfo` WHERE `type`=?";
    }

    @Override
    public final c_2 getPrimaryCondition(StreamFeedCacheInfo streamFeedCacheInfo) {
        // Matches on type alone because type is the table's primary key.
        c_2 condition = c_2.i();
        condition.g(TYPE.eq(streamFeedCacheInfo.type));
        return condition;
    }

    @Override
    public final StreamFeedCacheInfo createModel() {
        return new StreamFeedCacheInfo();
    }

    @Override
    public final void loadFromCursor(CursorReader cursor, StreamFeedCacheInfo model) {
        model.type = cursor.getString("type");
        model.jsonContent = cursor.getString("jsonContent");
    }

    @Override
    public final String getCreationStatement() {
        // IF NOT EXISTS makes repeated creation a no-op; type as PRIMARY KEY rejects a second row
        // with the same type.
        return "CREATE TABLE IF NOT EXISTS `StreamFeedCacheInfo`(`type` TEXT, `jsonContent` TEXT, PRIMARY KEY(`type`))";
    }

    @Override
    public final boolean exists(StreamFeedCacheInfo streamFeedCacheInfo, DatabaseWrapper databaseWrapper) {
        // Existence is a select on the primary condition, so only the type value is checked.
        return DatabaseAccess.getInstance().select(StreamFeedCacheInfo.class).where(getPrimaryCondition(streamFeedCacheInfo)).hasData(databaseWrapper);
    }
}
