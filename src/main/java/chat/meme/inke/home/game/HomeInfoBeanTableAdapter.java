/*
 * Binds HomeInfoBeanTable objects to the `HomeInfoBeanTable` SQLite table for DBFlow. It supplies
 * the creation, insert, update and delete SQL, binds model fields to each statement's placeholders
 * in matching order, and reads rows back from cursors. The id column is autoincrement: inserts
 * leave it out, and DBFlow writes the generated key back into the model.
 */
package chat.meme.inke.home.game;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class HomeInfoBeanTableAdapter extends ModelAdapter<HomeInfoBeanTable> {
    /**
     * Typed column handles used in where and orderBy clauses, for example GAME_ID.eq(gameId) and
     * PLAY_TIME descending.
     */
    public static final Property<Integer> ID = new Property<Integer>(HomeInfoBeanTable.class, "id");

    public static final Property<String> GAME_ID = new Property<String>(HomeInfoBeanTable.class, "gameId");

    public static final Property<Long> PLAY_TIME = new Property<Long>(HomeInfoBeanTable.class, "playTime");

    /**
     * Listed in table column order: id, gameId, playTime.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{ID, GAME_ID, PLAY_TIME};

    public HomeInfoBeanTableAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<HomeInfoBeanTable> getModelClass() {
        return HomeInfoBeanTable.class;
    }

    @Override
    public final String getTableName() {
        return "`HomeInfoBeanTable`";
    }

    @Override
    public final com.raizlabs.android.dbflow.structure.cache.ModelCache<HomeInfoBeanTable> createModelCache() {
        return new com.raizlabs.android.dbflow.structure.cache.SimpleMapCache<HomeInfoBeanTable>();
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, HomeInfoBeanTable model) {
        // The delete query has one placeholder, the id in its WHERE clause.
        statement.bindLong(1, model.id);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, HomeInfoBeanTable model,
                                            int start) {
        // start shifts positions to match the query. The insert query has no id, so start 0 puts
        // gameId at 1 and playTime at 2. For the compiled query, bindToStatement passes 1, which
        // puts gameId at 2 and playTime at 3.
        statement.bindStringOrNull(1 + start, model.gameId);
        statement.bindLong(2 + start, model.playTime);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, HomeInfoBeanTable model) {
        // Binds id at position 1, ahead of the shifted insert columns.
        statement.bindLong(1, model.id);
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, HomeInfoBeanTable model) {
        // Four placeholders: three for the SET list in column order, then id again for the WHERE
        // clause.
        statement.bindLong(1, model.id);
        statement.bindStringOrNull(2, model.gameId);
        statement.bindLong(3, model.playTime);
        statement.bindLong(4, model.id);
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, HomeInfoBeanTable model) {
        // Full values include id, while bindToInsertValues alone leaves it out so SQLite can
        // generate it.
        contentValues.put("`id`", model.id);


        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, HomeInfoBeanTable model) {
        contentValues.put("`gameId`", model.gameId);
        contentValues.put("`playTime`", model.playTime);
    }

    @Override
    public final void updateAutoIncrement(HomeInfoBeanTable model, Number id) {
        // DBFlow calls this after an insert with the generated row id.
        model.id = id.intValue();
    }

    @Override
    public final Number getAutoIncrementingId(HomeInfoBeanTable model) {
        return model.id;
    }

    @Override
    public final String getCreationQuery() {
        // AUTOINCREMENT keeps SQLite from reusing ids of deleted rows.
        return "CREATE TABLE IF NOT EXISTS `HomeInfoBeanTable`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `gameId` TEXT, `playTime` INTEGER)";
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `HomeInfoBeanTable`(`gameId`,`playTime`) VALUES (?,?)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `HomeInfoBeanTable`(`id`,`gameId`,`playTime`) VALUES (?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `HomeInfoBeanTable` SET `id`=?,`gameId`=?,`playTime`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `HomeInfoBeanTable` WHERE `id`=?";
    }

    @Override
    public final HomeInfoBeanTable newInstance() {
        return new HomeInfoBeanTable();
    }

    @Override
    public final boolean exists(HomeInfoBeanTable model, DatabaseWrapper wrapper) {
        // An id of 0 or less means the row was never saved; the && short-circuit returns false
        // then, without running a count query.
        return model.id > 0 && SQLite.selectCountOf().from(HomeInfoBeanTable.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(HomeInfoBeanTable model) {
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        clause.and(ID.eq(model.id));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, HomeInfoBeanTable model) {
        // The OrDefault getters give 0 or null when a column is absent or null.
        model.id = cursor.getIntOrDefault("id");
        model.gameId = cursor.getStringOrDefault("gameId");
        model.playTime = cursor.getLongOrDefault("playTime");
    }
}
