/*
 * Maps HomeGameRecommendTable to its SQLite table for DBFlow. Static Property objects name the
 * columns for typed queries. The bind methods copy model fields into the positional placeholders
 * of the SQL strings returned further down, and loadFromCursor copies a result row back by column
 * name. Inserts leave out id so SQLite assigns it, and DBFlow then passes the new key to
 * updateAutoIncrement. Update and delete locate the row by id.
 */
package chat.meme.inke.home.game.db;

import android.content.ContentValues;

import androidx.annotation.NonNull;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.structure.cache.SimpleMapCache;
import com.raizlabs.android.dbflow.structure.cache.ModelCache;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class HomeGameRecommendTableAdapter extends
        ModelAdapter<HomeGameRecommendTable> {

    /**
     * Column handles for typed queries; getPrimaryConditionClause builds its id = ? condition from
     * this one.
     */
    public static final Property<Integer> id
            = new Property<>(HomeGameRecommendTable.class, "id");

    public static final Property<Integer> serverId
            = new Property<>(HomeGameRecommendTable.class, "serverId");

    public static final Property<String> gameId
            = new Property<>(HomeGameRecommendTable.class, "gameId");

    public static final Property<String> animationUrl
            = new Property<>(HomeGameRecommendTable.class, "animationUrl");

    public static final Property<Long> beginAt
            = new Property<>(HomeGameRecommendTable.class, "beginAt");

    public static final Property<Long> endAt
            = new Property<>(HomeGameRecommendTable.class, "endAt");

    public static final Property<Integer> weight
            = new Property<>(HomeGameRecommendTable.class, "weight");

    public static final Property<String> region
            = new Property<>(HomeGameRecommendTable.class, "region");

    public static final Property<Integer> show
            = new Property<>(HomeGameRecommendTable.class, "show");

    public static final Property<String> item1
            = new Property<>(HomeGameRecommendTable.class, "item1");

    public static final Property<String> item2
            = new Property<>(HomeGameRecommendTable.class, "item2");

    public static final Property<String> item3
            = new Property<>(HomeGameRecommendTable.class, "item3");

    /**
     * Lists every column in the same order as the CREATE TABLE statement.
     */
    public static final IProperty[] allProperties = new IProperty[]{ id, serverId, gameId, animationUrl, beginAt, endAt, weight, region, show, item1, item2, item3};

    /**
     * Binds the 11 non-id columns starting at index 1 + start, in the column order of the INSERT
     * strings. With start = 0, serverId goes to index 1 and item3 to index 11, matching
     * getInsertStatementQuery. bindToStatement passes start = 1, so serverId moves to index 2
     * behind id.
     */
    @Override
    public final void bindToInsertStatement(@NonNull
                                            DatabaseStatement statement, @NonNull HomeGameRecommendTable model,
                    int start) {
        statement.bindLong(1 + start, model.getServerId());
        // bindStringOrNull binds SQL NULL for a null string instead of failing.
        statement.bindStringOrNull(2 + start, model.getGameId());
        statement.bindStringOrNull(3 + start, model.getAnimationUrl());
        statement.bindLong(4 + start, model.getBeginAt());
        statement.bindLong(5 + start, model.getEndAt());
        statement.bindLong(6 + start, model.getWeight());
        statement.bindStringOrNull(7 + start, model.getRegion());
        statement.bindLong(8 + start, model.getShow());
        statement.bindStringOrNull(9 + start, model.getItem1());
        statement.bindStringOrNull(10 + start, model.getItem2());
        statement.bindStringOrNull(11 + start, model.getItem3());
    }

    /**
     * Fills the single placeholder of getDeleteStatementQuery with the model's id.
     */
    @Override
    public final void bindToDeleteStatement(@NonNull
                                               DatabaseStatement statement, @NonNull HomeGameRecommendTable model) {
        statement.bindLong(1,model.id);
    }


    /**
     * Returns 0 for a model that has not been inserted yet.
     */
    @Override
    public final Number getAutoIncrementingId(@NonNull HomeGameRecommendTable model) {
        return model.id;
    }

    /**
     * Short-circuits: an id of 0 or below returns false with no query. Otherwise it selects by id
     * and reports whether any row came back.
     */
    @Override
    public final boolean exists(@NonNull HomeGameRecommendTable model, @NonNull DatabaseWrapper wrapper) {
        return model.id > 0 && SQLite.select().from(HomeGameRecommendTable.class).where(getPrimaryConditionClause(model)).hasData(wrapper);

    }

    /**
     * Stores the key generated for a new insert in the model, narrowed to int.
     */
    @Override
    public final void updateAutoIncrement(@NonNull HomeGameRecommendTable model, @NonNull Number id) {
        model.id = id.intValue();
    }

    /**
     * Unlike bindToInsertValues, these values include id, so they can target an existing row. Keys
     * are backquoted to match the table's quoted column names.
     */
    @Override
    public final void bindToContentValues(@NonNull ContentValues values, @NonNull HomeGameRecommendTable model) {
        values.put("`id`", model.id);
        bindToInsertValues(values, model);
    }

    /**
     * Leaves out id so the AUTOINCREMENT column assigns one. The keys must stay aligned with the
     * column list in getInsertStatementQuery.
     */
    @Override
    public final void bindToInsertValues(@NonNull ContentValues values, @NonNull HomeGameRecommendTable model) {
        values.put("`serverId`", model.getServerId());
        values.put("`gameId`", model.getGameId());
        values.put("`animationUrl`", model.getAnimationUrl());
        values.put("`beginAt`", model.getBeginAt());
        values.put("`endAt`", model.getEndAt());
        values.put("`weight`", model.getWeight());
        values.put("`region`", model.getRegion());
        values.put("`show`", model.getShow());
        values.put("`item1`", model.getItem1());
        values.put("`item2`", model.getItem2());
        values.put("`item3`", model.getItem3());
    }

    /**
     * Matches the 12 placeholders of getCompiledStatementQuery: id at 1, then the other columns
     * from 2 to 12.
     */
    @Override
    public final void bindToStatement(@NonNull DatabaseStatement statement, @NonNull HomeGameRecommendTable model) {
        statement.bindLong(1, model.id);
        bindToInsertStatement(statement, model, 1);
    }

    /**
     * Binds 13 placeholders: 1 to 12 for the SET list, starting with id, and 13 for the WHERE id.
     * Because id is written back unchanged, the row keeps its key.
     */
    @Override
    public final void bindToUpdateStatement(@NonNull
                                            DatabaseStatement statement, @NonNull HomeGameRecommendTable model) {
        statement.bindLong(1, model.id);
        statement.bindLong(2, model.getServerId());
        statement.bindStringOrNull(3, model.getGameId());
        statement.bindStringOrNull(4, model.getAnimationUrl());
        statement.bindLong(5, model.getBeginAt());
        statement.bindLong(6, model.getEndAt());
        statement.bindLong(7, model.getWeight());
        statement.bindStringOrNull(8, model.getRegion());
        statement.bindLong(9, model.getShow());
        statement.bindStringOrNull(10, model.getItem1());
        statement.bindStringOrNull(11, model.getItem2());
        statement.bindStringOrNull(12, model.getItem3());
        statement.bindLong(13, model.id);
    }

    /**
     * Builds the condition id = model.id, shared by exists and other key lookups.
     */
    @Override
    @NonNull
    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(@NonNull HomeGameRecommendTable model) {
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        clause.and(id.eq(model.id));
        return clause;
    }

    @Override
    @NonNull
    public final String getTableName() {
        return "`HomeGameRecommendTable`";
    }

    @Override
    @NonNull
    public final HomeGameRecommendTable newInstance() {
        return new HomeGameRecommendTable();
    }

    /**
     * Reads each column by name. The OrDefault readers fall back to 0 or null when a column is
     * absent or NULL.
     */
    @Override
    public final void loadFromCursor(@NonNull FlowCursor cursorReader,
                                    @NonNull HomeGameRecommendTable model) {
        // Assigns the package-private field directly, since the model has only a public setter and
        // the adapter sits in the same package.
        model.id = cursorReader.getIntOrDefault("id");
        model.setServerId(cursorReader.getIntOrDefault("serverId"));
        model.setGameId(cursorReader.getStringOrDefault("gameId"));
        model.setAnimationUrl(cursorReader.getStringOrDefault("animationUrl"));
        model.setBeginAt(cursorReader.getLongOrDefault("beginAt"));
        model.setEndAt(cursorReader.getLongOrDefault("endAt"));
        model.setWeight(cursorReader.getIntOrDefault("weight"));
        model.setRegion(cursorReader.getStringOrDefault("region"));
        model.setShow(cursorReader.getIntOrDefault("show"));
        model.setItem1(cursorReader.getStringOrDefault("item1"));
        model.setItem2(cursorReader.getStringOrDefault("item2"));
        model.setItem3(cursorReader.getStringOrDefault("item3"));
    }

    @Override
    @NonNull
    public final Class<HomeGameRecommendTable> getModelClass() {
        return HomeGameRecommendTable.class;
    }

    /**
     * Keyed model cache for this table, used by DBFlow when caching is enabled for it.
     */
    @Override
    @NonNull
    public final ModelCache<HomeGameRecommendTable> createModelCache() {
        return new SimpleMapCache<>();
    }

    /**
     * Uses 11 placeholders and no id, the layout that bindToInsertStatement fills with start = 0.
     */
    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `HomeGameRecommendTable`(`serverId`,`gameId`,`animationUrl`,`beginAt`,`endAt`,`weight`,`region`,`show`,`item1`,`item2`,`item3`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * The last placeholder is the WHERE key. Column order must match bindToUpdateStatement index
     * for index.
     */
    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `HomeGameRecommendTable` SET `id`=?,`serverId`=?,`gameId`=?,`animationUrl`=?,`beginAt`=?,`endAt`=?,`weight`=?,`region`=?,`show`=?,`item1`=?,`item2`=?,`item3`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `HomeGameRecommendTable` WHERE `id`=?";
    }

    /**
     * Only id has a constraint. All other columns are nullable with no defaults, and the long
     * begin and end times are stored as INTEGER.
     */
    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `HomeGameRecommendTable`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `serverId` INTEGER, `gameId` TEXT, `animationUrl` TEXT, `beginAt` INTEGER, `endAt` INTEGER, `weight` INTEGER, `region` TEXT, `show` INTEGER, `item1` TEXT, `item2` TEXT, `item3` TEXT)";
    }

    /**
     * Full-row insert including id, filled by bindToStatement.
     */
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `HomeGameRecommendTable`(`id`,`serverId`,`gameId`,`animationUrl`,`beginAt`,`endAt`,`weight`,`region`,`show`,`item1`,`item2`,`item3`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }


    /**
     * Binds the adapter to the database definition whose connection it uses.
     */
    public HomeGameRecommendTableAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }
}
