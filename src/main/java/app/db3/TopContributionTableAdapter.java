/*
 * Maps IMTopContributionTable objects to and from the SQLite table of the same name under DBFlow's
 * ModelAdapter contract. Statements are bound by position, so every query string and binder must
 * keep the column order id, seqId, content, uid, while loadFromCursor reads columns by name. The
 * id column is AUTOINCREMENT: the insert query leaves it out for SQLite to assign, and
 * updateAutoIncrement writes a generated id back into the model. Exists, update and delete all key
 * on that id.
 */
package app.db3;

import android.content.ContentValues;

import chat.meme.inke.im.topContribution.IMTopContributionTable;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class TopContributionTableAdapter extends ModelAdapter<IMTopContributionTable> {

    /**
     * Typed column references for building queries against this table; each name matches a column
     * in getCreationQuery().
     */
    public static final Property<Integer> idProperty =
            new Property<Integer>(IMTopContributionTable.class, "id");

    public static final Property<String> seqIdProperty =
            new Property<String>(IMTopContributionTable.class, "seqId");

    public static final Property<String> contentProperty =
            new Property<String>(IMTopContributionTable.class, "content");

    public static final Property<Long> uidProperty =
            new Property<Long>(IMTopContributionTable.class, "uid");

    /**
     * Listed in table column order.
     */
    public static final IProperty[] allProperties = new IProperty[]{
            idProperty, seqIdProperty, contentProperty, uidProperty
    };

    public TopContributionTableAdapter(DatabaseDefinition databaseHolder) {
        super(databaseHolder);
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, IMTopContributionTable model) {
        // Puts id first and reuses the insert-value binder for the other three, so full
        // ContentValues carry all four columns while insert values carry only three.
        contentValues.put("`id`", model.id);
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, IMTopContributionTable model, int start) {
        // start is 0 for the id-less insert in getInsertStatementQuery(), giving indexes 1 to 3, and 1 when id sits at
        // index 1 as in getCompiledStatementQuery(), giving 2 to 4.
        statement.bindStringOrNull(1 + start, model.seqId);
        statement.bindStringOrNull(2 + start, model.content);
        // uid is bound as a long for the INTEGER column.
        statement.bindLong(3 + start, model.uid);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, IMTopContributionTable model) {
        // Keys are backtick-quoted column names; id is left out so an insert lets SQLite assign
        // it.
        contentValues.put("`seqId`", model.seqId);
        contentValues.put("`content`", model.content);
        contentValues.put("`uid`", model.uid);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, IMTopContributionTable model) {
        // Binds id at index 1, then an offset of 1 shifts seqId, content and uid to indexes 2 to 4
        // of the four-placeholder insert in getCompiledStatementQuery().
        statement.bindLong(1, model.id);
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, IMTopContributionTable model) {
        // id is bound twice, matching getUpdateStatementQuery(): index 1 sets `id` and index 5 is the WHERE `id`=? key,
        // so both must be the same value.
        statement.bindLong(1, model.id);
        // Indexes 2 to 4 follow the SET column order seqId, content, uid.
        statement.bindStringOrNull(1 + 1, model.seqId);
        statement.bindStringOrNull(2 + 1, model.content);
        statement.bindLong(3 + 1, model.uid);
        statement.bindLong(4 + 1, model.id);
    }

    @Override
    public final boolean exists(IMTopContributionTable model, DatabaseWrapper wrapper) {
        // An id of zero or below counts as not stored without any query; otherwise it defers to
        // hasData on a query built from the id clause in getPrimaryConditionClause().
        return model.id > 0 && SQLite.selectCountOf().from(IMTopContributionTable.class).where(getPrimaryConditionClause(model)).hasData
                (wrapper);
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(IMTopContributionTable model) {
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        // Keyed on id alone; because id is the primary key, the clause matches at most one row.
        clause.and(idProperty.eq(model.id));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, IMTopContributionTable model) {
        // Column names read here must match those in the CREATE TABLE string in getCreationQuery().
        model.id = cursor.getIntOrDefault("id");
        model.seqId = cursor.getStringOrDefault("seqId");
        model.content = cursor.getStringOrDefault("content");
        model.uid = cursor.getLongOrDefault("uid");
    }

    @Override
    public final Class<IMTopContributionTable> getModelClass() {
        return IMTopContributionTable.class;
    }

    @Override
    public final String getTableName() {
        // Returned with backticks so it can be placed into SQL as is.
        return "`IMTopContributionTable`";
    }

    @Override
    public final com.raizlabs.android.dbflow.structure.cache.ModelCache<IMTopContributionTable> createModelCache() {
        // Supplies a map-based cache for loaded models.
        return new com.raizlabs.android.dbflow.structure.cache.SimpleMapCache<IMTopContributionTable>();
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Used with bindToStatement, which fills all four placeholders, including an explicit id.
        return "INSERT INTO `IMTopContributionTable`(`id`,`seqId`,`content`,`uid`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // Its one placeholder is filled with the model's id by bindToDeleteStatement.
        return "DELETE FROM `IMTopContributionTable` WHERE `id`=?";
    }

    @Override
    public final String getCreationQuery() {
        // AUTOINCREMENT makes SQLite hand out increasing ids that are not reused after rows are
        // deleted; IF NOT EXISTS makes repeated creation harmless.
        return "CREATE TABLE IF NOT EXISTS `IMTopContributionTable`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `seqId` TEXT, `content` TEXT, `uid` INTEGER)";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Used with bindToInsertStatement at offset 0; leaving out id lets SQLite assign the next
        // one.
        return "INSERT INTO `IMTopContributionTable`(`seqId`,`content`,`uid`) VALUES (?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Five placeholders: four SET values, then the WHERE key.
        return "UPDATE `IMTopContributionTable` SET `id`=?,`seqId`=?,`content`=?,`uid`=? WHERE `id`=?";
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, IMTopContributionTable model) {
        statement.bindLong(1, model.id);
    }

    @Override
    public final Number getAutoIncrementingId(IMTopContributionTable model) {
        // Exposes id as the auto-increment value; an id of 0 or below here is what exists() treats
        // as unsaved.
        return model.id;
    }

    @Override
    public final void updateAutoIncrement(IMTopContributionTable model, Number id) {
        // Narrows the generated Number with intValue before storing it in the model.
        model.id = id.intValue();
    }

    @Override
    public final IMTopContributionTable newInstance() {
        return new IMTopContributionTable();
    }
}
