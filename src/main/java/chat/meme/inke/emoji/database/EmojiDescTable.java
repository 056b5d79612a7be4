/*
 * DBFlow ModelAdapter mapping EmojiDesc onto the EmojiDesc SQLite table, whose primary key is the
 * pair id and lang. It supplies the create, insert, update and delete SQL, binders that fill each
 * statement's ? placeholders from the model, and loadFromCursor for the reverse path. Binder
 * positions must line up with the column order in those strings, so a column change touches the
 * properties, every query and every binder together.
 */
package chat.meme.inke.emoji.database;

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

public final class EmojiDescTable extends ModelAdapter<EmojiDesc> {

    /**
     * Typed column handles for building queries; each name must match a column in the creation
     * query.
     */
    public static final Property<Integer> idProperty = new Property<>(EmojiDesc.class, "id");
    public static final Property<String> langProperty = new Property<>(EmojiDesc.class, "lang");
    public static final Property<String> nameProperty = new Property<>(EmojiDesc.class, "name");
    public static final Property<String> descProperty = new Property<>(EmojiDesc.class, "desc");
    public static final IProperty[] allProperties = {idProperty, langProperty, nameProperty, descProperty};

    @Override
    public final Class<EmojiDesc> getModelClass() {
        return EmojiDesc.class;
    }

    @Override
    public final String getTableName() {
        return "`EmojiDesc`";
    }

    @Override
    public final EmojiDesc newInstance() {
        return new EmojiDesc();
    }

    /**
     * Positions are offset by start: with start 0, id, lang, name and desc bind to 1 through 4,
     * matching VALUES (?,?,?,?); a larger start places them after earlier bound arguments.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, EmojiDesc emojiDesc, int start) {
        databaseStatement.bindLong(start + 1, emojiDesc.id);
        // bindStringOrNull binds SQL NULL when the Java string is null.
        databaseStatement.bindStringOrNull(start + 2, emojiDesc.lang);
        databaseStatement.bindStringOrNull(start + 3, emojiDesc.name);
        databaseStatement.bindStringOrNull(start + 4, emojiDesc.desc);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, EmojiDesc emojiDesc) {
        contentValues.put("`id`", emojiDesc.id);
        contentValues.put("`lang`", emojiDesc.lang);
        contentValues.put("`name`", emojiDesc.name);
        contentValues.put("`desc`", emojiDesc.desc);
    }

    /**
     * Positions 1 to 4 fill SET and 5 and 6 fill the WHERE key, all from the model's current
     * fields; with id 7 and lang "en" only the row WHERE id=7 AND lang='en' changes, so editing a
     * model's key aims the update at the new key.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, EmojiDesc emojiDesc) {
        databaseStatement.bindLong(1, emojiDesc.id);
        databaseStatement.bindStringOrNull(2, emojiDesc.lang);
        databaseStatement.bindStringOrNull(3, emojiDesc.name);
        databaseStatement.bindStringOrNull(4, emojiDesc.desc);
        databaseStatement.bindLong(5, emojiDesc.id);
        databaseStatement.bindStringOrNull(6, emojiDesc.lang);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, EmojiDesc emojiDesc) {
        // Binds both key parts, so deleting one language leaves the same id's other languages in
        // place.
        databaseStatement.bindLong(1, emojiDesc.id);
        databaseStatement.bindStringOrNull(2, emojiDesc.lang);
    }

    // fills the model from the current cursor row
    @Override
    public final void loadFromCursor(FlowCursor cursorReader, EmojiDesc emojiDesc) {
        // Reads each column by name, so the select's column order does not matter; the OrDefault
        // getters give a default instead of failing when a value is NULL or the column is absent.
        emojiDesc.id = cursorReader.getIntOrDefault("id");
        emojiDesc.lang = cursorReader.getStringOrDefault("lang");
        emojiDesc.name = cursorReader.getStringOrDefault("name");
        emojiDesc.desc = cursorReader.getStringOrDefault("desc");
    }

    // primary key condition: id and lang
    @Override
    public final OperatorGroup getPrimaryConditionClause(EmojiDesc emodel) {
        OperatorGroup c = OperatorGroup.clause();
        c.and(idProperty.eq(emodel.id));
        c.and(langProperty.eq(emodel.lang));
        return c;
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS keeps an existing table and its rows when the creation runs again.
        return "CREATE TABLE IF NOT EXISTS `EmojiDesc`(`id` INTEGER, `lang` TEXT, `name` TEXT, `desc` TEXT, PRIMARY KEY(`id`, `lang`))";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Plain INSERT with no conflict clause, so inserting an id and lang pair already stored
        // breaks the primary key and fails.
        return "INSERT INTO `EmojiDesc`(`id`,`lang`,`name`,`desc`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `EmojiDesc` SET `id`=?,`lang`=?,`name`=?,`desc`=? WHERE `id`=? AND `lang`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `EmojiDesc` WHERE `id`=? AND `lang`=?";
    }

    public EmojiDescTable(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    // whether a row with the model's primary key exists
    @Override
    public final boolean exists(EmojiDesc emodel, DatabaseWrapper db) {
        // Uses the same id and lang condition as getPrimaryConditionClause(), so a row with the same id but another lang
        // does not count.
        return SQLite.selectCountOf().from(EmojiDesc.class).where(getPrimaryConditionClause(emodel)).hasData(db);
    }

}
