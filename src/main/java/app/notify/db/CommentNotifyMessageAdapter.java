/*
 * Maps CommentNotifyMessage objects to and from the CommentNotifyMessage SQLite table for DBFlow.
 * Its 17 columns appear in one fixed order, shared by the column property array, the insert and
 * update SQL and every bind method, so each positional parameter lines up with its column name.
 * Rows are keyed by the pair fromAccount and commentId, and that pair drives the primary
 * condition, exists, the update WHERE clause and delete. The userInfo object is stored only as its
 * account string and is turned back into a NotifyUserInfo by a second query when a row is read,
 * while saveForeignKeys saves that user row.
 */
package app.notify.db;

import android.content.ContentValues;

import chat.meme.inke.im.notification.NotifyUserInfo;
import chat.meme.inke.im.notification.NotifyUserInfoTable;
import chat.meme.inke.im.notification.message.CommentNotifyMessage;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class CommentNotifyMessageAdapter extends com.raizlabs.android.dbflow.structure.ModelAdapter<CommentNotifyMessage> {
    /**
     * Each Property names one table column for typed queries, so its string must match the column
     * name used in getCreationQuery and the SQL strings.
     */
    public static final Property<String> fromAccountProperty = new Property<>(CommentNotifyMessage.class, "fromAccount");
    public static final Property<String> operationProperty = new Property<>(CommentNotifyMessage.class, "operation");
    /**
     * Holds the account of the linked NotifyUserInfo rather than a plain message field; it is the
     * foreign-key column.
     */
    public static final Property<String> userInfoAccountProperty = new Property<>(CommentNotifyMessage.class, "userInfo_account");
    /**
     * Typed as Boolean, although the column is INTEGER and holds 1 or 0.
     */
    public static final Property<Boolean> readStateProperty = new Property<>(CommentNotifyMessage.class, "readState");
    public static final Property<Long> timeProperty = new Property<>(CommentNotifyMessage.class, "time");
    public static final Property<String> ownIdProperty = new Property<>(CommentNotifyMessage.class, "ownId");
    public static final Property<Long> replyToProperty = new Property<>(CommentNotifyMessage.class, "replyTo");
    public static final Property<String> replyToNameProperty = new Property<>(CommentNotifyMessage.class, "replyToName");
    public static final Property<String> coverUrlProperty = new Property<>(CommentNotifyMessage.class, "coverUrl");
    public static final Property<Long> authorUidProperty = new Property<>(CommentNotifyMessage.class, "authorUid");
    public static final Property<String> contentProperty = new Property<>(CommentNotifyMessage.class, "content");

    public static final Property<Long> commentIdProperty = new Property<>(CommentNotifyMessage.class, "commentId");

    public static final Property<Long> momentIdProperty = new Property<>(CommentNotifyMessage.class, "momentId");

    public static final Property<Long> ctimeProperty = new Property<>(CommentNotifyMessage.class, "ctime");

    public static final Property<Boolean> withMePetProperty = new Property<>(CommentNotifyMessage.class, "withMePet");

    public static final Property<String> mePetListProperty = new Property<>(CommentNotifyMessage.class, "mePetList");

    public static final Property<String> mePetNickProperty = new Property<>(CommentNotifyMessage.class, "mePetNick");
    /**
     * Lists all 17 columns in the same order as the table definition and the insert statement.
     */
    public static final IProperty[] allColumnProperties = {fromAccountProperty, operationProperty, userInfoAccountProperty, readStateProperty, timeProperty, ownIdProperty,
            replyToProperty, replyToNameProperty, coverUrlProperty, authorUidProperty, contentProperty, commentIdProperty, momentIdProperty, ctimeProperty,
            withMePetProperty, mePetListProperty, mePetNickProperty};

    /**
     * Fills ContentValues keyed by backquoted column names, for inserts that take a ContentValues
     * map instead of a prepared statement.
     */
    @Override
    public final void bindToInsertValues(ContentValues contentValues, CommentNotifyMessage commentNotifyMessage) {
        contentValues.put("`fromAccount`", commentNotifyMessage.fromAccount);
        contentValues.put("`operation`", commentNotifyMessage.operation);
        // A missing userInfo is written as an explicit SQL NULL in the foreign-key column, so no
        // null object is dereferenced.
        if (commentNotifyMessage.userInfo != null) {
            contentValues.put("`userInfo_account`", commentNotifyMessage.userInfo.account);
        } else {
            contentValues.putNull("`userInfo_account`");
        }
        // Booleans are stored as 1 or 0 because the column is INTEGER; loadFromCursor reads them
        // back with getBoolean.
        contentValues.put("`readState`", Integer.valueOf(commentNotifyMessage.readState ? 1 : 0));
        contentValues.put("`time`", Long.valueOf(commentNotifyMessage.time));
        contentValues.put("`ownId`", commentNotifyMessage.ownId);
        contentValues.put("`replyTo`", Long.valueOf(commentNotifyMessage.replyTo));
        contentValues.put("`replyToName`", commentNotifyMessage.replyToName);
        contentValues.put("`coverUrl`", commentNotifyMessage.coverUrl);
        contentValues.put("`authorUid`", Long.valueOf(commentNotifyMessage.authorUid));
        contentValues.put("`content`", commentNotifyMessage.content);
        contentValues.put("`commentId`", Long.valueOf(commentNotifyMessage.commentId));
        contentValues.put("`momentId`", Long.valueOf(commentNotifyMessage.momentId));
        contentValues.put("`ctime`", Long.valueOf(commentNotifyMessage.ctime));
        contentValues.put("`withMePet`", Integer.valueOf(commentNotifyMessage.withMePet ? 1 : 0));
        contentValues.put("`mePetList`", commentNotifyMessage.mePetList);
        contentValues.put("`mePetNick`", commentNotifyMessage.mePetNick);
    }

    /**
     * Binds the 17 insert parameters in the column order of getInsertStatementQuery, with n2 added
     * to every index: with n2 = 0, fromAccount goes to parameter 1 and mePetNick to 17, and with
     * n2 = 3 they go to 4 and 20.
     */
    @Override
    public final void bindToInsertStatement(
            DatabaseStatement databaseStatement, CommentNotifyMessage commentNotifyMessage, int n2) {
        databaseStatement.bindStringOrNull(1 + n2, commentNotifyMessage.fromAccount);
        databaseStatement.bindStringOrNull(2 + n2, commentNotifyMessage.operation);
        if (commentNotifyMessage.userInfo != null) {
            databaseStatement.bindStringOrNull(3 + n2, commentNotifyMessage.userInfo.account);
        } else {
            // With no user attached, parameter 3 is bound to NULL, which leaves the foreign-key
            // column empty.
            databaseStatement.bindNull(3 + n2);
        }
        databaseStatement.bindLong(4 + n2, commentNotifyMessage.readState ? 1L : 0L);
        databaseStatement.bindLong(5 + n2, commentNotifyMessage.time);
        databaseStatement.bindStringOrNull(6 + n2, commentNotifyMessage.ownId);
        databaseStatement.bindLong(7 + n2, commentNotifyMessage.replyTo);
        databaseStatement.bindStringOrNull(8 + n2, commentNotifyMessage.replyToName);
        databaseStatement.bindStringOrNull(9 + n2, commentNotifyMessage.coverUrl);
        databaseStatement.bindLong(10 + n2, commentNotifyMessage.authorUid);
        databaseStatement.bindStringOrNull(11 + n2, commentNotifyMessage.content);
        databaseStatement.bindLong(12 + n2, commentNotifyMessage.commentId);
        databaseStatement.bindLong(13 + n2, commentNotifyMessage.momentId);
        databaseStatement.bindLong(14 + n2, commentNotifyMessage.ctime);
        // withMePet is bound as 1 or 0, the same encoding as readState.
        databaseStatement.bindLong(15 + n2, (long) (commentNotifyMessage.withMePet ? 1 : 0));
        databaseStatement.bindStringOrNull(16 + n2, commentNotifyMessage.mePetList);
        databaseStatement.bindStringOrNull(17 + n2, commentNotifyMessage.mePetNick);
    }

    /**
     * Parameters 1 to 17 fill the SET list of getUpdateStatementQuery in column order, and 18 and
     * 19 fill its WHERE clause, so the row updated is the one whose fromAccount and commentId
     * equal the object's.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, CommentNotifyMessage commentNotifyMessage) {
        databaseStatement.bindStringOrNull(1, commentNotifyMessage.fromAccount);
        databaseStatement.bindStringOrNull(2, commentNotifyMessage.operation);
        if (commentNotifyMessage.userInfo != null) {
            databaseStatement.bindStringOrNull(3, commentNotifyMessage.userInfo.account);
        } else {
            databaseStatement.bindNull(3);
        }
        databaseStatement.bindLong(4, commentNotifyMessage.readState ? 1L : 0L);
        databaseStatement.bindLong(5, commentNotifyMessage.time);
        databaseStatement.bindStringOrNull(6, commentNotifyMessage.ownId);
        databaseStatement.bindLong(7, commentNotifyMessage.replyTo);
        databaseStatement.bindStringOrNull(8, commentNotifyMessage.replyToName);
        databaseStatement.bindStringOrNull(9, commentNotifyMessage.coverUrl);
        databaseStatement.bindLong(10, commentNotifyMessage.authorUid);
        databaseStatement.bindStringOrNull(11, commentNotifyMessage.content);
        databaseStatement.bindLong(12, commentNotifyMessage.commentId);
        databaseStatement.bindLong(13, commentNotifyMessage.momentId);
        databaseStatement.bindLong(14, commentNotifyMessage.ctime);
        databaseStatement.bindLong(15, (long) (commentNotifyMessage.withMePet ? 1 : 0));
        databaseStatement.bindStringOrNull(16, commentNotifyMessage.mePetList);
        databaseStatement.bindStringOrNull(17, commentNotifyMessage.mePetNick);
        // The key is bound again here for WHERE; because the same values also go into SET, an
        // update never changes the key of the row it matches.
        databaseStatement.bindStringOrNull(18, commentNotifyMessage.fromAccount);
        databaseStatement.bindLong(19, commentNotifyMessage.commentId);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, CommentNotifyMessage commentNotifyMessage) {
        // Binds the two key parts in the order the DELETE WHERE clause names them, fromAccount
        // first and commentId second.
        databaseStatement.bindStringOrNull(1, commentNotifyMessage.fromAccount);
        databaseStatement.bindLong(2, commentNotifyMessage.commentId);
    }

    @Override
    public final Class<CommentNotifyMessage> getModelClass() {
        return CommentNotifyMessage.class;
    }

    @Override
    public final CommentNotifyMessage newInstance() {
        return new CommentNotifyMessage();
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(CommentNotifyMessage commentNotifyMessage) {

        // Builds fromAccount = value AND commentId = value; exists uses this condition to find the
        // row for this object.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(fromAccountProperty.eq(commentNotifyMessage.fromAccount));
        clause.and(commentIdProperty.eq(Long.valueOf(commentNotifyMessage.commentId)));
        return clause;
    }

    @Override
    public final String getInsertStatementQuery() {
        // The order of this column list is what the parameter positions in bindToInsertStatement
        // depend on.
        return "INSERT INTO `CommentNotifyMessage`(`fromAccount`,`operation`,`userInfo_account`,`readState`,`time`,`ownId`,`replyTo`,`replyToName`,`coverUrl`,`authorUid`,`content`,`commentId`,`momentId`,`ctime`,`withMePet`,`mePetList`,`mePetNick`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * Reads every column by name, so the cursor's column order does not matter; string and long
     * columns that are absent or NULL take the defaults of the OrDefault getters.
     */
    @Override
    public final void loadFromCursor(FlowCursor cursorReader, CommentNotifyMessage commentNotifyMessage) {
        commentNotifyMessage.fromAccount = cursorReader.getStringOrDefault("fromAccount");
        commentNotifyMessage.operation = cursorReader.getStringOrDefault("operation");
        // If the foreign-key column is present and non-null, the matching NotifyUserInfo is
        // fetched by account in a second query, so each loaded message can cost one extra lookup;
        // if no user row matches, querySingle yields null.
        int columnIndex = cursorReader.getColumnIndex("userInfo_account");
        if (columnIndex != -1 && !cursorReader.isNull(columnIndex)) {
            commentNotifyMessage.userInfo = SQLite.select().from(NotifyUserInfo.class).where(NotifyUserInfoTable.accountProperty.eq(cursorReader.getString(columnIndex))).querySingle();
        } else {
            commentNotifyMessage.userInfo = null;
        }
        // getColumnIndex returns -1 when the cursor lacks the column, as with a partial
        // projection; in that case, or on NULL, readState falls back to false.
        columnIndex = cursorReader.getColumnIndex("readState");
        if (columnIndex != -1 && !cursorReader.isNull(columnIndex)) {
            commentNotifyMessage.readState = cursorReader.getBoolean(columnIndex);
        } else {
            commentNotifyMessage.readState = false;
        }
        commentNotifyMessage.time = cursorReader.getLongOrDefault("time");
        commentNotifyMessage.ownId = cursorReader.getStringOrDefault("ownId");
        commentNotifyMessage.replyTo = cursorReader.getLongOrDefault("replyTo");
        commentNotifyMessage.replyToName = cursorReader.getStringOrDefault("replyToName");
        commentNotifyMessage.coverUrl = cursorReader.getStringOrDefault("coverUrl");
        commentNotifyMessage.authorUid = cursorReader.getLongOrDefault("authorUid");
        commentNotifyMessage.content = cursorReader.getStringOrDefault("content");
        commentNotifyMessage.commentId = cursorReader.getLongOrDefault("commentId");
        commentNotifyMessage.momentId = cursorReader.getLongOrDefault("momentId");
        commentNotifyMessage.ctime = cursorReader.getLongOrDefault("ctime");
        // withMePet follows the same rule as readState: missing or NULL reads as false.
        columnIndex = cursorReader.getColumnIndex("withMePet");
        if (columnIndex != -1 && !cursorReader.isNull(columnIndex)) {
            commentNotifyMessage.withMePet = cursorReader.getBoolean(columnIndex);
        } else {
            commentNotifyMessage.withMePet = false;
        }
        commentNotifyMessage.mePetList = cursorReader.getStringOrDefault("mePetList");
        commentNotifyMessage.mePetNick = cursorReader.getStringOrDefault("mePetNick");
    }

    @Override
    public final boolean exists(CommentNotifyMessage commentNotifyMessage, DatabaseWrapper databaseWrapper) {
        // Counts the rows that match the composite key; hasData is true when that count is above
        // zero.
        return SQLite.selectCountOf().from(CommentNotifyMessage.class).where(getPrimaryConditionClause(commentNotifyMessage)).hasData(databaseWrapper);
    }

    @Override
    public final void saveForeignKeys(CommentNotifyMessage commentNotifyMessage, DatabaseWrapper databaseWrapper) {
        // Saves the attached NotifyUserInfo through the same wrapper, so the account named in
        // userInfo_account has a row; with no user, nothing is written.
        if (commentNotifyMessage.userInfo != null) {
            commentNotifyMessage.userInfo.save(databaseWrapper);
        }
    }

    @Override
    public final String getDeleteStatementQuery() {
        // Deletes by the full composite key, so it removes at most one row.
        return "DELETE FROM `CommentNotifyMessage` WHERE `fromAccount`=? AND `commentId`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // The key columns appear in SET as well as in WHERE, which makes 19 placeholders in all;
        // bindToUpdateStatement supplies all 19.
        return "UPDATE `CommentNotifyMessage` SET `fromAccount`=?,`operation`=?,`userInfo_account`=?,`readState`=?,`time`=?,`ownId`=?,`replyTo`=?,`replyToName`=?,`coverUrl`=?,`authorUid`=?,`content`=?,`commentId`=?,`momentId`=?,`ctime`=?,`withMePet`=?,`mePetList`=?,`mePetNick`=? WHERE `fromAccount`=? AND `commentId`=?";
    }

    @Override
    public final String getCreationQuery() {
        // Creates the table with a composite primary key on fromAccount and commentId and a
        // foreign key from userInfo_account to the account column of the NotifyUserInfo table,
        // whose name is looked up through FlowManager when the query is built. NO ACTION means
        // that changing or deleting a user row does not cascade to these messages.
        return "CREATE TABLE IF NOT EXISTS `CommentNotifyMessage`(`fromAccount` TEXT, `operation` TEXT, `userInfo_account` TEXT, `readState` INTEGER, `time` INTEGER, `ownId` TEXT, `replyTo` INTEGER, `replyToName` TEXT, `coverUrl` TEXT, `authorUid` INTEGER, `content` TEXT, `commentId` INTEGER, `momentId` INTEGER, `ctime` INTEGER, `withMePet` INTEGER, `mePetList` TEXT, `mePetNick` TEXT, PRIMARY KEY(`fromAccount`, `commentId`), FOREIGN KEY(`userInfo_account`) REFERENCES " + FlowManager.getTableName(NotifyUserInfo.class) + "(`account`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final String getTableName() {
        // Returned in backquotes, the same way the SQL strings quote the table name.
        return "`CommentNotifyMessage`";
    }

    /**
     * Passes the DatabaseDefinition for the database that owns this table straight to
     * ModelAdapter.
     */
    public CommentNotifyMessageAdapter(DatabaseDefinition definition) {
        super(definition);
    }
}
