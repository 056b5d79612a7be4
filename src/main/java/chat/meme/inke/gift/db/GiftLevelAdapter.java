/*
 * Maps GiftLevel objects to and from rows of the GiftLevel SQLite table for DBFlow, where id is an
 * AUTOINCREMENT primary key. Plain inserts use getInsertStatementQuery, which leaves id out so
 * SQLite can assign it. updateAutoIncrement then writes the assigned value back into the model.
 * bindToStatement and bindToContentValues put id first and delegate to the insert binders with an
 * offset, so the seven non-key columns are bound in one place. The four URL columns go through the
 * model's getters and setters, while the numeric fields are accessed directly. Loaded models are
 * held in a map cache.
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
import com.raizlabs.android.dbflow.structure.cache.SimpleMapCache;
import com.raizlabs.android.dbflow.structure.cache.ModelCache;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class GiftLevelAdapter extends ModelAdapter<GiftLevel> {
    public static final Property<Long> idProperty = new Property<>(GiftLevel.class, "id");
    public static final Property<Long> giftIdProperty = new Property<>(GiftLevel.class, "giftId");
    public static final Property<Integer> levelUpNumberProperty = new Property<>(GiftLevel.class, "levelUpNumber");
    public static final Property<Integer> levelProperty = new Property<>(GiftLevel.class, "level");
    public static final Property<String> msgUrlProperty = new Property<>(GiftLevel.class, "msgUrl");
    public static final Property<String> showUrlProperty = new Property<>(GiftLevel.class, "showUrl");
    public static final Property<String> showPreviewUrlProperty = new Property<>(GiftLevel.class, "showPreviewUrl");
    public static final Property<String> screenUrlProperty = new Property<>(GiftLevel.class, "screenUrl");
    public static final IProperty[] allProperties = new IProperty[]{idProperty, giftIdProperty, levelUpNumberProperty, levelProperty, msgUrlProperty, showUrlProperty, showPreviewUrlProperty, screenUrlProperty};

    /**
     * Adds id first and then reuses bindToInsertValues, so the content values hold all eight
     * columns. bindToInsertValues on its own omits id.
     */
    @Override
    public final void bindToContentValues(ContentValues contentValues, GiftLevel model) {
        contentValues.put("`id`", Long.valueOf(model.id));
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, GiftLevel model, int start) {
        // With start 0, giftId binds to 1 and screenUrl to 7, filling getInsertStatementQuery.
        // With start 1, as bindToStatement passes, they shift to 2 through 8 after id.
        databaseStatement.bindLong(start + 1, model.giftId);
        databaseStatement.bindLong(start + 2, (long) model.levelUpNumber);
        databaseStatement.bindLong(start + 3, (long) model.level);
        databaseStatement.bindStringOrNull(start + 4, model.getMsgUrl());
        databaseStatement.bindStringOrNull(start + 5, model.getShowUrl());
        databaseStatement.bindStringOrNull(start + 6, model.getShowPreviewUrl());
        databaseStatement.bindStringOrNull(start + 7, model.getScreenUrl());
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, GiftLevel model) {
        // id is left out here so that an insert through these values lets SQLite pick the
        // AUTOINCREMENT key.
        contentValues.put("`giftId`", Long.valueOf(model.giftId));
        contentValues.put("`levelUpNumber`", Integer.valueOf(model.levelUpNumber));
        contentValues.put("`level`", Integer.valueOf(model.level));
        contentValues.put("`msgUrl`", model.getMsgUrl());
        contentValues.put("`showUrl`", model.getShowUrl());
        contentValues.put("`showPreviewUrl`", model.getShowPreviewUrl());
        contentValues.put("`screenUrl`", model.getScreenUrl());
    }

    @Override
    public final void bindToStatement(DatabaseStatement databaseStatement, GiftLevel model) {
        // id takes index 1 of getCompiledStatementQuery, and the offset of 1 places the other
        // seven columns at 2 through 8.
        databaseStatement.bindLong(1, model.id);
        bindToInsertStatement(databaseStatement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, GiftLevel model) {
        // Indexes 1 to 8 fill the SET list, and index 9 repeats id for the WHERE clause.
        databaseStatement.bindLong(1, model.id);
        databaseStatement.bindLong(2, model.giftId);
        databaseStatement.bindLong(3, (long) model.levelUpNumber);
        databaseStatement.bindLong(4, (long) model.level);
        databaseStatement.bindStringOrNull(5, model.getMsgUrl());
        databaseStatement.bindStringOrNull(6, model.getShowUrl());
        databaseStatement.bindStringOrNull(7, model.getShowPreviewUrl());
        databaseStatement.bindStringOrNull(8, model.getScreenUrl());
        databaseStatement.bindLong(9, model.id);
    }

    @Override
    public final boolean exists(GiftLevel model, DatabaseWrapper wrapper) {
        // A model with id 0 or below counts as absent without running a query, for example a
        // freshly built GiftLevel whose id was never assigned.
        return model.id > 0 && SQLite.select().from(GiftLevel.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(GiftLevel model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(idProperty.eq(model.id));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursorReader, GiftLevel model) {
        // NULL or missing numeric columns load as 0, and string columns load as null.
        model.id = cursorReader.getLongOrDefault("id");
        model.giftId = cursorReader.getLongOrDefault("giftId");
        model.levelUpNumber = cursorReader.getIntOrDefault("levelUpNumber");
        model.level = cursorReader.getIntOrDefault("level");
        // The URL values are set through setters, as the binders read them through getters, rather
        // than by direct field access.
        model.setMsgUrl(cursorReader.getStringOrDefault("msgUrl"));
        model.setShowUrl(cursorReader.getStringOrDefault("showUrl"));
        model.setShowPreviewUrl(cursorReader.getStringOrDefault("showPreviewUrl"));
        model.setScreenUrl(cursorReader.getStringOrDefault("screenUrl"));
    }

    public GiftLevelAdapter(DatabaseDefinition databaseHolder) {
        super(databaseHolder);
    }

    // Delete query keyed by id.
    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `GiftLevel` WHERE `id`=?";
    }

    // Insert query without the auto-increment id column.
    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `GiftLevel`(`giftId`,`levelUpNumber`,`level`,`msgUrl`,`showUrl`,`showPreviewUrl`,`screenUrl`) VALUES (?,?,?,?,?,?,?)";
    }

    // Update query keyed by id.
    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `GiftLevel` SET `id`=?,`giftId`=?,`levelUpNumber`=?,`level`=?,`msgUrl`=?,`showUrl`=?,`showPreviewUrl`=?,`screenUrl`=? WHERE `id`=?";
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, GiftLevel model) {
        databaseStatement.bindLong(1, model.id);
    }

    /**
     * Returns the current id, which is 0 for a model that has not yet been inserted or loaded.
     */
    @Override
    public final Number getAutoIncrementingId(GiftLevel model) {
        return Long.valueOf(model.id);
    }

    @Override
    public final GiftLevel newInstance() {
        return new GiftLevel();
    }

    @Override
    public final void updateAutoIncrement(GiftLevel model, Number id) {
        // Stores the key SQLite assigned on insert. longValue keeps the value whatever Number
        // subtype is passed.
        model.id = id.longValue();
    }

    @Override
    public final Class<GiftLevel> getModelClass() {
        return GiftLevel.class;
    }

    @Override
    public final String getTableName() {
        return "`GiftLevel`";
    }

    // Cache for loaded GiftLevel rows.
    @Override
    public final ModelCache<GiftLevel> createModelCache() {
        // SimpleMapCache keeps the cached models in a map with no size limit.
        return new SimpleMapCache<>();
    }

    // Insert query covering all columns, including id.
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `GiftLevel`(`id`,`giftId`,`levelUpNumber`,`level`,`msgUrl`,`showUrl`,`showPreviewUrl`,`screenUrl`) VALUES (?,?,?,?,?,?,?,?)";
    }

    // Table creation query.
    @Override
    public final String getCreationQuery() {
        // AUTOINCREMENT on id means SQLite generates the key when an insert leaves id out, as
        // getInsertStatementQuery does.
        return "CREATE TABLE IF NOT EXISTS `GiftLevel`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `giftId` INTEGER, `levelUpNumber` INTEGER, `level` INTEGER, `msgUrl` TEXT, `showUrl` TEXT, `showPreviewUrl` TEXT, `screenUrl` TEXT)";
    }
}
