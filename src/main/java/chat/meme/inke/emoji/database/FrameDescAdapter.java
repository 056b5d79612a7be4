/*
 * Maps FrameDesc objects to and from the FrameDesc SQLite table for DBFlow. The table's key is the
 * pair (id, lang), so one frame can hold a separate name and button text for each language. DBFlow
 * prepares statements from the SQL string getters, fills their "?" slots in column order through
 * the bind methods, and reads query rows back through loadFromCursor. EmojiPoolManager filters on
 * the ID and LANG properties to fetch a frame's text in the app language.
 */
package chat.meme.inke.emoji.database;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public final class FrameDescAdapter extends ModelAdapter<FrameDesc> {
    /**
     * Column handles used in typed where clauses, such as FrameDescAdapter.ID.eq(id).
     */
    public static final Property<Integer> ID = new Property<>(FrameDesc.class, "id");
    public static final Property<String> LANG = new Property<>(FrameDesc.class, "lang");
    public static final Property<String> NAME = new Property<>(FrameDesc.class, "name");
    public static final Property<String> DESC = new Property<>(FrameDesc.class, "desc");
    public static final IProperty[] ALL_PROPERTIES = new IProperty[]{ID, LANG, NAME, DESC};

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, FrameDesc frameDesc) {
        databaseStatement.bindLong(1, frameDesc.id);
        databaseStatement.bindStringOrNull(2, frameDesc.lang);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, FrameDesc frameDesc, int i) {
        databaseStatement.bindLong(i + 1, frameDesc.id);
        databaseStatement.bindStringOrNull(i + 2, frameDesc.lang);
        databaseStatement.bindStringOrNull(i + 3, frameDesc.name);
        databaseStatement.bindStringOrNull(i + 4, frameDesc.desc);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, FrameDesc frameDesc) {
        contentValues.put("`id`", Integer.valueOf(frameDesc.id));
        contentValues.put("`lang`", frameDesc.lang);
        contentValues.put("`name`", frameDesc.name);
        contentValues.put("`desc`", frameDesc.desc);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, FrameDesc frameDesc) {
        databaseStatement.bindLong(1, frameDesc.id);
        databaseStatement.bindStringOrNull(2, frameDesc.lang);
        databaseStatement.bindStringOrNull(3, frameDesc.name);
        databaseStatement.bindStringOrNull(4, frameDesc.desc);
        databaseStatement.bindLong(5, frameDesc.id);
        databaseStatement.bindStringOrNull(6, frameDesc.lang);
    }

    @Override
    public final boolean exists(FrameDesc frameDesc, DatabaseWrapper databaseWrapper) {
        return SQLite.selectCountOf().from(FrameDesc.class).where(getPrimaryConditionClause(frameDesc)).hasData(databaseWrapper);
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(FrameDesc frameDesc) {
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        clause.and(ID.eq(Integer.valueOf(frameDesc.id)));
        clause.and(LANG.eq(frameDesc.lang));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursorReader, FrameDesc frameDesc) {
        frameDesc.id = cursorReader.getIntOrDefault("id");
        frameDesc.lang = cursorReader.getStringOrDefault("lang");
        frameDesc.name = cursorReader.getStringOrDefault("name");
        frameDesc.desc = cursorReader.getStringOrDefault("desc");
    }

    public FrameDescAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `FrameDesc` WHERE `id`=? AND `lang`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `FrameDesc` SET `id`=?,`lang`=?,`name`=?,`desc`=? WHERE `id`=? AND `lang`=?";
    }

    @Override
    public final FrameDesc newInstance() {
        return new FrameDesc();
    }

    @Override
    public final Class<FrameDesc> getModelClass() {
        return FrameDesc.class;
    }

    @Override
    public final String getTableName() {
        return "`FrameDesc`";
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `FrameDesc`(`id`,`lang`,`name`,`desc`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS leaves an existing table and its rows untouched. The composite key lets
        // one id hold several rows, one per language.
        return "CREATE TABLE IF NOT EXISTS `FrameDesc`(`id` INTEGER, `lang` TEXT, `name` TEXT, `desc` TEXT, PRIMARY KEY(`id`, `lang`))";
    }
}
