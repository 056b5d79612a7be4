/*
 * DBFlow ModelAdapter that maps NobilityReport objects to the NobilityReport table, which has four
 * columns keyed by ownId. It supplies the SQL text for create, insert, update and delete, and
 * binds model fields into those statements in column order. The shown boolean is stored as an
 * INTEGER of 1 or 0 and read back as false when missing or NULL. exists and the delete and update
 * WHERE clauses match rows by ownId alone.
 */
package app.nobility2;

import android.content.ContentValues;

import chat.meme.inke.nobility.report.NobilityReport;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class NobilityReportTable extends ModelAdapter<NobilityReport> {

    /**
     * Typed column references for building DBFlow queries; getPrimaryConditionClause uses
     * ownIdProperty.
     */
    public static final Property<Long> ownIdProperty = new Property<Long>(NobilityReport.class, "ownId");

    public static final Property<String> contentProperty = new Property<String>(NobilityReport.class, "content");

    public static final Property<Long> lastTimeProperty = new Property<Long>(NobilityReport.class, "lastTime");

    public static final Property<Boolean> shownProperty = new Property<Boolean>(NobilityReport.class, "shown");

    /**
     * Order matches the column order of every statement below: ownId, content, lastTime, shown.
     */
    public static final IProperty[] allProperties = { ownIdProperty, contentProperty, lastTimeProperty, shownProperty };

    @Override
    public final Class<NobilityReport> getModelClass() {
        return NobilityReport.class;
    }

    @Override
    public final String getTableName() {
        return "`NobilityReport`";
    }

    @Override
    public final NobilityReport newInstance() {
        return new NobilityReport();
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Its four placeholders are filled by bindToInsertStatement. A row whose ownId already
        // exists violates the primary key under plain INSERT.
        return "INSERT INTO `NobilityReport`(`ownId`,`content`,`lastTime`,`shown`) VALUES (?,?,?,?)";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `NobilityReport` WHERE `ownId`=?";
    }

    @Override
    public final String getCreationQuery() {
        // ownId is the sole primary key, so at most one report is kept per ownId.
        return "CREATE TABLE IF NOT EXISTS `NobilityReport`(`ownId` INTEGER, `content` TEXT, `lastTime` INTEGER, `shown` INTEGER, PRIMARY KEY(`ownId`))";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Five placeholders: the four SET values first, then the WHERE ownId.
        return "UPDATE `NobilityReport` SET `ownId`=?,`content`=?,`lastTime`=?,`shown`=? WHERE `ownId`=?";
    }

    @Override
    public final void loadFromCursor(FlowCursor reader, NobilityReport model) {
        // Columns that are missing or NULL fall back to the cursor's default value instead of
        // throwing.
        model.ownId = reader.getLongOrDefault("ownId");
        model.content = reader.getStringOrDefault("content");
        model.lastTime = reader.getLongOrDefault("lastTime");
        // Resolved by index so the two cases can be told apart. Index -1 (column absent) or a NULL
        // value both give false.
        int index_shown = reader.getColumnIndex("shown");
        if (index_shown != -1 && !reader.isNull(index_shown)) {
            model.shown = reader.getBoolean(index_shown);
        } else {
            model.shown = false;
        }
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement fs, NobilityReport model) {
        fs.bindLong(1, model.ownId);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement fs, NobilityReport model, int startIndex) {
        // startIndex shifts every position. For example, startIndex 0 binds ownId at 1 and shown
        // at 4.
        fs.bindLong(startIndex + 1, model.ownId);
        fs.bindStringOrNull(startIndex + 1 + 1, model.content);
        fs.bindLong(startIndex + 1 + 2, model.lastTime);
        // The boolean becomes 1L or 0L to match the INTEGER column.
        fs.bindLong(startIndex + 1 + 3, model.shown ? 1L : 0L);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement fs, NobilityReport model) {
        // Positions 1 to 4 are the SET values and 5 is the WHERE key. ownId is bound in both, so
        // the row keeps its key.
        fs.bindLong(1, model.ownId);
        fs.bindStringOrNull(1 + 1, model.content);
        fs.bindLong(1 + 1 + 1, model.lastTime);
        fs.bindLong(1 + 1 + 1 + 1, model.shown ? 1L : 0L);
        fs.bindLong(5, model.ownId);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, NobilityReport model) {
        values.put("`ownId`", model.ownId);
        values.put("`content`", model.content);
        values.put("`lastTime`", model.lastTime);
        values.put("`shown`", model.shown ? 1 : 0);
    }

    @Override
    public final boolean exists(NobilityReport model, DatabaseWrapper wrapper) {
        // Runs a count query restricted to this model's ownId and reports whether it returns data.
        return SQLite.selectCountOf().from(NobilityReport.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(NobilityReport model) {
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        clause.and(ownIdProperty.eq(model.ownId));
        return clause;
    }

    /**
     * The database definition is passed straight to ModelAdapter.
     */
    public NobilityReportTable(DatabaseDefinition databaseHolder) {
        super(databaseHolder);
    }
}
