/*
 * Maps PartyBkItem objects to and from the `PartyBkItem` SQLite table for the DBFlow ORM, with
 * `id` as the primary key. The Property constants name the six columns. The SQL strings and the
 * bind methods must list those columns in the same order, because every bind method fills
 * placeholders by position. Inserts bind through bindToInsertStatement or bindToInsertValues,
 * while updates and deletes bind the id again for their WHERE clause. loadFromCursor reads a row
 * back by column name.
 */
package chat.meme.inke.emoji.database;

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

public final class PartyBkItemAdapter extends ModelAdapter<PartyBkItem> {

    /**
     * Typed column references that queries are built from, such as the id clause in
     * getPrimaryConditionClause; each string is the column name used in the creation query.
     */
    public static final Property<Integer> ID = new Property<>(PartyBkItem.class, "id");
    public static final Property<String> PIC1 = new Property<>(PartyBkItem.class, "pic1");
    public static final Property<String> PIC2 = new Property<>(PartyBkItem.class, "pic2");
    public static final Property<Integer> SHOP_SHOW = new Property<>(PartyBkItem.class, "shop_show");
    public static final Property<Integer> PRICE = new Property<>(PartyBkItem.class, "price");
    public static final Property<Integer> EXPIRE_DAY = new Property<>(PartyBkItem.class, "expire_day");

    /**
     * The order here matches the creation query and the INSERT column list.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = {ID, PIC1, PIC2, SHOP_SHOW, PRICE, EXPIRE_DAY};

    public PartyBkItemAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final String getTableName() {
        return "`PartyBkItem`";
    }

    @Override
    public final Class<PartyBkItem> getModelClass() {
        return PartyBkItem.class;
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `PartyBkItem`(`id` INTEGER, `pic1` TEXT, `pic2` TEXT, `shop_show` INTEGER, `price` INTEGER, `expire_day` INTEGER, PRIMARY KEY(`id`))";
    }

    @Override
    public final PartyBkItem newInstance() {
        return new PartyBkItem();
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, PartyBkItem partyBkItem, int i) {
        // The offset i is added to every index, so with i = 0 the values fill INSERT placeholders
        // 1 to 6 in the order id, pic1, pic2, shop_show, price, expire_day; pic1 and pic2 bind as
        // SQL NULL when they are null.
        databaseStatement.bindLong(i + 1, partyBkItem.id);
        databaseStatement.bindStringOrNull(i + 2, partyBkItem.pic1);
        databaseStatement.bindStringOrNull(i + 3, partyBkItem.pic2);
        databaseStatement.bindLong(i + 4, partyBkItem.shop_show);
        databaseStatement.bindLong(i + 5, partyBkItem.price);
        databaseStatement.bindLong(i + 6, partyBkItem.expire_day);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, PartyBkItem partyBkItem) {
        databaseStatement.bindLong(1, partyBkItem.id);
        databaseStatement.bindStringOrNull(2, partyBkItem.pic1);
        databaseStatement.bindStringOrNull(3, partyBkItem.pic2);
        databaseStatement.bindLong(4, partyBkItem.shop_show);
        databaseStatement.bindLong(5, partyBkItem.price);
        databaseStatement.bindLong(6, partyBkItem.expire_day);
        // Placeholder 7 is the `WHERE id=?` of the update query, so the row is located by the same
        // id that placeholder 1 writes back.
        databaseStatement.bindLong(7, partyBkItem.id);
    }

    @Override
    public final boolean exists(PartyBkItem partyBkItem, DatabaseWrapper databaseWrapper) {
        // The row counts as existing exactly when its id matches, using the same clause that getPrimaryConditionClause()
        // builds.
        return SQLite.selectCountOf().from(PartyBkItem.class).where(getPrimaryConditionClause(partyBkItem)).hasData(databaseWrapper);
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `PartyBkItem`(`id`,`pic1`,`pic2`,`shop_show`,`price`,`expire_day`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // Seven placeholders: six SET values in column order, then the id that selects the row.
        return "UPDATE `PartyBkItem` SET `id`=?,`pic1`=?,`pic2`=?,`shop_show`=?,`price`=?,`expire_day`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `PartyBkItem` WHERE `id`=?";
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, PartyBkItem partyBkItem) {
        databaseStatement.bindLong(1, partyBkItem.id);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, PartyBkItem partyBkItem) {
        // The keys keep the same backtick quoting as the column names in the queries.
        contentValues.put("`id`", Integer.valueOf(partyBkItem.id));
        contentValues.put("`pic1`", partyBkItem.pic1);
        contentValues.put("`pic2`", partyBkItem.pic2);
        contentValues.put("`shop_show`", Integer.valueOf(partyBkItem.shop_show));
        contentValues.put("`price`", Integer.valueOf(partyBkItem.price));
        contentValues.put("`expire_day`", Integer.valueOf(partyBkItem.expire_day));
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(PartyBkItem partyBkItem) {
        // Matches on id alone, so two items with the same id address the same row.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(ID.eq(Integer.valueOf(partyBkItem.id)));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursorReader, PartyBkItem partyBkItem) {
        // Columns are looked up by name, so the cursor's column order does not matter; the
        // OrDefault getters give 0 for ints and null for strings when a column is missing or NULL.
        partyBkItem.id = cursorReader.getIntOrDefault("id");
        partyBkItem.pic1 = cursorReader.getStringOrDefault("pic1");
        partyBkItem.pic2 = cursorReader.getStringOrDefault("pic2");
        partyBkItem.shop_show = cursorReader.getIntOrDefault("shop_show");
        partyBkItem.price = cursorReader.getIntOrDefault("price");
        partyBkItem.expire_day = cursorReader.getIntOrDefault("expire_day");
    }
}
