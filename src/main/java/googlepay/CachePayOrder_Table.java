/*
 * Adapts CachePayOrder objects to SQLite rows for DBFlow. The static Property fields name the
 * fifteen columns for typed queries, and the SQL strings define the table and its insert, update
 * and delete statements. The bind and load methods copy fields into statements or out of cursors.
 * Writes go through bindToInsertStatement, which fills the insert's fifteen placeholders;
 * bindToUpdateStatement reuses it and then binds the key into a sixteenth. Reads go through
 * loadFromCursor, which finds each column by name, so it does not rely on the cursor's column
 * order.
 */
package googlepay;

import android.content.ContentValues;

import chat.meme.inke.pay.google.CachePayOrder;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Maps CachePayOrder to the CachePayOrder table, keyed by googleOrderId. The boxed flags are stored
 * as nullable integers. Binding positions follow the column order of the SQL strings below.
 */
public final class CachePayOrder_Table extends ModelAdapter<CachePayOrder> {

    public static final Property<String> uid = new Property<>(CachePayOrder.class, "uid");
    public static final Property<String> googleOrderId = new Property<>(CachePayOrder.class, "googleOrderId");
    public static final Property<String> purchaseToken = new Property<>(CachePayOrder.class, "purchaseToken");
    public static final Property<String> preOrderId = new Property<>(CachePayOrder.class, "preOrderId");
    public static final Property<String> productId = new Property<>(CachePayOrder.class, "productId");
    public static final Property<Boolean> isBadOrder = new Property<>(CachePayOrder.class, "isBadOrder");
    public static final Property<String> packageName = new Property<>(CachePayOrder.class, "packageName");
    public static final Property<Boolean> isSubs = new Property<>(CachePayOrder.class, "isSubs");
    public static final Property<String> receipt = new Property<>(CachePayOrder.class, "receipt");
    public static final Property<String> passthrough = new Property<>(CachePayOrder.class, "passthrough");
    public static final Property<Integer> checkTimes = new Property<>(CachePayOrder.class, "checkTimes");
    public static final Property<Long> mcoin = new Property<>(CachePayOrder.class, "mcoin");
    public static final Property<Long> microPrice = new Property<>(CachePayOrder.class, "microPrice");
    public static final Property<Double> amount = new Property<>(CachePayOrder.class, "amount");
    public static final Property<String> currency = new Property<>(CachePayOrder.class, "currency");

    /**
     * Kept in the same order as COLUMNS and the creation query, so index i of this array names the
     * same column as placeholder i + 1.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {uid, googleOrderId, purchaseToken, preOrderId,
            productId, isBadOrder, packageName, isSubs, receipt, passthrough, checkTimes, mcoin, microPrice,
            amount, currency};

    /**
     * Shared by the insert statement; its order fixes which value each placeholder position
     * receives in bindToInsertStatement.
     */
    private static final String COLUMNS = "`uid`,`googleOrderId`,`purchaseToken`,`preOrderId`,`productId`,"
            + "`isBadOrder`,`packageName`,`isSubs`,`receipt`,`passthrough`,`checkTimes`,`mcoin`,`microPrice`,"
            + "`amount`,`currency`";

    public CachePayOrder_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public Class<CachePayOrder> getModelClass() {
        return CachePayOrder.class;
    }

    @Override
    public String getTableName() {
        return "`CachePayOrder`";
    }

    @Override
    public CachePayOrder newInstance() {
        return new CachePayOrder();
    }

    @Override
    public String getCreationQuery() {
        // The flags are stored as INTEGER and amount as REAL. googleOrderId is the sole primary
        // key, the column that update, delete and getPrimaryConditionClause all match on. IF NOT
        // EXISTS makes a repeated creation a no-op, so an existing table keeps its schema.
        return "CREATE TABLE IF NOT EXISTS `CachePayOrder`(`uid` TEXT, `googleOrderId` TEXT, `purchaseToken` TEXT, "
                + "`preOrderId` TEXT, `productId` TEXT, `isBadOrder` INTEGER, `packageName` TEXT, `isSubs` INTEGER, "
                + "`receipt` TEXT, `passthrough` TEXT, `checkTimes` INTEGER, `mcoin` INTEGER, `microPrice` INTEGER, "
                + "`amount` REAL, `currency` TEXT, PRIMARY KEY(`googleOrderId`))";
    }

    @Override
    public String getCompiledStatementQuery() {
        return "INSERT INTO `CachePayOrder`(" + COLUMNS + ") VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public String getUpdateStatementQuery() {
        // SET lists all fifteen columns, googleOrderId included, so the key is rewritten with the
        // same value bound at position 2, and the WHERE placeholder is the sixteenth.
        return "UPDATE `CachePayOrder` SET `uid`=?,`googleOrderId`=?,`purchaseToken`=?,`preOrderId`=?,`productId`=?,"
                + "`isBadOrder`=?,`packageName`=?,`isSubs`=?,`receipt`=?,`passthrough`=?,`checkTimes`=?,`mcoin`=?,"
                + "`microPrice`=?,`amount`=?,`currency`=? WHERE `googleOrderId`=?";
    }

    @Override
    public String getDeleteStatementQuery() {
        return "DELETE FROM `CachePayOrder` WHERE `googleOrderId`=?";
    }

    @Override
    public OperatorGroup getPrimaryConditionClause(CachePayOrder model) {
        OperatorGroup clause = OperatorGroup.clause();
        // Identifies the row by googleOrderId alone, the same column the update and delete
        // statements filter on.
        clause.and(googleOrderId.eq(model.googleOrderId));
        return clause;
    }

    @Override
    public void loadFromCursor(FlowCursor cursor, CachePayOrder model) {
        // Each getter looks the column up by name and falls back to its default when the column is
        // missing or NULL.
        model.uid = cursor.getStringOrDefault("uid");
        model.googleOrderId = cursor.getStringOrDefault("googleOrderId");
        model.purchaseToken = cursor.getStringOrDefault("purchaseToken");
        model.preOrderId = cursor.getStringOrDefault("preOrderId");
        model.productId = cursor.getStringOrDefault("productId");
        // The flags go through readBoolean instead, so that a NULL column stays null rather than
        // becoming false.
        model.isBadOrder = readBoolean(cursor, "isBadOrder");
        model.packageName = cursor.getStringOrDefault("packageName");
        model.isSubs = readBoolean(cursor, "isSubs");
        model.receipt = cursor.getStringOrDefault("receipt");
        model.passthrough = cursor.getStringOrDefault("passthrough");
        model.checkTimes = cursor.getIntOrDefault("checkTimes");
        model.mcoin = cursor.getLongOrDefault("mcoin");
        model.microPrice = cursor.getLongOrDefault("microPrice");
        model.amount = cursor.getDoubleOrDefault("amount");
        model.currency = cursor.getStringOrDefault("currency");
    }

    /**
     * Returns null when the cursor lacks the column (index -1) or holds NULL there, so the boxed
     * flag keeps all three states. Otherwise it reads the stored integer through getBoolean.
     */
    private static Boolean readBoolean(FlowCursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        if (index == -1 || cursor.isNull(index)) {
            return null;
        }
        return cursor.getBoolean(index);
    }

    @Override
    public void bindToInsertStatement(DatabaseStatement statement, CachePayOrder model, int start) {
        // Positions are one-based and shifted by start. With start 0, uid goes to placeholder 1
        // and currency to 15; the order must stay in step with COLUMNS.
        statement.bindStringOrNull(1 + start, model.uid);
        statement.bindStringOrNull(2 + start, model.googleOrderId);
        statement.bindStringOrNull(3 + start, model.purchaseToken);
        statement.bindStringOrNull(4 + start, model.preOrderId);
        statement.bindStringOrNull(5 + start, model.productId);
        bindBoolean(statement, 6 + start, model.isBadOrder);
        statement.bindStringOrNull(7 + start, model.packageName);
        bindBoolean(statement, 8 + start, model.isSubs);
        statement.bindStringOrNull(9 + start, model.receipt);
        statement.bindStringOrNull(10 + start, model.passthrough);
        // The three counters are bound as 64-bit integers and amount as a double, matching the
        // INTEGER and REAL columns.
        statement.bindLong(11 + start, model.checkTimes);
        statement.bindLong(12 + start, model.mcoin);
        statement.bindLong(13 + start, model.microPrice);
        statement.bindDouble(14 + start, model.amount);
        statement.bindStringOrNull(15 + start, model.currency);
    }

    /**
     * Writes SQL NULL for a null flag, 1 for true and 0 for false; readBoolean reverses this on
     * load.
     */
    private static void bindBoolean(DatabaseStatement statement, int index, Boolean value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindLong(index, value ? 1 : 0);
        }
    }

    @Override
    public void bindToUpdateStatement(DatabaseStatement statement, CachePayOrder model) {
        // Fills positions 1 to 15 exactly as an insert with start 0 would, then binds the key
        // again at 16 for the WHERE clause. For order "A", "A" is written into googleOrderId and
        // also selects the row to change.
        bindToInsertStatement(statement, model, 0);
        statement.bindStringOrNull(16, model.googleOrderId);
    }

    @Override
    public void bindToDeleteStatement(DatabaseStatement statement, CachePayOrder model) {
        statement.bindStringOrNull(1, model.googleOrderId);
    }

    @Override
    public void bindToInsertValues(ContentValues values, CachePayOrder model) {
        // Keys carry the same backquotes as the SQL column names. The boxed flags are put as
        // Booleans, and a null field puts a null value.
        values.put("`uid`", model.uid);
        values.put("`googleOrderId`", model.googleOrderId);
        values.put("`purchaseToken`", model.purchaseToken);
        values.put("`preOrderId`", model.preOrderId);
        values.put("`productId`", model.productId);
        values.put("`isBadOrder`", model.isBadOrder);
        values.put("`packageName`", model.packageName);
        values.put("`isSubs`", model.isSubs);
        values.put("`receipt`", model.receipt);
        values.put("`passthrough`", model.passthrough);
        values.put("`checkTimes`", model.checkTimes);
        values.put("`mcoin`", model.mcoin);
        values.put("`microPrice`", model.microPrice);
        values.put("`amount`", model.amount);
        values.put("`currency`", model.currency);
    }
}
