/*
 * Maps UserBehavior objects to and from the `UserBehavior` SQLite table for DBFlow: an integer uid
 * primary key, a text date, and three integer columns named closed, send and show. DBFlow takes
 * the SQL strings from the query getters and fills their placeholders through the bind methods, so
 * each binder must follow the column order of its statement. The Property constants double as
 * column handles for where clauses elsewhere, and getPrimaryConditionClause gives the uid match
 * that exists uses to tell whether a row is present.
 */
package account;

import android.content.ContentValues;

import chat.meme.inke.im.database.UserBehavior;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class UserBehaviorAdapter extends ModelAdapter<UserBehavior> {
    public static final Property<Long> UID = new Property<>(UserBehavior.class, "uid");
    public static final Property<String> DATE = new Property<>(UserBehavior.class, "date");
    public static final Property<Integer> CLOSED = new Property<>(UserBehavior.class, "closed");
    public static final Property<Integer> SEND = new Property<>(UserBehavior.class, "send");
    public static final Property<Integer> SHOW = new Property<>(UserBehavior.class, "show");
    /**
     * Column order matches the insert and update statements below.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {UID, DATE, CLOSED, SEND, SHOW};

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, UserBehavior userBehavior, int i) {
        // With offset i = 0, the five values fill placeholders 1 to 5 of getInsertStatementQuery
        // in the order uid, date, closed, send, show; the int columns are widened to long for
        // binding, and only date can be bound as NULL.
        databaseStatement.bindLong(i + 1, userBehavior.uid);
        databaseStatement.bindStringOrNull(i + 2, userBehavior.date);
        databaseStatement.bindLong(i + 3, userBehavior.closed);
        databaseStatement.bindLong(i + 4, userBehavior.send);
        databaseStatement.bindLong(i + 5, userBehavior.show);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, UserBehavior userBehavior) {
        // Numbers are boxed because ContentValues stores objects; keys keep the backtick quoting
        // of the SQL strings.
        contentValues.put("`uid`", Long.valueOf(userBehavior.uid));
        contentValues.put("`date`", userBehavior.date);
        contentValues.put("`closed`", Integer.valueOf(userBehavior.closed));
        contentValues.put("`send`", Integer.valueOf(userBehavior.send));
        contentValues.put("`show`", Integer.valueOf(userBehavior.show));
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, UserBehavior userBehavior) {
        // Placeholders 1 to 5 rewrite every column and 6 fills the WHERE clause with the same uid,
        // so the update finds the row by its key and leaves the key unchanged.
        databaseStatement.bindLong(1, userBehavior.uid);
        databaseStatement.bindStringOrNull(2, userBehavior.date);
        databaseStatement.bindLong(3, userBehavior.closed);
        databaseStatement.bindLong(4, userBehavior.send);
        databaseStatement.bindLong(5, userBehavior.show);
        databaseStatement.bindLong(6, userBehavior.uid);
    }

    @Override
    public final boolean exists(UserBehavior userBehavior, DatabaseWrapper databaseWrapper) {
        // Counts rows that match the uid clause; as uid is the primary key, at most one row can
        // match.
        return SQLite.selectCountOf().from(UserBehavior.class).where(getPrimaryConditionClause(userBehavior)).hasData(databaseWrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(UserBehavior userBehavior) {
        OperatorGroup c = OperatorGroup.clause();
        // Only uid forms the key, so two objects with equal uid refer to the same row whatever
        // their other columns hold.
        c.and(UID.eq(Long.valueOf(userBehavior.uid)));
        return c;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursorReader, UserBehavior userBehavior) {
        // Absent or null columns fall back to DBFlow's defaults: 0 for the numeric fields and null
        // for date.
        userBehavior.uid = cursorReader.getLongOrDefault("uid");
        userBehavior.date = cursorReader.getStringOrDefault("date");
        userBehavior.closed = cursorReader.getIntOrDefault("closed");
        userBehavior.send = cursorReader.getIntOrDefault("send");
        userBehavior.show = cursorReader.getIntOrDefault("show");
    }

    public UserBehaviorAdapter(DatabaseDefinition definition) {
        super(definition);
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `UserBehavior` WHERE `uid`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `UserBehavior` SET `uid`=?,`date`=?,`closed`=?,`send`=?,`show`=? WHERE `uid`=?";
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, UserBehavior userBehavior) {
        // Binds the only placeholder of getDeleteStatementQuery.
        databaseStatement.bindLong(1, userBehavior.uid);
    }

    @Override
    public final UserBehavior newInstance() {
        return new UserBehavior();
    }

    @Override
    public final Class<UserBehavior> getModelClass() {
        return UserBehavior.class;
    }

    @Override
    public final String getTableName() {
        return "`UserBehavior`";
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `UserBehavior`(`uid`,`date`,`closed`,`send`,`show`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS leaves an already created table untouched, so a changed column list here
        // does not alter it; the primary key keeps uid values unique.
        return "CREATE TABLE IF NOT EXISTS `UserBehavior`(`uid` INTEGER, `date` TEXT, `closed` INTEGER, `send` INTEGER, `show` INTEGER, PRIMARY KEY(`uid`))";
    }
}
