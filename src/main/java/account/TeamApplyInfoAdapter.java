/*
 * Maps TeamApplyInfo objects to and from the `TeamApplyInfo` SQLite table for DBFlow, a table of
 * two text columns keyed on `uid`. DBFlow takes the SQL strings from the query getters and fills
 * their placeholders through the bind methods, so each binder must follow the column order of its
 * matching statement. The UID and DATE properties also serve callers as column handles for where
 * clauses, as TeamApplyStore does when it looks up a row by uid. exists and
 * getPrimaryConditionClause locate a row by uid alone.
 */
package account;

import android.content.ContentValues;

import chat.meme.inke.im.database.TeamApplyInfo;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class TeamApplyInfoAdapter extends ModelAdapter<TeamApplyInfo> {
    /**
     * Column handles for query building; their names must match the column names used in the SQL
     * strings below.
     */
    public static final Property<String> UID = new Property<>(TeamApplyInfo.class, "uid");
    public static final Property<String> DATE = new Property<>(TeamApplyInfo.class, "date");
    /**
     * Lists the columns in the same order as the insert statement's column list.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {UID, DATE};

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, TeamApplyInfo teamApplyInfo, int i) {
        databaseStatement.bindStringOrNull(i + 1, teamApplyInfo.uid);
        databaseStatement.bindStringOrNull(i + 2, teamApplyInfo.date);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, TeamApplyInfo teamApplyInfo) {
        // Keys keep the backtick quoting used for the column names in the SQL strings.
        contentValues.put("`uid`", teamApplyInfo.uid);
        contentValues.put("`date`", teamApplyInfo.date);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, TeamApplyInfo teamApplyInfo) {
        // Placeholders 1 and 2 fill the SET list and 3 fills the WHERE clause of
        // getUpdateStatementQuery, so the row is found by its current uid and rewritten with that
        // same uid.
        databaseStatement.bindStringOrNull(1, teamApplyInfo.uid);
        databaseStatement.bindStringOrNull(2, teamApplyInfo.date);
        databaseStatement.bindStringOrNull(3, teamApplyInfo.uid);
    }

    @Override
    public final boolean exists(TeamApplyInfo teamApplyInfo, DatabaseWrapper databaseWrapper) {
        // Counts rows whose uid equals this object's uid; since uid is the primary key, at most
        // one row can match.
        return SQLite.selectCountOf().from(TeamApplyInfo.class).where(getPrimaryConditionClause(teamApplyInfo)).hasData(databaseWrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(TeamApplyInfo teamApplyInfo) {
        OperatorGroup c = OperatorGroup.clause();
        // The key is uid alone, so two objects with the same uid refer to the same row whatever
        // their dates.
        c.and(UID.eq(teamApplyInfo.uid));
        return c;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursorReader, TeamApplyInfo teamApplyInfo) {
        // Reads by column name, so column order in the cursor does not matter; an absent or null
        // column falls back to DBFlow's default for strings.
        teamApplyInfo.uid = cursorReader.getStringOrDefault("uid");
        teamApplyInfo.date = cursorReader.getStringOrDefault("date");
    }

    public TeamApplyInfoAdapter(DatabaseDefinition definition) {
        super(definition);
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `TeamApplyInfo` WHERE `uid`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `TeamApplyInfo` SET `uid`=?,`date`=? WHERE `uid`=?";
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, TeamApplyInfo teamApplyInfo) {
        // Binds the single WHERE placeholder of getDeleteStatementQuery.
        databaseStatement.bindStringOrNull(1, teamApplyInfo.uid);
    }

    @Override
    public final TeamApplyInfo newInstance() {
        return new TeamApplyInfo();
    }

    @Override
    public final Class<TeamApplyInfo> getModelClass() {
        return TeamApplyInfo.class;
    }

    @Override
    public final String getTableName() {
        return "`TeamApplyInfo`";
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `TeamApplyInfo`(`uid`,`date`) VALUES (?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS leaves an existing table as it is; the primary key makes a plain insert of
        // an existing uid fail with a constraint error.
        return "CREATE TABLE IF NOT EXISTS `TeamApplyInfo`(`uid` TEXT, `date` TEXT, PRIMARY KEY(`uid`))";
    }
}
