/*
 * Maps LikeNotifyMessage objects to and from the LikeNotifyMessage SQLite table through DBFlow's
 * ModelAdapter hooks. Rows are keyed by the pair fromAccount and likeId. The key clause, the
 * UPDATE and DELETE WHERE clauses and the key binds all use that pair in that order. The user info
 * object is persisted only as its account string in userInfo_account. saveForeignKeys writes the
 * object, and loadFromCursor reloads it with a separate NotifyUserInfo query. Two booleans,
 * readState and withMePet, round-trip as INTEGER 1 or 0. The column order of the SQL strings,
 * allProperties and every bind method must stay aligned.
 */
package app.notify.db;

import android.content.ContentValues;

import chat.meme.inke.im.notification.NotifyUserInfo;
import chat.meme.inke.im.notification.NotifyUserInfoTable;
import chat.meme.inke.im.notification.message.LikeNotifyMessage;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class LikeNotifyMessageTable extends ModelAdapter<LikeNotifyMessage> {
    /**
     * Typed column handles for queries. Names must equal the column names in getCreationQuery,
     * including userInfo_account for the flattened reference.
     */
    public static final Property<String> fromAccount = new Property<>(LikeNotifyMessage.class, "fromAccount");
    public static final Property<String> operation = new Property<>(LikeNotifyMessage.class, "operation");
    public static final Property<String> userInfoAccount = new Property<>(LikeNotifyMessage.class, "userInfo_account");
    public static final Property<Boolean> readState = new Property<>(LikeNotifyMessage.class, "readState");
    public static final Property<Long> time = new Property<>(LikeNotifyMessage.class, "time");
    public static final Property<String> ownId = new Property<>(LikeNotifyMessage.class, "ownId");
    public static final Property<String> coverUrl = new Property<>(LikeNotifyMessage.class, "coverUrl");
    public static final Property<Long> likeId = new Property<>(LikeNotifyMessage.class, "likeId");
    public static final Property<Long> momentId = new Property<>(LikeNotifyMessage.class, "momentId");
    public static final Property<Long> ctime = new Property<>(LikeNotifyMessage.class, "ctime");
    public static final Property<Boolean> withMePet = new Property<>(LikeNotifyMessage.class, "withMePet");
    /**
     * Same order as the table columns and the INSERT column list.
     */
    public static final IProperty[] allProperties = new IProperty[]{fromAccount, operation, userInfoAccount, readState, time, ownId, coverUrl, likeId, momentId, ctime, withMePet};

    @Override
    public final Class<LikeNotifyMessage> getModelClass() {
        return LikeNotifyMessage.class;
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(LikeNotifyMessage model) {
        // fromAccount plus likeId is the composite primary key, so this clause matches at most one
        // row; exists builds on it.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(fromAccount.eq(model.fromAccount));
        // likeId is boxed to suit the Long-typed property.
        clause.and(likeId.eq(Long.valueOf(model.likeId)));
        return clause;
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, LikeNotifyMessage model, int start) {
        // Positions are 1-based plus start. With start 0 the eleven values land on placeholders 1
        // to 11 of getInsertStatementQuery; likeId is eighth, in the middle of the list, not last.
        statement.bindStringOrNull(start + 1, model.fromAccount);
        statement.bindStringOrNull(start + 2, model.operation);
        // Only the account is kept, and a null userInfo is written as SQL NULL instead of
        // dereferenced.
        if (model.userInfo != null) {
            statement.bindStringOrNull(start + 3, model.userInfo.account);
        } else {
            statement.bindNull(start + 3);
        }
        // Booleans become 1 or 0, so an unread message binds 0 here.
        statement.bindLong(start + 4, model.readState ? 1 : 0);
        statement.bindLong(start + 5, model.time);
        statement.bindStringOrNull(start + 6, model.ownId);
        statement.bindStringOrNull(start + 7, model.coverUrl);
        statement.bindLong(start + 8, model.likeId);
        statement.bindLong(start + 9, model.momentId);
        statement.bindLong(start + 10, model.ctime);
        // withMePet follows the same 1 or 0 encoding as readState.
        statement.bindLong(start + 11, model.withMePet ? 1 : 0);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, LikeNotifyMessage model) {
        // Positions 1 to 11 fill the SET list of getUpdateStatementQuery in column order, with no
        // start offset.
        statement.bindStringOrNull(1, model.fromAccount);
        statement.bindStringOrNull(2, model.operation);
        if (model.userInfo != null) {
            statement.bindStringOrNull(3, model.userInfo.account);
        } else {
            statement.bindNull(3);
        }
        statement.bindLong(4, model.readState ? 1 : 0);
        statement.bindLong(5, model.time);
        statement.bindStringOrNull(6, model.ownId);
        statement.bindStringOrNull(7, model.coverUrl);
        statement.bindLong(8, model.likeId);
        statement.bindLong(9, model.momentId);
        statement.bindLong(10, model.ctime);
        statement.bindLong(11, model.withMePet ? 1 : 0);
        // Primary key values for the WHERE clause
        statement.bindStringOrNull(12, model.fromAccount);
        // The order must match WHERE fromAccount=? AND likeId=?. The values are taken from the
        // current model, so editing a key field beforehand redirects the update to the row with
        // the new key.
        statement.bindLong(13, model.likeId);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, LikeNotifyMessage model) {
        // The two binds fill the key placeholders of getDeleteStatementQuery.
        statement.bindStringOrNull(1, model.fromAccount);
        statement.bindLong(2, model.likeId);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, LikeNotifyMessage model) {
        // Mirrors bindToInsertStatement for ContentValues and must store identical values. Keys
        // are the backtick-quoted column names; both booleans are stored as Integer 1 or 0.
        values.put("`fromAccount`", model.fromAccount);
        values.put("`operation`", model.operation);
        if (model.userInfo != null) {
            values.put("`userInfo_account`", model.userInfo.account);
        } else {
            values.putNull("`userInfo_account`");
        }
        values.put("`readState`", Integer.valueOf(model.readState ? 1 : 0));
        values.put("`time`", Long.valueOf(model.time));
        values.put("`ownId`", model.ownId);
        values.put("`coverUrl`", model.coverUrl);
        values.put("`likeId`", Long.valueOf(model.likeId));
        values.put("`momentId`", Long.valueOf(model.momentId));
        values.put("`ctime`", Long.valueOf(model.ctime));
        values.put("`withMePet`", Integer.valueOf(model.withMePet ? 1 : 0));
    }

    @Override
    public final boolean exists(LikeNotifyMessage model, DatabaseWrapper wrapper) {
        // Counts rows matching the composite key from getPrimaryConditionClause.
        return SQLite.selectCountOf().from(LikeNotifyMessage.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, LikeNotifyMessage model) {
        // Absent or NULL columns yield the cursor's default for the type rather than an exception.
        model.fromAccount = cursor.getStringOrDefault("fromAccount");
        model.operation = cursor.getStringOrDefault("operation");
        // A -1 index means the projection has no such column. Either that or NULL leaves userInfo
        // null; any other value costs one extra query per loaded row.
        int index_userInfo_account = cursor.getColumnIndex("userInfo_account");
        if (index_userInfo_account == -1 || cursor.isNull(index_userInfo_account)) {
            model.userInfo = null;
        } else {
            // Look up the referenced user info by its account key
            model.userInfo = SQLite.select().from(NotifyUserInfo.class).where().and(NotifyUserInfoTable.accountProperty.eq(cursor.getString(index_userInfo_account))).querySingle();
        }
        int index_readState = cursor.getColumnIndex("readState");
        // Missing or NULL readState counts as false, so getBoolean is only called on a real value.
        if (index_readState == -1 || cursor.isNull(index_readState)) {
            model.readState = false;
        } else {
            model.readState = cursor.getBoolean(index_readState);
        }
        model.time = cursor.getLongOrDefault("time");
        model.ownId = cursor.getStringOrDefault("ownId");
        model.coverUrl = cursor.getStringOrDefault("coverUrl");
        model.likeId = cursor.getLongOrDefault("likeId");
        model.momentId = cursor.getLongOrDefault("momentId");
        model.ctime = cursor.getLongOrDefault("ctime");
        int index_withMePet = cursor.getColumnIndex("withMePet");
        // Handled like readState: absent or NULL reads as false.
        if (index_withMePet == -1 || cursor.isNull(index_withMePet)) {
            model.withMePet = false;
        } else {
            model.withMePet = cursor.getBoolean(index_withMePet);
        }
    }

    @Override
    public final void saveForeignKeys(LikeNotifyMessage model, DatabaseWrapper wrapper) {
        // Persists the referenced user info with the same wrapper, so the account stored in
        // userInfo_account has a NotifyUserInfo row. Nothing extra happens when userInfo is null.
        if (model.userInfo != null) {
            model.userInfo.save(wrapper);
        }
    }

    public LikeNotifyMessageTable(DatabaseDefinition holder) {
        super(holder);
    }

    @Override
    public final String getCreationQuery() {
        // Safe to run again thanks to IF NOT EXISTS. The foreign table name is resolved through
        // FlowManager when called. NO ACTION leaves message rows untouched when a NotifyUserInfo
        // row changes or goes away.
        return "CREATE TABLE IF NOT EXISTS `LikeNotifyMessage`(`fromAccount` TEXT, `operation` TEXT, `userInfo_account` TEXT, `readState` INTEGER, `time` INTEGER, `ownId` TEXT, `coverUrl` TEXT, `likeId` INTEGER, `momentId` INTEGER, `ctime` INTEGER, `withMePet` INTEGER, PRIMARY KEY(`fromAccount`, `likeId`), FOREIGN KEY(`userInfo_account`) REFERENCES " + FlowManager.getTableName(NotifyUserInfo.class) + "(`account`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Eleven placeholders, bound by bindToInsertStatement with start 0.
        return "INSERT INTO `LikeNotifyMessage`(`fromAccount`,`operation`,`userInfo_account`,`readState`,`time`,`ownId`,`coverUrl`,`likeId`,`momentId`,`ctime`,`withMePet`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Thirteen placeholders: eleven SET values, then fromAccount and likeId for the key match.
        return "UPDATE `LikeNotifyMessage` SET `fromAccount`=?,`operation`=?,`userInfo_account`=?,`readState`=?,`time`=?,`ownId`=?,`coverUrl`=?,`likeId`=?,`momentId`=?,`ctime`=?,`withMePet`=? WHERE `fromAccount`=? AND `likeId`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `LikeNotifyMessage` WHERE `fromAccount`=? AND `likeId`=?";
    }

    @Override
    public final String getTableName() {
        // Backtick-quoted, matching the form used inside the SQL strings.
        return "`LikeNotifyMessage`";
    }

    @Override
    public final LikeNotifyMessage newInstance() {
        return new LikeNotifyMessage();
    }
}
