/*
 * Maps FollowedUser objects to the FollowedUser SQLite table for DBFlow. It supplies column
 * properties for building queries, binds fields to insert, update and delete statements, and reads
 * rows back from cursors. Plain inserts leave out id so SQLite generates it, and
 * updateAutoIncrement then writes the generated key back into the object. Update and delete
 * address rows only by id.
 */
package chat.meme.inke.im.userinfo;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

/**
 * 关注用户列表
 */
public final class FollowedUserAdapter extends ModelAdapter<FollowedUser> {

    /**
     * FollowedUserRepository uses the followedUid and myUid properties in its where clauses.
     */
    public static final Property<Integer> idProperty
            = new Property<>(FollowedUser.class, "id");

    public static final Property<Long> followedUidProperty
            = new Property<>(FollowedUser.class, "followedUid");

    public static final Property<Long> myUidProperty
            = new Property<>(FollowedUser.class, "myUid");

    public final static IProperty[] allProperties = {idProperty, followedUidProperty, myUidProperty};

    public FollowedUserAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<FollowedUser> getModelClass() {
        return FollowedUser.class;
    }

    @Override
    public final String getTableName() {
        return "`FollowedUser`";
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, FollowedUser model, int start) {
        // The offset lets two statements share this binding: a start of 0 fills placeholders 1 and
        // 2 of the insert query, and bindToStatement passes 1 after binding id, so these fill 2
        // and 3 of the compiled query.
        sqLiteStatement.bindLong(start + 1, model.followedUid);
        sqLiteStatement.bindLong(start + 2, model.myUid);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, FollowedUser model) {
        contentValues.put("`followedUid`", model.followedUid);
        contentValues.put("`myUid`", model.myUid);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, FollowedUser model) {
        // Id is bound twice because the update query has four placeholders: the SET id value first
        // and the WHERE id condition last.
        sqLiteStatement.bindLong(1, model.id);
        sqLiteStatement.bindLong(2, model.followedUid);
        sqLiteStatement.bindLong(3, model.myUid);
        sqLiteStatement.bindLong(4, model.id);

    }

    @Override
    public final Number getAutoIncrementingId(FollowedUser followedUser) {
        return followedUser.id;
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Includes id, matching bindToStatement, while the insert query below leaves id out so
        // SQLite assigns it.
        return "INSERT INTO `FollowedUser`(`id`,`followedUid`,`myUid`) VALUES (?,?,?)";
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `FollowedUser`(`followedUid`,`myUid`) VALUES (?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `FollowedUser` SET `id`=?,`followedUid`=?,`myUid`=? WHERE `id`=?";
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement sqLiteStatement, FollowedUser model) {
        sqLiteStatement.bindLong(1, model.id);
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `FollowedUser` WHERE `id`=?";
    }

    @Override
    public final String getCreationQuery() {
        // Id is the only key, so the table allows more than one row with the same followedUid and
        // myUid pair.
        return "CREATE TABLE IF NOT EXISTS `FollowedUser`("
                + "`id` INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "`followedUid` INTEGER, `myUid` INTEGER)";
    }

    @Override
    public final void loadFromCursor(FlowCursor cursorReader, FollowedUser model) {
        model.id = cursorReader.getIntOrDefault("id");
        model.followedUid = cursorReader.getLongOrDefault("followedUid");
        model.myUid = cursorReader.getLongOrDefault("myUid");
    }

    @Override
    public final boolean exists(FollowedUser model, DatabaseWrapper wrapper) {
        // An id of 0 or less means the row was never inserted, so this returns false without
        // running a query and a save becomes an insert.
        return model.id > 0 && SQLite.selectCountOf().from(FollowedUser.class)
                .where(getPrimaryConditionClause(model))
                .hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(FollowedUser model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(idProperty.eq(model.id));
        return clause;
    }

    @Override
    public final void updateAutoIncrement(FollowedUser model, Number id) {
        // Called after an insert to copy the generated key into the object, which later updates
        // and deletes use.
        model.id = id.intValue();
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, FollowedUser model) {
        contentValues.put("`id`", model.id);
        bindToInsertValues(contentValues, model);
    }

    @Override
    public final void bindToStatement(DatabaseStatement sqLiteStatement, FollowedUser model) {
        sqLiteStatement.bindLong(1, model.id);
        bindToInsertStatement(sqLiteStatement, model, 1);
    }

    @Override
    public final ModelSaver<FollowedUser> createSingleModelSaver() {
        // The auto-increment saver decides between insert and update by the id, using exists
        // above.
        return new AutoIncrementModelSaver<>();
    }

    @Override
    public final FollowedUser newInstance() {
        return new FollowedUser();
    }
}
