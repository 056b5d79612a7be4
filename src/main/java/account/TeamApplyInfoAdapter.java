package account;

import android.content.ContentValues;

import chat.meme.inke.im.database.TeamApplyInfo;

import com.raizlabs.android.dbflow.config.b_2;
import com.raizlabs.android.dbflow.sql.language.c_2;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.a_2;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import query.DatabaseAccess;

import model.ModelAdapter;

import cursor.CursorReader;

/**
 * Maps TeamApplyInfo to the `TeamApplyInfo` table, whose primary key is the text column `uid`.
 */
public final class TeamApplyInfoAdapter extends ModelAdapter<TeamApplyInfo> {
    /**
     * The column names here must match the quoted names in the SQL strings and in loadFromCursor.
     */
    public static final a_2<String> UID = new a_2<>(TeamApplyInfo.class, "uid");
    public static final a_2<String> DATE = new a_2<>(TeamApplyInfo.class, "date");
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {UID, DATE};

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, TeamApplyInfo teamApplyInfo, int i) {
        databaseStatement.bindStringOrNull(i + 1, teamApplyInfo.uid);
        databaseStatement.bindStringOrNull(i + 2, teamApplyInfo.date);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, TeamApplyInfo teamApplyInfo) {
        contentValues.put("`uid`", teamApplyInfo.uid);
        contentValues.put("`date`", teamApplyInfo.date);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, TeamApplyInfo teamApplyInfo) {
        databaseStatement.bindStringOrNull(1, teamApplyInfo.uid);
        databaseStatement.bindStringOrNull(2, teamApplyInfo.date);
        databaseStatement.bindStringOrNull(3, teamApplyInfo.uid);
    }

    @Override
    public final boolean exists(TeamApplyInfo teamApplyInfo, DatabaseWrapper databaseWrapper) {
        return DatabaseAccess.selectCount().from(TeamApplyInfo.class).where(getPrimaryConditionClause(teamApplyInfo)).hasData(databaseWrapper);
    }

    @Override
    public final c_2 getPrimaryConditionClause(TeamApplyInfo teamApplyInfo) {
        c_2 c = c_2.i();
        c.g(UID.eq(teamApplyInfo.uid));
        return c;
    }

    @Override
    public final void loadFromCursor(CursorReader cursorReader, TeamApplyInfo teamApplyInfo) {
        teamApplyInfo.uid = cursorReader.getString("uid");
        teamApplyInfo.date = cursorReader.getString("date");
    }

    public TeamApplyInfoAdapter(b_2 definition) {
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
        return "CREATE TABLE IF NOT EXISTS `TeamApplyInfo`(`uid` TEXT, `date` TEXT, PRIMARY KEY(`uid`))";
    }
}
