/*
 * Maps PartyBkDesc objects to and from the PartyBkDesc SQLite table for DBFlow. It holds the name
 * and button text of each party background in each language, keyed on the pair (id, lang). DBFlow
 * builds statements from the SQL string getters, fills their "?" slots in column order through the
 * bind methods, and reads rows back through loadFromCursor. EmojiPoolManager selects rows on ID
 * and LANG to attach the app-language text to a background item.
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

public final class PartyBkDescAdapter extends ModelAdapter<PartyBkDesc> {
    /**
     * Column handles for typed where clauses; ID and LANG together select one row.
     */
    public static final Property<Integer> ID = new Property<>(PartyBkDesc.class, "id");
    public static final Property<String> LANG = new Property<>(PartyBkDesc.class, "lang");
    public static final Property<String> NAME = new Property<>(PartyBkDesc.class, "name");
    public static final Property<String> DESC = new Property<>(PartyBkDesc.class, "desc");
    public static final IProperty[] ALL_PROPERTIES = new IProperty[]{ID, LANG, NAME, DESC};

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, PartyBkDesc partyBkDesc) {
        databaseStatement.bindLong(1, partyBkDesc.id);
        databaseStatement.bindStringOrNull(2, partyBkDesc.lang);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, PartyBkDesc partyBkDesc, int i) {
        databaseStatement.bindLong(i + 1, partyBkDesc.id);
        databaseStatement.bindStringOrNull(i + 2, partyBkDesc.lang);
        databaseStatement.bindStringOrNull(i + 3, partyBkDesc.name);
        databaseStatement.bindStringOrNull(i + 4, partyBkDesc.desc);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, PartyBkDesc partyBkDesc) {
        contentValues.put("`id`", Integer.valueOf(partyBkDesc.id));
        contentValues.put("`lang`", partyBkDesc.lang);
        contentValues.put("`name`", partyBkDesc.name);
        contentValues.put("`desc`", partyBkDesc.desc);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, PartyBkDesc partyBkDesc) {
        databaseStatement.bindLong(1, partyBkDesc.id);
        databaseStatement.bindStringOrNull(2, partyBkDesc.lang);
        databaseStatement.bindStringOrNull(3, partyBkDesc.name);
        databaseStatement.bindStringOrNull(4, partyBkDesc.desc);
        databaseStatement.bindLong(5, partyBkDesc.id);
        databaseStatement.bindStringOrNull(6, partyBkDesc.lang);
    }

    @Override
    public final boolean exists(PartyBkDesc partyBkDesc, DatabaseWrapper databaseWrapper) {
        return SQLite.selectCountOf().from(PartyBkDesc.class).where(getPrimaryConditionClause(partyBkDesc)).hasData(databaseWrapper);
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(PartyBkDesc partyBkDesc) {
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        clause.and(ID.eq(Integer.valueOf(partyBkDesc.id)));
        clause.and(LANG.eq(partyBkDesc.lang));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursorReader, PartyBkDesc partyBkDesc) {
        partyBkDesc.id = cursorReader.getIntOrDefault("id");
        partyBkDesc.lang = cursorReader.getStringOrDefault("lang");
        partyBkDesc.name = cursorReader.getStringOrDefault("name");
        partyBkDesc.desc = cursorReader.getStringOrDefault("desc");
    }

    public PartyBkDescAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `PartyBkDesc` WHERE `id`=? AND `lang`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `PartyBkDesc` SET `id`=?,`lang`=?,`name`=?,`desc`=? WHERE `id`=? AND `lang`=?";
    }

    @Override
    public final PartyBkDesc newInstance() {
        return new PartyBkDesc();
    }

    @Override
    public final Class<PartyBkDesc> getModelClass() {
        return PartyBkDesc.class;
    }

    @Override
    public final String getTableName() {
        return "`PartyBkDesc`";
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `PartyBkDesc`(`id`,`lang`,`name`,`desc`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS leaves existing data in place. The composite key allows one row per
        // language for each background id.
        return "CREATE TABLE IF NOT EXISTS `PartyBkDesc`(`id` INTEGER, `lang` TEXT, `name` TEXT, `desc` TEXT, PRIMARY KEY(`id`, `lang`))";
    }
}
