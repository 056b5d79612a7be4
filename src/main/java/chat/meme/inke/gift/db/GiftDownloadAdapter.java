/*
 * Maps GiftDownload objects to and from rows of the GiftDownload SQLite table for DBFlow, with id
 * as the single primary key. The bind methods fill the placeholders of the fixed insert, update
 * and delete strings at the end of the class in column order: id, version, progress, state.
 * loadFromCursor reads the four columns back by name. There are no child records, so the base
 * DBFlow insert, save, update and delete logic is used unchanged.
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
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class GiftDownloadAdapter extends ModelAdapter<GiftDownload> {
    public static final Property<Long> idProperty = new Property<>(GiftDownload.class, "id");
    public static final Property<Long> versionProperty = new Property<>(GiftDownload.class, "version");
    public static final Property<Integer> progressProperty = new Property<>(GiftDownload.class, "progress");
    public static final Property<Integer> stateProperty = new Property<>(GiftDownload.class, "state");
    /**
     * Kept in the same order as the columns in the insert and creation queries.
     */
    public static final IProperty[] allProperties = new IProperty[]{idProperty, versionProperty, progressProperty, stateProperty};

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, GiftDownload model) {
        // Index 1 fills the only placeholder, `id`=?, in getDeleteStatementQuery.
        databaseStatement.bindLong(1, model.id);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, GiftDownload model, int start) {
        // With start 0, these bind to indexes 1 to 4, matching the four placeholders of
        // getCompiledStatementQuery.
        databaseStatement.bindLong(start + 1, model.id);
        databaseStatement.bindLong(start + 2, model.version);
        // The int fields are widened to long because the statement binds integers only through
        // bindLong. The stored values are unchanged.
        databaseStatement.bindLong(start + 3, (long) model.progress);
        databaseStatement.bindLong(start + 4, (long) model.state);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, GiftDownload model) {
        contentValues.put("`id`", Long.valueOf(model.id));
        contentValues.put("`version`", Long.valueOf(model.version));
        contentValues.put("`progress`", Integer.valueOf(model.progress));
        contentValues.put("`state`", Integer.valueOf(model.state));
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, GiftDownload model) {
        // Indexes 1 to 4 fill the SET list. Index 5 repeats id for the WHERE clause, so the row is
        // matched by the model's current id.
        databaseStatement.bindLong(1, model.id);
        databaseStatement.bindLong(2, model.version);
        databaseStatement.bindLong(3, (long) model.progress);
        databaseStatement.bindLong(4, (long) model.state);
        databaseStatement.bindLong(5, model.id);
    }

    @Override
    public final boolean exists(GiftDownload model, DatabaseWrapper wrapper) {
        // Runs a SELECT filtered on id, and it is true when at least one row matches.
        return SQLite.select().from(GiftDownload.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(GiftDownload model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(idProperty.eq(model.id));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursorReader, GiftDownload model) {
        // Missing or NULL columns read as 0 through the FlowCursor default getters. A row with
        // NULL progress therefore loads as progress 0.
        model.id = cursorReader.getLongOrDefault("id");
        model.version = cursorReader.getLongOrDefault("version");
        model.progress = cursorReader.getIntOrDefault("progress");
        model.state = cursorReader.getIntOrDefault("state");
    }

    public GiftDownloadAdapter(DatabaseDefinition databaseHolder) {
        super(databaseHolder);
    }

    // Delete query keyed by id.
    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `GiftDownload` WHERE `id`=?";
    }

    // Update query keyed by id.
    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `GiftDownload` SET `id`=?,`version`=?,`progress`=?,`state`=? WHERE `id`=?";
    }

    @Override
    public final GiftDownload newInstance() {
        return new GiftDownload();
    }

    @Override
    public final Class<GiftDownload> getModelClass() {
        return GiftDownload.class;
    }

    @Override
    public final String getTableName() {
        return "`GiftDownload`";
    }

    // Insert query covering all columns.
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `GiftDownload`(`id`,`version`,`progress`,`state`) VALUES (?,?,?,?)";
    }

    // Table creation query.
    @Override
    public final String getCreationQuery() {
        // id is the only key column, so a second insert with an existing id conflicts instead of
        // adding a row.
        return "CREATE TABLE IF NOT EXISTS `GiftDownload`(`id` INTEGER, `version` INTEGER, `progress` INTEGER, `state` INTEGER, PRIMARY KEY(`id`))";
    }
}
