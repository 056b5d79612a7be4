/*
 * Maps FrameItem objects to and from the FrameItem SQLite table for DBFlow. Each row is one avatar
 * frame, keyed by id alone, with two picture strings and three integer fields: shop_show, price
 * and expire_day. DBFlow builds statements from the SQL string getters and fills their "?" slots
 * through the bind methods in the same column order; loadFromCursor reads rows back. Text in each
 * language lives apart in the FrameDesc table, and EmojiPoolManager merges it into the loaded
 * item.
 */
package chat.meme.inke.emoji.database;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.structure.ModelAdapter;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import com.raizlabs.android.dbflow.structure.database.FlowCursor;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public final class FrameItemAdapter extends ModelAdapter<FrameItem> {
    /**
     * Column handles for typed queries; EmojiPoolManager uses ID to select one frame.
     */
    public static final Property<Integer> ID = new Property<>(FrameItem.class, "id");
    public static final Property<String> PIC1 = new Property<>(FrameItem.class, "pic1");
    public static final Property<String> PIC2 = new Property<>(FrameItem.class, "pic2");
    public static final Property<Integer> SHOP_SHOW = new Property<>(FrameItem.class, "shop_show");
    public static final Property<Integer> PRICE = new Property<>(FrameItem.class, "price");
    public static final Property<Integer> EXPIRE_DAY = new Property<>(FrameItem.class, "expire_day");
    public static final IProperty[] ALL_PROPERTIES = new IProperty[]{ID, PIC1, PIC2, SHOP_SHOW, PRICE, EXPIRE_DAY};

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, FrameItem frameItem, int i) {
        databaseStatement.bindLong(i + 1, frameItem.id);
        databaseStatement.bindStringOrNull(i + 2, frameItem.pic1);
        databaseStatement.bindStringOrNull(i + 3, frameItem.pic2);
        databaseStatement.bindLong(i + 4, frameItem.shop_show);
        databaseStatement.bindLong(i + 5, frameItem.price);
        databaseStatement.bindLong(i + 6, frameItem.expire_day);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, FrameItem frameItem) {
        contentValues.put("`id`", Integer.valueOf(frameItem.id));
        contentValues.put("`pic1`", frameItem.pic1);
        contentValues.put("`pic2`", frameItem.pic2);
        contentValues.put("`shop_show`", Integer.valueOf(frameItem.shop_show));
        contentValues.put("`price`", Integer.valueOf(frameItem.price));
        contentValues.put("`expire_day`", Integer.valueOf(frameItem.expire_day));
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, FrameItem frameItem) {
        databaseStatement.bindLong(1, frameItem.id);
        databaseStatement.bindStringOrNull(2, frameItem.pic1);
        databaseStatement.bindStringOrNull(3, frameItem.pic2);
        databaseStatement.bindLong(4, frameItem.shop_show);
        databaseStatement.bindLong(5, frameItem.price);
        databaseStatement.bindLong(6, frameItem.expire_day);
        databaseStatement.bindLong(7, frameItem.id);
    }

    @Override
    public final boolean exists(FrameItem frameItem, DatabaseWrapper databaseWrapper) {
        return SQLite.selectCountOf().from(FrameItem.class).where(getPrimaryConditionClause(frameItem)).hasData(databaseWrapper);
    }

    @Override
    public final com.raizlabs.android.dbflow.sql.language.OperatorGroup getPrimaryConditionClause(FrameItem frameItem) {
        com.raizlabs.android.dbflow.sql.language.OperatorGroup clause = com.raizlabs.android.dbflow.sql.language.OperatorGroup.clause();
        clause.and(ID.eq(Integer.valueOf(frameItem.id)));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursorReader, FrameItem frameItem) {
        frameItem.id = cursorReader.getIntOrDefault("id");
        frameItem.pic1 = cursorReader.getStringOrDefault("pic1");
        frameItem.pic2 = cursorReader.getStringOrDefault("pic2");
        frameItem.shop_show = cursorReader.getIntOrDefault("shop_show");
        frameItem.price = cursorReader.getIntOrDefault("price");
        frameItem.expire_day = cursorReader.getIntOrDefault("expire_day");
    }

    public FrameItemAdapter(com.raizlabs.android.dbflow.config.DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final String getDeleteStatementQuery() {
        // A single key slot, which bindToDeleteStatement fills with the id.
        return "DELETE FROM `FrameItem` WHERE `id`=?";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `FrameItem` SET `id`=?,`pic1`=?,`pic2`=?,`shop_show`=?,`price`=?,`expire_day`=? WHERE `id`=?";
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, FrameItem frameItem) {
        databaseStatement.bindLong(1, frameItem.id);
    }

    @Override
    public final FrameItem newInstance() {
        return new FrameItem();
    }

    @Override
    public final Class<FrameItem> getModelClass() {
        return FrameItem.class;
    }

    @Override
    public final String getTableName() {
        return "`FrameItem`";
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `FrameItem`(`id`,`pic1`,`pic2`,`shop_show`,`price`,`expire_day`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS keeps existing rows. With PRIMARY KEY(`id`), each frame id holds at most
        // one row, so descriptions in several languages have to live in FrameDesc.
        return "CREATE TABLE IF NOT EXISTS `FrameItem`(`id` INTEGER, `pic1` TEXT, `pic2` TEXT, `shop_show` INTEGER, `price` INTEGER, `expire_day` INTEGER, PRIMARY KEY(`id`))";
    }
}
