/*
 * DBFlow ModelAdapter mapping EmojiItem onto the EmojiItem SQLite table: an id primary key, four
 * picture string columns and an int type. It holds the create, insert, update and delete SQL,
 * binders that fill their ? placeholders from the model's fields, and loadFromCursor to read a row
 * back. Binder positions follow the column order in those strings, so a column change must touch
 * the properties, each query and each binder at once.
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

public final class EmojiItemTable extends ModelAdapter<EmojiItem> {

    /**
     * Typed column handles for queries; idProperty alone builds the key clause.
     */
    public static final Property<Integer> idProperty = new Property<>(EmojiItem.class, "id");
    public static final Property<String> pic1Property = new Property<>(EmojiItem.class, "pic1");
    public static final Property<String> pic2Property = new Property<>(EmojiItem.class, "pic2");
    public static final Property<String> pic3Property = new Property<>(EmojiItem.class, "pic3");
    public static final Property<String> pic4Property = new Property<>(EmojiItem.class, "pic4");
    public static final Property<Integer> typeProperty = new Property<>(EmojiItem.class, "type");

    /**
     * Listed in insert column order: id, pic1 to pic4, type.
     */
    public static final IProperty[] allProperties = {idProperty, pic1Property, pic2Property, pic3Property, pic4Property, typeProperty};

    @Override
    public final Class<EmojiItem> getModelClass() {
        return EmojiItem.class;
    }

    @Override
    public final String getTableName() {
        return "`EmojiItem`";
    }

    @Override
    public final EmojiItem newInstance() {
        return new EmojiItem();
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, EmojiItem emojiItem, int start) {
        // With start 0 the six values bind to positions 1 through 6 in VALUES order; start shifts
        // them all past any arguments already bound.
        databaseStatement.bindLong(start + 1, emojiItem.id);
        databaseStatement.bindStringOrNull(start + 2, emojiItem.pic1);
        databaseStatement.bindStringOrNull(start + 3, emojiItem.pic2);
        databaseStatement.bindStringOrNull(start + 4, emojiItem.pic3);
        databaseStatement.bindStringOrNull(start + 5, emojiItem.pic4);
        databaseStatement.bindLong(start + 6, emojiItem.type);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, EmojiItem emojiItem) {
        // ContentValues keys use the backticked column names from the SQL, the same six columns as
        // the compiled insert.
        contentValues.put("`id`", emojiItem.id);
        contentValues.put("`pic1`", emojiItem.pic1);
        contentValues.put("`pic2`", emojiItem.pic2);
        contentValues.put("`pic3`", emojiItem.pic3);
        contentValues.put("`pic4`", emojiItem.pic4);
        contentValues.put("`type`", emojiItem.type);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, EmojiItem emojiItem) {
        // Positions 1 to 6 fill SET in column order and 7 fills WHERE id, both from the model's
        // current id; with id 12 the update touches only WHERE id=12, and editing a model's id
        // makes it aim at that new id.
        databaseStatement.bindLong(1, emojiItem.id);
        databaseStatement.bindStringOrNull(2, emojiItem.pic1);
        databaseStatement.bindStringOrNull(3, emojiItem.pic2);
        databaseStatement.bindStringOrNull(4, emojiItem.pic3);
        databaseStatement.bindStringOrNull(5, emojiItem.pic4);
        databaseStatement.bindLong(6, emojiItem.type);
        databaseStatement.bindLong(7, emojiItem.id);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, EmojiItem emojiItem) {
        databaseStatement.bindLong(1, emojiItem.id);
    }

    // fills the model from the current cursor row
    @Override
    public final void loadFromCursor(FlowCursor cursorReader, EmojiItem emojiItem) {
        // Columns are read by name, so select order is irrelevant; a NULL or absent column gives
        // the getter's default instead of an error.
        emojiItem.id = cursorReader.getIntOrDefault("id");
        emojiItem.pic1 = cursorReader.getStringOrDefault("pic1");
        emojiItem.pic2 = cursorReader.getStringOrDefault("pic2");
        emojiItem.pic3 = cursorReader.getStringOrDefault("pic3");
        emojiItem.pic4 = cursorReader.getStringOrDefault("pic4");
        emojiItem.type = cursorReader.getIntOrDefault("type");
    }

    // primary key condition: id
    @Override
    public final OperatorGroup getPrimaryConditionClause(EmojiItem emodel) {
        // Only id goes into the key clause, so exists matches a row by id whatever its picture and
        // type values.
        OperatorGroup c = OperatorGroup.clause();
        c.and(idProperty.eq(emodel.id));
        return c;
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS keeps an existing table and its rows if creation runs again.
        return "CREATE TABLE IF NOT EXISTS `EmojiItem`(`id` INTEGER, `pic1` TEXT, `pic2` TEXT, `pic3` TEXT, `pic4` TEXT, `type` INTEGER, PRIMARY KEY(`id`))";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // No conflict clause, so inserting an id that is already stored fails on the primary key.
        return "INSERT INTO `EmojiItem`(`id`,`pic1`,`pic2`,`pic3`,`pic4`,`type`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `EmojiItem` SET `id`=?,`pic1`=?,`pic2`=?,`pic3`=?,`pic4`=?,`type`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `EmojiItem` WHERE `id`=?";
    }

    // whether a row with the model's primary key exists
    @Override
    public final boolean exists(EmojiItem emodel, DatabaseWrapper db) {
        return SQLite.selectCountOf().from(EmojiItem.class).where(getPrimaryConditionClause(emodel)).hasData(db);
    }

    public EmojiItemTable(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

}
