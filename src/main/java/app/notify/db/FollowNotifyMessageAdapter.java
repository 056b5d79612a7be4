/*
 * Maps FollowNotifyMessage objects to and from the FollowNotifyMessage SQLite table for DBFlow.
 * Its six columns appear in one fixed order, shared by the property array, the SQL strings and the
 * bind methods. Unlike the comment table, the key is fromAccount alone, so there is at most one
 * row per sending account, and a later message from the same account matches that existing row.
 * The userInfo object is stored as its account and is looked up again as a NotifyUserInfo when a
 * row is read.
 */
package app.notify.db;

import android.content.ContentValues;

import chat.meme.inke.im.notification.NotifyUserInfo;
import chat.meme.inke.im.notification.NotifyUserInfoTable;
import chat.meme.inke.im.notification.message.FollowNotifyMessage;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class FollowNotifyMessageAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter<FollowNotifyMessage> {
    /**
     * Each Property names one column for typed queries, and its string must match the column name
     * in getCreationQuery.
     */
    public static final Property<String> fromAccountProperty = new Property<>(FollowNotifyMessage.class, "fromAccount");
    public static final Property<String> operationProperty = new Property<>(FollowNotifyMessage.class, "operation");
    /**
     * Holds the linked user's account; it is the foreign-key column, not a field of the message.
     */
    public static final Property<String> userInfoAccountProperty = new Property<>(FollowNotifyMessage.class, "userInfo_account");
    public static final Property<Boolean> readStateProperty = new Property<>(FollowNotifyMessage.class, "readState");
    public static final Property<Long> timeProperty = new Property<>(FollowNotifyMessage.class, "time");
    public static final Property<String> ownIdProperty = new Property<>(FollowNotifyMessage.class, "ownId");

    /**
     * Lists the six columns in table order, the same order as the insert column list.
     */
    public static final IProperty[] allColumnProperties = {fromAccountProperty, operationProperty, userInfoAccountProperty, readStateProperty, timeProperty, ownIdProperty};

    @Override
    public final void bindToInsertValues(ContentValues contentValues, FollowNotifyMessage followNotifyMessage) {
        contentValues.put("`fromAccount`", followNotifyMessage.fromAccount);
        contentValues.put("`operation`", followNotifyMessage.operation);
        // A null userInfo becomes an explicit NULL in the foreign-key column instead of being
        // dereferenced.
        if (followNotifyMessage.userInfo != null) {
            contentValues.put("`userInfo_account`", followNotifyMessage.userInfo.account);
        } else {
            contentValues.putNull("`userInfo_account`");
        }
        // The boolean is stored as 1 or 0 in an INTEGER column.
        contentValues.put("`readState`", Integer.valueOf(followNotifyMessage.readState ? 1 : 0));
        contentValues.put("`time`", Long.valueOf(followNotifyMessage.time));
        contentValues.put("`ownId`", followNotifyMessage.ownId);
    }

    /**
     * Binds the six insert parameters in the order of getInsertStatementQuery, with each index
     * shifted by n2; with n2 = 0, fromAccount is parameter 1 and ownId is parameter 6.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, FollowNotifyMessage followNotifyMessage, int n2) {
        databaseStatement.bindStringOrNull(1 + n2, followNotifyMessage.fromAccount);
        databaseStatement.bindStringOrNull(2 + n2, followNotifyMessage.operation);
        if (followNotifyMessage.userInfo != null) {
            databaseStatement.bindStringOrNull(3 + n2, followNotifyMessage.userInfo.account);
        } else {
            databaseStatement.bindNull(3 + n2);
        }
        databaseStatement.bindLong(4 + n2, followNotifyMessage.readState ? 1L : 0L);
        databaseStatement.bindLong(5 + n2, followNotifyMessage.time);
        // n2 + 6 is the same position as 6 + n2, so ownId still lands last.
        databaseStatement.bindStringOrNull(n2 + 6, followNotifyMessage.ownId);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, FollowNotifyMessage followNotifyMessage) {
        // Parameters 1 to 6 fill the SET list in column order.
        databaseStatement.bindStringOrNull(1, followNotifyMessage.fromAccount);
        databaseStatement.bindStringOrNull(2, followNotifyMessage.operation);
        if (followNotifyMessage.userInfo != null) {
            databaseStatement.bindStringOrNull(3, followNotifyMessage.userInfo.account);
        } else {
            databaseStatement.bindNull(3);
        }
        databaseStatement.bindLong(4, followNotifyMessage.readState ? 1L : 0L);
        databaseStatement.bindLong(5, followNotifyMessage.time);
        databaseStatement.bindStringOrNull(6, followNotifyMessage.ownId);
        // Parameter 7 is the WHERE key; since SET writes the same fromAccount, an update never
        // changes the key of the row it matches.
        databaseStatement.bindStringOrNull(7, followNotifyMessage.fromAccount);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, FollowNotifyMessage followNotifyMessage) {
        // Deletes by fromAccount alone, which removes that account's single row.
        databaseStatement.bindStringOrNull(1, followNotifyMessage.fromAccount);
    }

    @Override
    public final Class<FollowNotifyMessage> getModelClass() {
        return FollowNotifyMessage.class;
    }

    @Override
    public final FollowNotifyMessage newInstance() {
        return new FollowNotifyMessage();
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(FollowNotifyMessage followNotifyMessage) {

        // The match is on fromAccount alone, which is what exists and the update and delete
        // statements rely on.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(fromAccountProperty.eq(followNotifyMessage.fromAccount));
        return clause;
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `FollowNotifyMessage`(`fromAccount`,`operation`,`userInfo_account`,`readState`,`time`,`ownId`) VALUES (?,?,?,?,?,?)";
    }

    /**
     * Reads each column by name; absent or NULL strings and longs take the defaults of the
     * OrDefault getters.
     */
    @Override
    public final void loadFromCursor(FlowCursor cursorReader, FollowNotifyMessage followNotifyMessage) {
        followNotifyMessage.fromAccount = cursorReader.getStringOrDefault("fromAccount");
        followNotifyMessage.operation = cursorReader.getStringOrDefault("operation");
        // When the foreign-key column is present and non-null, a second query fetches the
        // NotifyUserInfo with that account; if none matches, querySingle yields null.
        int columnIndex = cursorReader.getColumnIndex("userInfo_account");
        if (columnIndex != -1 && !cursorReader.isNull(columnIndex)) {
            followNotifyMessage.userInfo = SQLite.select().from(NotifyUserInfo.class).where(NotifyUserInfoTable.accountProperty.eq(cursorReader.getString(columnIndex))).querySingle();
        } else {
            followNotifyMessage.userInfo = null;
        }
        // An index of -1 means the cursor lacks the column; in that case, or on NULL, readState
        // reads as false.
        columnIndex = cursorReader.getColumnIndex("readState");
        if (columnIndex != -1 && !cursorReader.isNull(columnIndex)) {
            followNotifyMessage.readState = cursorReader.getBoolean(columnIndex);
        } else {
            followNotifyMessage.readState = false;
        }
        followNotifyMessage.time = cursorReader.getLongOrDefault("time");
        followNotifyMessage.ownId = cursorReader.getStringOrDefault("ownId");
    }

    @Override
    public final boolean exists(FollowNotifyMessage followNotifyMessage, DatabaseWrapper databaseWrapper) {
        // True when at least one row has this object's fromAccount.
        return SQLite.selectCountOf().from(FollowNotifyMessage.class).where(getPrimaryConditionClause(followNotifyMessage)).hasData(databaseWrapper);
    }

    @Override
    public final void saveForeignKeys(FollowNotifyMessage followNotifyMessage, DatabaseWrapper databaseWrapper) {
        // Saves the attached user row through the same wrapper so the referenced account exists;
        // with no user, nothing happens.
        if (followNotifyMessage.userInfo != null) {
            followNotifyMessage.userInfo.save(databaseWrapper);
        }
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `FollowNotifyMessage` WHERE `fromAccount`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Seven placeholders in all: six in SET, plus the fromAccount key in WHERE.
        return "UPDATE `FollowNotifyMessage` SET `fromAccount`=?,`operation`=?,`userInfo_account`=?,`readState`=?,`time`=?,`ownId`=? WHERE `fromAccount`=?";
    }

    @Override
    public final String getCreationQuery() {
        // fromAccount is the sole primary key, and userInfo_account references the account column
        // of the NotifyUserInfo table, whose name is looked up through FlowManager; NO ACTION
        // means user-row changes do not cascade to these messages.
        return "CREATE TABLE IF NOT EXISTS `FollowNotifyMessage`(`fromAccount` TEXT, `operation` TEXT, `userInfo_account` TEXT, `readState` INTEGER, `time` INTEGER, `ownId` TEXT, PRIMARY KEY(`fromAccount`), FOREIGN KEY(`userInfo_account`) REFERENCES " + FlowManager.getTableName(NotifyUserInfo.class) + "(`account`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final String getTableName() {
        // Returned in backquotes to match the quoting in the SQL strings.
        return "`FollowNotifyMessage`";
    }

    /**
     * Passes the DatabaseDefinition for the database that owns this table straight to
     * ModelAdapter.
     */
    public FollowNotifyMessageAdapter(DatabaseDefinition definition) {
        super(definition);
    }
}
