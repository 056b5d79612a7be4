/*
 * Maps GiftDesc objects to and from rows of the GiftDesc SQLite table for DBFlow, where a row is
 * identified by the pair of id and lang rather than by id alone. The static Property objects name
 * the columns for query building. The bind methods fill the positional placeholders of the fixed
 * SQL strings at the end of the class, and loadFromCursor reads a row back by column name. The
 * insert, save, update and delete overrides first run the base DBFlow operation on the GiftDesc
 * row and then repeat the same operation on each attached Batch, so the parent row is handled
 * before its batches.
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

public final class GiftDescAdapter extends ModelAdapter<GiftDesc> {
    public static final Property<Long> idProperty = new Property<>(GiftDesc.class, "id");
    public static final Property<Boolean> isBatchProperty = new Property<>(GiftDesc.class, "isBatch");
    public static final Property<String> langProperty = new Property<>(GiftDesc.class, "lang");
    public static final Property<String> titleProperty = new Property<>(GiftDesc.class, "title");
    public static final Property<String> actionProperty = new Property<>(GiftDesc.class, "action");
    public static final Property<String> globalTipsProperty = new Property<>(GiftDesc.class, "global_tips");
    public static final Property<String> fragmentNameProperty = new Property<>(GiftDesc.class, "fragment_name");
    public static final Property<String> badgeTextProperty = new Property<>(GiftDesc.class, "badge_text");
    public static final Property<String> descriptionProperty = new Property<>(GiftDesc.class, "description");
    public static final Property<String> remarkProperty = new Property<>(GiftDesc.class, "remark");
    /**
     * Listed in the same column order as the insert and creation queries, so anything that walks
     * this array sees columns in table order.
     */
    public static final IProperty[] allProperties = new IProperty[]{idProperty, isBatchProperty, langProperty, titleProperty, actionProperty, globalTipsProperty, fragmentNameProperty, badgeTextProperty, descriptionProperty, remarkProperty};

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, GiftDesc model) {
        // Index 1 is id and index 2 is lang, matching `id`=? AND `lang`=? in
        // getDeleteStatementQuery; swapping them would bind the key parts to the wrong
        // placeholders.
        databaseStatement.bindLong(1, model.id);
        databaseStatement.bindStringOrNull(2, model.lang);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, GiftDesc model, int start) {
        // Every index is shifted by start. With start 0, id binds to 1 and remark to 10, which
        // covers the ten placeholders of getCompiledStatementQuery in column order.
        databaseStatement.bindLong(start + 1, model.id);
        // The boolean is stored as 1 or 0 in an INTEGER column, and loadFromCursor turns it back
        // with getBoolean.
        databaseStatement.bindLong(start + 2, model.isBatch ? 1 : 0);
        databaseStatement.bindStringOrNull(start + 3, model.lang);
        databaseStatement.bindStringOrNull(start + 4, model.title);
        databaseStatement.bindStringOrNull(start + 5, model.action);
        databaseStatement.bindStringOrNull(start + 6, model.globalTips);
        databaseStatement.bindStringOrNull(start + 7, model.fragmentName);
        databaseStatement.bindStringOrNull(start + 8, model.badgeText);
        databaseStatement.bindStringOrNull(start + 9, model.description);
        databaseStatement.bindStringOrNull(start + 10, model.remark);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, GiftDesc model) {
        // Keys keep the backticks so they match the quoted column names used in the SQL strings.
        contentValues.put("`id`", Long.valueOf(model.id));
        contentValues.put("`isBatch`", Integer.valueOf(model.isBatch ? 1 : 0));
        contentValues.put("`lang`", model.lang);
        contentValues.put("`title`", model.title);
        contentValues.put("`action`", model.action);
        contentValues.put("`global_tips`", model.globalTips);
        contentValues.put("`fragment_name`", model.fragmentName);
        contentValues.put("`badge_text`", model.badgeText);
        contentValues.put("`description`", model.description);
        contentValues.put("`remark`", model.remark);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, GiftDesc model) {
        // Indexes 1 to 10 fill the SET list in column order, so the key columns are rewritten with
        // their current values too.
        databaseStatement.bindLong(1, model.id);
        databaseStatement.bindLong(2, model.isBatch ? 1 : 0);
        databaseStatement.bindStringOrNull(3, model.lang);
        databaseStatement.bindStringOrNull(4, model.title);
        databaseStatement.bindStringOrNull(5, model.action);
        databaseStatement.bindStringOrNull(6, model.globalTips);
        databaseStatement.bindStringOrNull(7, model.fragmentName);
        databaseStatement.bindStringOrNull(8, model.badgeText);
        databaseStatement.bindStringOrNull(9, model.description);
        databaseStatement.bindStringOrNull(10, model.remark);
        // Indexes 11 and 12 fill the WHERE clause with the same id and lang as the SET list. If
        // the model's key fields were changed after loading, the update targets the row with the
        // new key, not the old one.
        databaseStatement.bindLong(11, model.id);
        databaseStatement.bindStringOrNull(12, model.lang);
    }

    @Override
    public final boolean delete(GiftDesc model) {
        // The result reflects only the GiftDesc row; each Batch is deleted separately afterward,
        // and those outcomes do not change the returned value.
        boolean result = super.delete(model);
        if (model.getBatches() != null) {
            for (Batch batch : model.getBatches()) {
                batch.delete();
            }
        }
        // The batches field is cleared even when the base delete returned false.
        model.batches = null;
        return result;
    }

    @Override
    public final boolean delete(GiftDesc model, DatabaseWrapper wrapper) {
        // Passing the same wrapper to each Batch delete runs the child deletes on the same
        // database handle as the parent.
        boolean result = super.delete(model, wrapper);
        if (model.getBatches() != null) {
            for (Batch batch : model.getBatches()) {
                batch.delete(wrapper);
            }
        }
        model.batches = null;
        return result;
    }

    @Override
    public final boolean exists(GiftDesc model, DatabaseWrapper wrapper) {
        // The SELECT uses the id-and-lang clause, and hasData is true when at least one row
        // matches.
        return SQLite.select().from(GiftDesc.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(GiftDesc model) {
        OperatorGroup clause = OperatorGroup.clause();
        // Both key parts are ANDed together. A row with the same id but another lang does not
        // match.
        clause.and(idProperty.eq(model.id));
        clause.and(langProperty.eq(model.lang));
        return clause;
    }

    @Override
    public final long insert(GiftDesc model) {
        // The returned value comes from the base insert of the GiftDesc row. Batches come from
        // getBatchesToSave, not getBatches as in delete, and their insert results are ignored.
        long result = super.insert(model);
        if (model.getBatchesToSave() != null) {
            for (Batch batch : model.getBatchesToSave()) {
                batch.insert();
            }
        }
        return result;
    }

    @Override
    public final long insert(GiftDesc model, DatabaseWrapper wrapper) {
        long result = super.insert(model, wrapper);
        if (model.getBatchesToSave() != null) {
            for (Batch batch : model.getBatchesToSave()) {
                batch.insert(wrapper);
            }
        }
        return result;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursorReader, GiftDesc model) {
        int index;
        // FlowCursor's getLongOrDefault gives 0 when the column is missing or NULL. The string
        // getters below give null in the same cases.
        model.id = cursorReader.getLongOrDefault("id");
        // isBatch is read by index so that a missing column (index -1) or a NULL value both become
        // false instead of failing.
        index = cursorReader.getColumnIndex("isBatch");
        if (index == -1 || cursorReader.isNull(index)) {
            model.isBatch = false;
        } else {
            model.isBatch = cursorReader.getBoolean(index);
        }
        model.lang = cursorReader.getStringOrDefault("lang");
        model.title = cursorReader.getStringOrDefault("title");
        model.action = cursorReader.getStringOrDefault("action");
        model.globalTips = cursorReader.getStringOrDefault("global_tips");
        model.fragmentName = cursorReader.getStringOrDefault("fragment_name");
        model.badgeText = cursorReader.getStringOrDefault("badge_text");
        model.description = cursorReader.getStringOrDefault("description");
        model.remark = cursorReader.getStringOrDefault("remark");
    }

    @Override
    public final boolean save(GiftDesc model) {
        // The base save decides between insert and update for the GiftDesc row. Each Batch from
        // getBatchesToSave then runs its own save.
        boolean result = super.save(model);
        if (model.getBatchesToSave() != null) {
            for (Batch batch : model.getBatchesToSave()) {
                batch.save();
            }
        }
        return result;
    }

    @Override
    public final boolean save(GiftDesc model, DatabaseWrapper wrapper) {
        boolean result = super.save(model, wrapper);
        if (model.getBatchesToSave() != null) {
            for (Batch batch : model.getBatchesToSave()) {
                batch.save(wrapper);
            }
        }
        return result;
    }

    @Override
    public final boolean update(GiftDesc model) {
        // Only the parent update result is returned. If the GiftDesc row does not exist, the Batch
        // updates still run.
        boolean result = super.update(model);
        if (model.getBatchesToSave() != null) {
            for (Batch batch : model.getBatchesToSave()) {
                batch.update();
            }
        }
        return result;
    }

    @Override
    public final boolean update(GiftDesc model, DatabaseWrapper wrapper) {
        boolean result = super.update(model, wrapper);
        if (model.getBatchesToSave() != null) {
            for (Batch batch : model.getBatchesToSave()) {
                batch.update(wrapper);
            }
        }
        return result;
    }

    /**
     * The DatabaseDefinition is handed to the base adapter, which uses it for the database these
     * statements run on.
     */
    public GiftDescAdapter(DatabaseDefinition databaseHolder) {
        super(databaseHolder);
    }

    // Delete query keyed by id and lang.
    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `GiftDesc` WHERE `id`=? AND `lang`=?";
    }

    // Update query keyed by id and lang.
    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `GiftDesc` SET `id`=?,`isBatch`=?,`lang`=?,`title`=?,`action`=?,`global_tips`=?,`fragment_name`=?,`badge_text`=?,`description`=?,`remark`=? WHERE `id`=? AND `lang`=?";
    }

    @Override
    public final GiftDesc newInstance() {
        return new GiftDesc();
    }

    @Override
    public final Class<GiftDesc> getModelClass() {
        return GiftDesc.class;
    }

    @Override
    public final String getTableName() {
        return "`GiftDesc`";
    }

    // Insert query covering all columns.
    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `GiftDesc`(`id`,`isBatch`,`lang`,`title`,`action`,`global_tips`,`fragment_name`,`badge_text`,`description`,`remark`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    // Table creation query.
    @Override
    public final String getCreationQuery() {
        // The composite primary key lets the same id appear once per lang value, for example id 5
        // with two different lang strings stored as two rows.
        return "CREATE TABLE IF NOT EXISTS `GiftDesc`(`id` INTEGER, `isBatch` INTEGER, `lang` TEXT, `title` TEXT, `action` TEXT, `global_tips` TEXT, `fragment_name` TEXT, `badge_text` TEXT, `description` TEXT, `remark` TEXT, PRIMARY KEY(`id`, `lang`))";
    }
}
