/*
 * Maps GiftNotifyMessage objects to and from the GiftNotifyMessage SQLite table through DBFlow's
 * ModelAdapter hooks. Rows are keyed by the pair fromAccount and giftTabId. The key clause, the
 * UPDATE and DELETE WHERE clauses and the key binds all use that pair in that order. The user info
 * object is kept only as its account string in userInfo_account. saveForeignKeys stores the object
 * itself, and loadFromCursor fetches it back with a separate NotifyUserInfo query. Column order in
 * the SQL strings, allProperties and each bind method has to line up one for one.
 */
package app.notify.db;

import android.content.ContentValues;

import chat.meme.inke.im.notification.NotifyUserInfo;
import chat.meme.inke.im.notification.NotifyUserInfoTable;
import chat.meme.inke.im.notification.message.GiftNotifyMessage;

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

public final class GiftNotifyMessageTable extends ModelAdapter<GiftNotifyMessage> {
    /**
     * Column handles for building typed queries. Each name must match a column in getCreationQuery
     * exactly, including userInfo_account for the flattened user info reference.
     */
    public static final Property<String> fromAccount = new Property<>(GiftNotifyMessage.class, "fromAccount");
    public static final Property<String> operation = new Property<>(GiftNotifyMessage.class, "operation");
    public static final Property<String> userInfoAccount = new Property<>(GiftNotifyMessage.class, "userInfo_account");
    public static final Property<Boolean> readState = new Property<>(GiftNotifyMessage.class, "readState");
    public static final Property<Long> time = new Property<>(GiftNotifyMessage.class, "time");
    public static final Property<String> ownId = new Property<>(GiftNotifyMessage.class, "ownId");
    public static final Property<String> coverUrl = new Property<>(GiftNotifyMessage.class, "coverUrl");
    public static final Property<Long> momentId = new Property<>(GiftNotifyMessage.class, "momentId");
    public static final Property<Long> ctime = new Property<>(GiftNotifyMessage.class, "ctime");
    public static final Property<Long> giftId = new Property<>(GiftNotifyMessage.class, "giftId");
    public static final Property<Integer> count = new Property<>(GiftNotifyMessage.class, "count");
    public static final Property<Long> giftTabId = new Property<>(GiftNotifyMessage.class, "giftTabId");
    /**
     * Listed in the same order as the table's columns and the INSERT column list.
     */
    public static final IProperty[] allProperties = new IProperty[]{fromAccount, operation, userInfoAccount, readState, time, ownId, coverUrl, momentId, ctime, giftId, count, giftTabId};

    @Override
    public final Class<GiftNotifyMessage> getModelClass() {
        return GiftNotifyMessage.class;
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(GiftNotifyMessage model) {
        // The two columns form the composite primary key, so this clause picks out at most one
        // row; exists relies on it.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(fromAccount.eq(model.fromAccount));
        // The primitive giftTabId is boxed to fit the Long-typed property.
        clause.and(giftTabId.eq(Long.valueOf(model.giftTabId)));
        return clause;
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, GiftNotifyMessage model, int start) {
        // Placeholders are 1-based and shifted by start. With start 0 the twelve values fill
        // positions 1 to 12 of getInsertStatementQuery in column order; with start 3 they would
        // fill positions 4 to 15.
        statement.bindStringOrNull(start + 1, model.fromAccount);
        statement.bindStringOrNull(start + 2, model.operation);
        // Only the referenced account is stored. A null userInfo becomes SQL NULL instead of
        // failing on the dereference.
        if (model.userInfo != null) {
            statement.bindStringOrNull(start + 3, model.userInfo.account);
        } else {
            statement.bindNull(start + 3);
        }
        // Booleans are stored as INTEGER 1 or 0, so true binds 1; loadFromCursor reads the value
        // back with getBoolean.
        statement.bindLong(start + 4, model.readState ? 1 : 0);
        statement.bindLong(start + 5, model.time);
        statement.bindStringOrNull(start + 6, model.ownId);
        statement.bindStringOrNull(start + 7, model.coverUrl);
        statement.bindLong(start + 8, model.momentId);
        statement.bindLong(start + 9, model.ctime);
        statement.bindLong(start + 10, model.giftId);
        statement.bindLong(start + 11, model.count);
        statement.bindLong(start + 12, model.giftTabId);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, GiftNotifyMessage model) {
        // Positions 1 to 12 feed the SET list of getUpdateStatementQuery in the same order as the
        // insert binds, with no offset.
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
        statement.bindLong(8, model.momentId);
        statement.bindLong(9, model.ctime);
        statement.bindLong(10, model.giftId);
        statement.bindLong(11, model.count);
        statement.bindLong(12, model.giftTabId);
        // Primary key values for the WHERE clause
        statement.bindStringOrNull(13, model.fromAccount);
        // The order must match WHERE fromAccount=? AND giftTabId=?. Both values come from the
        // model as it is now, so changing a key field before updating targets the row under the
        // new key, not the one it was loaded from.
        statement.bindLong(14, model.giftTabId);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, GiftNotifyMessage model) {
        // Positions 1 and 2 fill the two key placeholders of getDeleteStatementQuery.
        statement.bindStringOrNull(1, model.fromAccount);
        statement.bindLong(2, model.giftTabId);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, GiftNotifyMessage model) {
        // The ContentValues counterpart of bindToInsertStatement, keyed by backtick-quoted column
        // names as in the SQL strings. It must store the same values, for example readState true
        // as 1 and a missing userInfo as NULL.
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
        values.put("`momentId`", Long.valueOf(model.momentId));
        values.put("`ctime`", Long.valueOf(model.ctime));
        values.put("`giftId`", Long.valueOf(model.giftId));
        values.put("`count`", Integer.valueOf(model.count));
        values.put("`giftTabId`", Long.valueOf(model.giftTabId));
    }

    @Override
    public final boolean exists(GiftNotifyMessage model, DatabaseWrapper wrapper) {
        // Counts rows matching the composite key clause built by getPrimaryConditionClause.
        return SQLite.selectCountOf().from(GiftNotifyMessage.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, GiftNotifyMessage model) {
        // The OrDefault getters fall back to the cursor's default for the type when the column is
        // absent or NULL, rather than throwing.
        model.fromAccount = cursor.getStringOrDefault("fromAccount");
        model.operation = cursor.getStringOrDefault("operation");
        // getColumnIndex gives -1 when the projection lacks the column. In that case, or when the
        // column is NULL, userInfo is left null. Otherwise a second query runs for every loaded
        // row.
        int index_userInfo_account = cursor.getColumnIndex("userInfo_account");
        if (index_userInfo_account == -1 || cursor.isNull(index_userInfo_account)) {
            model.userInfo = null;
        } else {
            // Look up the referenced user info by its account key
            model.userInfo = SQLite.select().from(NotifyUserInfo.class).where().and(NotifyUserInfoTable.accountProperty.eq(cursor.getString(index_userInfo_account))).querySingle();
        }
        int index_readState = cursor.getColumnIndex("readState");
        // A missing or NULL readState is read as false (unread), so getBoolean never sees a NULL
        // column.
        if (index_readState == -1 || cursor.isNull(index_readState)) {
            model.readState = false;
        } else {
            model.readState = cursor.getBoolean(index_readState);
        }
        model.time = cursor.getLongOrDefault("time");
        model.ownId = cursor.getStringOrDefault("ownId");
        model.coverUrl = cursor.getStringOrDefault("coverUrl");
        model.momentId = cursor.getLongOrDefault("momentId");
        model.ctime = cursor.getLongOrDefault("ctime");
        model.giftId = cursor.getLongOrDefault("giftId");
        model.count = cursor.getIntOrDefault("count");
        model.giftTabId = cursor.getLongOrDefault("giftTabId");
    }

    @Override
    public final void saveForeignKeys(GiftNotifyMessage model, DatabaseWrapper wrapper) {
        // Saves the referenced user info through the same wrapper so the NotifyUserInfo row named
        // by userInfo_account is stored too. With no userInfo nothing extra is written.
        if (model.userInfo != null) {
            model.userInfo.save(wrapper);
        }
    }

    public GiftNotifyMessageTable(DatabaseDefinition holder) {
        super(holder);
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes repeated runs harmless. The referenced table name is looked up from
        // FlowManager at call time. NO ACTION means changes to NotifyUserInfo rows do not cascade
        // to messages.
        return "CREATE TABLE IF NOT EXISTS `GiftNotifyMessage`(`fromAccount` TEXT, `operation` TEXT, `userInfo_account` TEXT, `readState` INTEGER, `time` INTEGER, `ownId` TEXT, `coverUrl` TEXT, `momentId` INTEGER, `ctime` INTEGER, `giftId` INTEGER, `count` INTEGER, `giftTabId` INTEGER, PRIMARY KEY(`fromAccount`, `giftTabId`), FOREIGN KEY(`userInfo_account`) REFERENCES " + FlowManager.getTableName(NotifyUserInfo.class) + "(`account`) ON UPDATE NO ACTION ON DELETE NO ACTION);";
    }

    @Override
    public final String getInsertStatementQuery() {
        // Twelve placeholders, filled by bindToInsertStatement with start 0.
        return "INSERT INTO `GiftNotifyMessage`(`fromAccount`,`operation`,`userInfo_account`,`readState`,`time`,`ownId`,`coverUrl`,`momentId`,`ctime`,`giftId`,`count`,`giftTabId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Fourteen placeholders: the twelve SET values followed by the two key columns.
        return "UPDATE `GiftNotifyMessage` SET `fromAccount`=?,`operation`=?,`userInfo_account`=?,`readState`=?,`time`=?,`ownId`=?,`coverUrl`=?,`momentId`=?,`ctime`=?,`giftId`=?,`count`=?,`giftTabId`=? WHERE `fromAccount`=? AND `giftTabId`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `GiftNotifyMessage` WHERE `fromAccount`=? AND `giftTabId`=?";
    }

    @Override
    public final String getTableName() {
        // Returned in backticks, the same quoted form used in the SQL strings.
        return "`GiftNotifyMessage`";
    }

    @Override
    public final GiftNotifyMessage newInstance() {
        return new GiftNotifyMessage();
    }
}
