/*
 * Maps NotifyUserInfo objects to and from a SQLite table keyed by account, through DBFlow's
 * ModelAdapter contract. The column properties, the SQL strings, the cursor loader and the bind
 * methods all list the same seven columns in the same order, so a column change has to be made in
 * every one of them. Insert binds positions start+1 to start+7. Update binds 1 to 7 and then
 * account again at 8 for its WHERE clause. Delete and exists match on account alone.
 */
package chat.meme.inke.im.notification;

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

public final class NotifyUserInfoTable extends ModelAdapter<NotifyUserInfo> {
    /**
     * Typed column references for DBFlow query builders; getPrimaryConditionClause uses
     * accountProperty.eq to build its WHERE condition.
     */
    public static final Property<String> accountProperty = new Property<String>(NotifyUserInfo.class, "account");
    public static final Property<String> portraitUrlProperty = new Property<String>(NotifyUserInfo.class, "portraitUrl");
    public static final Property<Integer> genderProperty = new Property<Integer>(NotifyUserInfo.class, "gender");
    public static final Property<String> descriptionProperty = new Property<String>(NotifyUserInfo.class, "description");
    public static final Property<String> nickNameProperty = new Property<String>(NotifyUserInfo.class, "nickName");
    public static final Property<Integer> levelProperty = new Property<Integer>(NotifyUserInfo.class, "level");
    public static final Property<Integer> performLevelProperty = new Property<Integer>(NotifyUserInfo.class, "performLevel");
    /**
     * Same order as the columns in the insert and creation statements.
     */
    public static final IProperty[] allProperties = new IProperty[]{accountProperty, portraitUrlProperty, genderProperty, descriptionProperty, nickNameProperty, levelProperty, performLevelProperty};

    @Override
    public final Class<NotifyUserInfo> getModelClass() {
        return NotifyUserInfo.class;
    }

    @Override
    public final String getTableName() {
        // Backticks quote the name so SQL reads it as an identifier; every statement string below
        // uses the same quoted form.
        return "`NotifyUserInfo`";
    }

    public NotifyUserInfoTable(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final NotifyUserInfo newInstance() {
        return new NotifyUserInfo();
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(NotifyUserInfo model) {
        // The primary key is account alone, so two models with the same account refer to the same
        // row for exists, update and delete.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(accountProperty.eq(model.account));
        return clause;
    }

    @Override
    public final String getInsertStatementQuery() {
        // The placeholder order must match the positions bound in bindToInsertStatement.
        return "INSERT INTO `NotifyUserInfo`(`account`,`portraitUrl`,`gender`,`description`,`nickName`,`level`,`performLevel`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Both the SET account and the WHERE account get model.account. An update therefore
        // rewrites the other columns but leaves the key as it was.
        return "UPDATE `NotifyUserInfo` SET `account`=?,`portraitUrl`=?,`gender`=?,`description`=?,`nickName`=?,`level`=?,`performLevel`=? WHERE `account`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `NotifyUserInfo` WHERE `account`=?";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS lets this run on every open without failing once the table is there.
        return "CREATE TABLE IF NOT EXISTS `NotifyUserInfo`(`account` TEXT, `portraitUrl` TEXT, `gender` INTEGER, `description` TEXT, `nickName` TEXT, `level` INTEGER, `performLevel` INTEGER, PRIMARY KEY(`account`))";
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, NotifyUserInfo model) {
        // Each OrDefault read returns the cursor's default instead of throwing when a column is
        // missing or NULL, so a NULL level reads back as 0.
        model.account = cursor.getStringOrDefault("account");
        model.portraitUrl = cursor.getStringOrDefault("portraitUrl");
        model.gender = cursor.getIntOrDefault("gender");
        model.description = cursor.getStringOrDefault("description");
        model.nickName = cursor.getStringOrDefault("nickName");
        model.level = cursor.getIntOrDefault("level");
        model.performLevel = cursor.getIntOrDefault("performLevel");
    }

    @Override
    public final boolean exists(NotifyUserInfo model, DatabaseWrapper wrapper) {
        // Counts the rows that match the account key and reports whether any were found.
        return SQLite.selectCountOf().from(NotifyUserInfo.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, NotifyUserInfo model) {
        // The keys keep the backtick-quoted names used in the SQL, and the int fields are boxed
        // before being put.
        values.put("`account`", model.account);
        values.put("`portraitUrl`", model.portraitUrl);
        values.put("`gender`", Integer.valueOf(model.gender));
        values.put("`description`", model.description);
        values.put("`nickName`", model.nickName);
        values.put("`level`", Integer.valueOf(model.level));
        values.put("`performLevel`", Integer.valueOf(model.performLevel));
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, NotifyUserInfo model, int start) {
        // Positions are offset by start so this block can be bound inside a larger statement; with
        // start 0 the account fills placeholder 1.
        statement.bindStringOrNull(start + 1, model.account);
        statement.bindStringOrNull(start + 2, model.portraitUrl);
        // bindLong widens the int fields to long for SQLite's integer binding.
        statement.bindLong(start + 3, model.gender);
        statement.bindStringOrNull(start + 4, model.description);
        statement.bindStringOrNull(start + 5, model.nickName);
        statement.bindLong(start + 6, model.level);
        statement.bindLong(start + 7, model.performLevel);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, NotifyUserInfo model) {
        statement.bindStringOrNull(1, model.account);
        statement.bindStringOrNull(2, model.portraitUrl);
        statement.bindLong(3, model.gender);
        statement.bindStringOrNull(4, model.description);
        statement.bindStringOrNull(5, model.nickName);
        statement.bindLong(6, model.level);
        statement.bindLong(7, model.performLevel);
        // Position 8 fills the WHERE account=? placeholder of the update statement.
        statement.bindStringOrNull(8, model.account);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, NotifyUserInfo model) {
        // The delete statement has a single placeholder, the account key.
        statement.bindStringOrNull(1, model.account);
    }
}
