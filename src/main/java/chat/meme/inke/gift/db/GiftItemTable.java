/*
 * Maps GiftItem objects to and from rows of a 51-column SQLite table through DBFlow's
 * ModelAdapter, and carries writes on to related child rows. The Property constants name each
 * column for query building. The bind methods copy model fields into ContentValues or into the
 * numbered placeholders of the INSERT, UPDATE and DELETE strings, and loadFromCursor copies a row
 * back into a model such as one made by newInstance(). Column order is a contract shared by
 * ALL_PROPERTIES, the three column-listing SQL strings and the positional binds, so these must
 * change together. The insert, save and update overrides write the GiftItem row first and then
 * four child lists taken from the model, while delete follows the row with only the group-gift
 * list.
 */
package chat.meme.inke.gift.db;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Model adapter for the GiftItem table.
 */
public final class GiftItemTable extends com.raizlabs.android.dbflow.structure.ModelAdapter<GiftItem> {

    /**
     * The id column is the table's primary key. getPrimaryConditionClause(), and through it
     * exists(), match rows with this constant alone.
     */
    public static final Property<Long> ID_PROPERTY = new Property<>(GiftItem.class, "id");
    public static final Property<Long> VERSION_PROPERTY = new Property<>(GiftItem.class, "version");
    /**
     * Property names are the raw column names without backticks. The SQL strings and the
     * ContentValues keys quote these same names in backticks.
     */
    public static final Property<String> CURRENCY_PROPERTY = new Property<>(GiftItem.class, "currency");
    public static final Property<Long> PRICE_PROPERTY = new Property<>(GiftItem.class, "price");
    public static final Property<Integer> EXP_PROPERTY = new Property<>(GiftItem.class, "exp");
    public static final Property<String> TYPE_PROPERTY = new Property<>(GiftItem.class, "type");
    public static final Property<Long> LEVEL_PROPERTY = new Property<>(GiftItem.class, "level");
    public static final Property<String> BADGE_COLOR_PROPERTY = new Property<>(GiftItem.class, "badgeColor");
    public static final Property<Boolean> IS_CRIT_PROPERTY = new Property<>(GiftItem.class, "isCrit");
    public static final Property<Boolean> COMBO_PROPERTY = new Property<>(GiftItem.class, "combo");
    /**
     * Queries built from this constant target the underscored column, while the GiftItem field
     * holding the value is comboSurpriseEffect; the same split applies to the four combo_surprise
     * constants after it.
     */
    public static final Property<Integer> COMBO_SURPRISE_EFFECT_PROPERTY = new Property<>(GiftItem.class, "combo_surprise_effect");
    public static final Property<String> COMBO_SURPRISE_TYPE_PROPERTY = new Property<>(GiftItem.class, "combo_surprise_type");
    public static final Property<Integer> COMBO_SURPRISE_FROM_PROPERTY = new Property<>(GiftItem.class, "combo_surprise_from");
    public static final Property<String> COMBO_SURPRISE_PROPERTY = new Property<>(GiftItem.class, "combo_surprise");
    public static final Property<Integer> COMBO_SURPRISE_PROBABILITY_PROPERTY = new Property<>(GiftItem.class, "combo_surprise_probability");
    public static final Property<Boolean> SHOW_GLOBAL_TIPS_PROPERTY = new Property<>(GiftItem.class, "showGlobalTips");
    public static final Property<Boolean> ONSCREEN_PROPERTY = new Property<>(GiftItem.class, "onscreen");
    public static final Property<Integer> HIGHLIGHT_FRAME_PROPERTY = new Property<>(GiftItem.class, "highlightFrame");
    public static final Property<String> HORIZONTAL_DOCK_PROPERTY = new Property<>(GiftItem.class, "horizontalDock");
    public static final Property<String> VERTICAL_DOCK_PROPERTY = new Property<>(GiftItem.class, "verticalDock");
    public static final Property<String> SCALE_BY_PROPERTY = new Property<>(GiftItem.class, "scaleBy");
    public static final Property<Long> FILES_SIZE_PROPERTY = new Property<>(GiftItem.class, "filesSize");
    public static final Property<Long> SCREEN_FILES_SIZE_PROPERTY = new Property<>(GiftItem.class, "screenFilesSize");
    public static final Property<Long> BASE_FILES_SIZE_PROPERTY = new Property<>(GiftItem.class, "baseFilesSize");
    public static final Property<Integer> DURATION_PROPERTY = new Property<>(GiftItem.class, "duration");
    public static final Property<Boolean> BATCH_PROPERTY = new Property<>(GiftItem.class, "batch");
    public static final Property<String> BANNER_URL_PROPERTY = new Property<>(GiftItem.class, "bannerUrl");
    public static final Property<Boolean> NOBLE_PROPERTY = new Property<>(GiftItem.class, "noble");
    public static final Property<Integer> NOBLE_LEVEL_PROPERTY = new Property<>(GiftItem.class, "nobleLevel");
    public static final Property<String> MSG_URL_PROPERTY = new Property<>(GiftItem.class, "msgUrl");
    public static final Property<String> MSG_CHECKSUM_PROPERTY = new Property<>(GiftItem.class, "msgChecksum");
    public static final Property<String> SHOW_URL_PROPERTY = new Property<>(GiftItem.class, "showUrl");
    public static final Property<String> NEW_SHOW_URL_PROPERTY = new Property<>(GiftItem.class, "newShowUrl");
    public static final Property<String> SHOW_CHECKSUM_PROPERTY = new Property<>(GiftItem.class, "showChecksum");
    public static final Property<String> SHOW_PREVIEW_URL_PROPERTY = new Property<>(GiftItem.class, "showPreviewUrl");
    public static final Property<String> SHOW_PREVIEW_CHECKSUM_PROPERTY = new Property<>(GiftItem.class, "showPreviewChecksum");
    public static final Property<String> FRAGMENT_IMG_PROPERTY = new Property<>(GiftItem.class, "fragmentImg");
    public static final Property<String> FRAGMENT_IMG_CHECKSUM_PROPERTY = new Property<>(GiftItem.class, "fragmentImgChecksum");
    public static final Property<String> FRAGMENT_SMALL_IMG_PROPERTY = new Property<>(GiftItem.class, "fragmentSmallImg");
    public static final Property<String> FRAGMENT_SMALL_IMG_CHECKSUM_PROPERTY = new Property<>(GiftItem.class, "fragmentSmallImgChecksum");
    public static final Property<String> SCREEN_URL_PROPERTY = new Property<>(GiftItem.class, "screenUrl");
    public static final Property<String> SCREEN_CHECKSUM_PROPERTY = new Property<>(GiftItem.class, "screenChecksum");
    public static final Property<String> COMBO_SURPRISE_URL_PROPERTY = new Property<>(GiftItem.class, "comboSurpriseUrl");
    public static final Property<String> LOW_SCREEN_URL_PROPERTY = new Property<>(GiftItem.class, "lowScreenUrl");
    /**
     * DAY_NUMBER_PROPERTY and INIT_NUMBER_PROPERTY name the columns that hold freeDayNum and
     * freeGiftCount, so a query filtering on those fields has to go through these two constants.
     */
    public static final Property<Integer> DAY_NUMBER_PROPERTY = new Property<>(GiftItem.class, "day_number");
    public static final Property<Integer> INIT_NUMBER_PROPERTY = new Property<>(GiftItem.class, "init_number");
    public static final Property<String> LIMIT_TIMES_PROPERTY = new Property<>(GiftItem.class, "limit_times");
    public static final Property<Boolean> WITH_AUDIO_PROPERTY = new Property<>(GiftItem.class, "withAudio");
    public static final Property<String> AUDIO_URL_PROPERTY = new Property<>(GiftItem.class, "audioUrl");
    public static final Property<String> FACE_URL_PROPERTY = new Property<>(GiftItem.class, "faceUrl");
    public static final Property<String> PK_EX_SCORE_PROPERTY = new Property<>(GiftItem.class, "pkExScore");

    /**
     * This holds 51 entries in the same order as the columns in getCreationQuery(), getCompiledStatementQuery() and getUpdateStatementQuery(). A new column
     * needs an entry here, a property constant, and matching changes in every bind method, in each
     * SQL string and in loadFromCursor().
     */
    public static final IProperty[] ALL_PROPERTIES = {ID_PROPERTY, VERSION_PROPERTY, CURRENCY_PROPERTY, PRICE_PROPERTY, EXP_PROPERTY, TYPE_PROPERTY, LEVEL_PROPERTY, BADGE_COLOR_PROPERTY, IS_CRIT_PROPERTY, COMBO_PROPERTY, COMBO_SURPRISE_EFFECT_PROPERTY, COMBO_SURPRISE_TYPE_PROPERTY, COMBO_SURPRISE_FROM_PROPERTY, COMBO_SURPRISE_PROPERTY, COMBO_SURPRISE_PROBABILITY_PROPERTY, SHOW_GLOBAL_TIPS_PROPERTY, ONSCREEN_PROPERTY, HIGHLIGHT_FRAME_PROPERTY, HORIZONTAL_DOCK_PROPERTY, VERTICAL_DOCK_PROPERTY, SCALE_BY_PROPERTY, FILES_SIZE_PROPERTY, SCREEN_FILES_SIZE_PROPERTY, BASE_FILES_SIZE_PROPERTY, DURATION_PROPERTY, BATCH_PROPERTY, BANNER_URL_PROPERTY, NOBLE_PROPERTY, NOBLE_LEVEL_PROPERTY, MSG_URL_PROPERTY, MSG_CHECKSUM_PROPERTY, SHOW_URL_PROPERTY, NEW_SHOW_URL_PROPERTY, SHOW_CHECKSUM_PROPERTY, SHOW_PREVIEW_URL_PROPERTY, SHOW_PREVIEW_CHECKSUM_PROPERTY, FRAGMENT_IMG_PROPERTY, FRAGMENT_IMG_CHECKSUM_PROPERTY, FRAGMENT_SMALL_IMG_PROPERTY, FRAGMENT_SMALL_IMG_CHECKSUM_PROPERTY, SCREEN_URL_PROPERTY, SCREEN_CHECKSUM_PROPERTY, COMBO_SURPRISE_URL_PROPERTY, LOW_SCREEN_URL_PROPERTY, DAY_NUMBER_PROPERTY, INIT_NUMBER_PROPERTY, LIMIT_TIMES_PROPERTY, WITH_AUDIO_PROPERTY, AUDIO_URL_PROPERTY, FACE_URL_PROPERTY, PK_EX_SCORE_PROPERTY};

    /**
     * Returns the model type this adapter serves. exists() names GiftItem.class directly instead
     * of going through this method.
     */
    @Override
    public final Class<GiftItem> getModelClass() { return GiftItem.class; }

    /**
     * The name comes back already wrapped in backticks, matching the quoted `GiftItem` in every
     * SQL string of this class, so code that splices it into SQL needs no further quoting.
     */
    @Override
    public final String getTableName() { return "`GiftItem`"; }


    /**
     * Returns a model with only its field initializers applied. loadFromCursor() then assigns
     * every column-backed field of such an instance.
     */
    @Override
    public final GiftItem newInstance() { return new GiftItem(); }


    /**
     * The adapter keeps no per-instance state of its own: the database definition goes straight to
     * ModelAdapter, and all column metadata here is static.
     */
    public GiftItemTable(DatabaseDefinition databaseDefinition) { super(databaseDefinition); }

    /**
     * Feeds the ContentValues-based insert path. Entries are found by key rather than by position,
     * so unlike bindToInsertStatement() their order does not matter. A column left out here would
     * be missing from the insert and, having no DEFAULT in the schema, would be stored as NULL.
     */
    @Override
    public final void bindToInsertValues(ContentValues contentValues, GiftItem model) {
        // The keys are the backtick-quoted column names from getCreationQuery(), not the field names. Every
        // column of the table has an entry here.
        contentValues.put("`id`", model.id);
        contentValues.put("`version`", model.version);
        contentValues.put("`currency`", model.currency);
        contentValues.put("`price`", model.price);
        contentValues.put("`exp`", model.exp);
        contentValues.put("`type`", model.type);
        contentValues.put("`level`", model.level);
        contentValues.put("`badgeColor`", model.badgeColor);
        // Booleans are stored as INTEGER 1 or 0, since the table has no boolean type. The reader
        // in loadFromCursor() turns them back into booleans.
        contentValues.put("`isCrit`", model.isCrit ? 1 : 0);
        contentValues.put("`combo`", model.combo ? 1 : 0);
        // The combo_surprise_* columns use underscores, while their fields are camelCase. The keys
        // must stay as the column names in getCreationQuery().
        contentValues.put("`combo_surprise_effect`", model.comboSurpriseEffect);
        contentValues.put("`combo_surprise_type`", model.comboSurpriseType);
        contentValues.put("`combo_surprise_from`", model.comboSurpriseFrom);
        contentValues.put("`combo_surprise`", model.comboSurprise);
        contentValues.put("`combo_surprise_probability`", model.comboSurpriseProbability);
        contentValues.put("`showGlobalTips`", model.showGlobalTips ? 1 : 0);
        contentValues.put("`onscreen`", model.onscreen ? 1 : 0);
        contentValues.put("`highlightFrame`", model.highlightFrame);
        contentValues.put("`horizontalDock`", model.horizontalDock);
        contentValues.put("`verticalDock`", model.verticalDock);
        contentValues.put("`scaleBy`", model.scaleBy);
        contentValues.put("`filesSize`", model.filesSize);
        contentValues.put("`screenFilesSize`", model.screenFilesSize);
        contentValues.put("`baseFilesSize`", model.baseFilesSize);
        contentValues.put("`duration`", model.duration);
        contentValues.put("`batch`", model.batch ? 1 : 0);
        contentValues.put("`bannerUrl`", model.bannerUrl);
        contentValues.put("`noble`", model.noble ? 1 : 0);
        contentValues.put("`nobleLevel`", model.nobleLevel);
        contentValues.put("`msgUrl`", model.msgUrl);
        contentValues.put("`msgChecksum`", model.msgChecksum);
        contentValues.put("`showUrl`", model.showUrl);
        contentValues.put("`newShowUrl`", model.newShowUrl);
        contentValues.put("`showChecksum`", model.showChecksum);
        contentValues.put("`showPreviewUrl`", model.showPreviewUrl);
        contentValues.put("`showPreviewChecksum`", model.showPreviewChecksum);
        contentValues.put("`fragmentImg`", model.fragmentImg);
        contentValues.put("`fragmentImgChecksum`", model.fragmentImgChecksum);
        contentValues.put("`fragmentSmallImg`", model.fragmentSmallImg);
        contentValues.put("`fragmentSmallImgChecksum`", model.fragmentSmallImgChecksum);
        contentValues.put("`screenUrl`", model.screenUrl);
        contentValues.put("`screenChecksum`", model.screenChecksum);
        contentValues.put("`comboSurpriseUrl`", model.comboSurpriseUrl);
        contentValues.put("`lowScreenUrl`", model.lowScreenUrl);
        // The column names differ from the field names here: day_number holds freeDayNum and
        // init_number holds freeGiftCount. Renaming a field does not rename its column. The same
        // pairing must be kept in both statement binds and in loadFromCursor().
        contentValues.put("`day_number`", model.freeDayNum);
        contentValues.put("`init_number`", model.freeGiftCount);
        contentValues.put("`limit_times`", model.limitTimes);
        contentValues.put("`withAudio`", model.withAudio ? 1 : 0);
        contentValues.put("`audioUrl`", model.audioUrl);
        contentValues.put("`faceUrl`", model.faceUrl);
        contentValues.put("`pkExScore`", model.pkExScore);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, GiftItem model, int start) {
        // Positions are offset by start. With start 0, id binds to 1 and pkExScore to 51. With
        // start 1, they move to 2 and 52. The order must match the column list in getCompiledStatementQuery(), and every
        // one of the 51 columns needs a placeholder.
        statement.bindLong(1 + start, model.id);
        statement.bindLong(2 + start, model.version);
        // bindStringOrNull binds SQL NULL when the field is null, so a null text field is stored
        // as NULL and not as an empty string. loadFromCursor() reads it back through
        // getStringOrDefault().
        statement.bindStringOrNull(3 + start, model.currency);
        statement.bindLong(4 + start, model.price);
        // exp is an int field, and bindLong widens it to long without loss. The same holds for the
        // other int fields bound this way.
        statement.bindLong(5 + start, model.exp);
        statement.bindStringOrNull(6 + start, model.type);
        statement.bindLong(7 + start, model.level);
        statement.bindStringOrNull(8 + start, model.badgeColor);
        // Booleans are bound as 1L or 0L, the same encoding that bindToInsertValues() uses, so
        // rows written by either insert path read back alike.
        statement.bindLong(9 + start, model.isCrit ? 1L : 0L);
        statement.bindLong(10 + start, model.combo ? 1L : 0L);
        statement.bindLong(11 + start, model.comboSurpriseEffect);
        statement.bindStringOrNull(12 + start, model.comboSurpriseType);
        statement.bindLong(13 + start, model.comboSurpriseFrom);
        statement.bindStringOrNull(14 + start, model.comboSurprise);
        statement.bindLong(15 + start, model.comboSurpriseProbability);
        statement.bindLong(16 + start, model.showGlobalTips ? 1L : 0L);
        statement.bindLong(17 + start, model.onscreen ? 1L : 0L);
        statement.bindLong(18 + start, model.highlightFrame);
        statement.bindStringOrNull(19 + start, model.horizontalDock);
        statement.bindStringOrNull(20 + start, model.verticalDock);
        statement.bindStringOrNull(21 + start, model.scaleBy);
        statement.bindLong(22 + start, model.filesSize);
        statement.bindLong(23 + start, model.screenFilesSize);
        statement.bindLong(24 + start, model.baseFilesSize);
        statement.bindLong(25 + start, model.duration);
        statement.bindLong(26 + start, model.batch ? 1L : 0L);
        statement.bindStringOrNull(27 + start, model.bannerUrl);
        statement.bindLong(28 + start, model.noble ? 1L : 0L);
        statement.bindLong(29 + start, model.nobleLevel);
        statement.bindStringOrNull(30 + start, model.msgUrl);
        statement.bindStringOrNull(31 + start, model.msgChecksum);
        statement.bindStringOrNull(32 + start, model.showUrl);
        statement.bindStringOrNull(33 + start, model.newShowUrl);
        statement.bindStringOrNull(34 + start, model.showChecksum);
        statement.bindStringOrNull(35 + start, model.showPreviewUrl);
        statement.bindStringOrNull(36 + start, model.showPreviewChecksum);
        statement.bindStringOrNull(37 + start, model.fragmentImg);
        statement.bindStringOrNull(38 + start, model.fragmentImgChecksum);
        statement.bindStringOrNull(39 + start, model.fragmentSmallImg);
        statement.bindStringOrNull(40 + start, model.fragmentSmallImgChecksum);
        statement.bindStringOrNull(41 + start, model.screenUrl);
        statement.bindStringOrNull(42 + start, model.screenChecksum);
        statement.bindStringOrNull(43 + start, model.comboSurpriseUrl);
        statement.bindStringOrNull(44 + start, model.lowScreenUrl);
        // Position 45 is the `day_number` column, so freeDayNum goes here and freeGiftCount goes
        // at 46. The placement follows the column list, not the field names.
        statement.bindLong(45 + start, model.freeDayNum);
        statement.bindLong(46 + start, model.freeGiftCount);
        statement.bindStringOrNull(47 + start, model.limitTimes);
        statement.bindLong(48 + start, model.withAudio ? 1L : 0L);
        statement.bindStringOrNull(49 + start, model.audioUrl);
        statement.bindStringOrNull(50 + start, model.faceUrl);
        statement.bindStringOrNull(51 + start, model.pkExScore);
    }

    /**
     * Binds all 52 placeholders of getUpdateStatementQuery() at fixed positions. There is no start
     * offset, so the positions here are absolute, unlike in bindToInsertStatement().
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, GiftItem model) {
        // Position 1 sets id to the same value that the WHERE placeholder matches, so an update
        // leaves the key unchanged. A row cannot be moved to a new id through this bind, because
        // both positions carry the model's current id.
        statement.bindLong(1, model.id);
        statement.bindLong(2, model.version);
        statement.bindStringOrNull(3, model.currency);
        statement.bindLong(4, model.price);
        statement.bindLong(5, model.exp);
        statement.bindStringOrNull(6, model.type);
        statement.bindLong(7, model.level);
        statement.bindStringOrNull(8, model.badgeColor);
        // Booleans again become 1L or 0L, so an updated row keeps the encoding written by the
        // insert binds and read by loadFromCursor().
        statement.bindLong(9, model.isCrit ? 1L : 0L);
        statement.bindLong(10, model.combo ? 1L : 0L);
        statement.bindLong(11, model.comboSurpriseEffect);
        statement.bindStringOrNull(12, model.comboSurpriseType);
        statement.bindLong(13, model.comboSurpriseFrom);
        statement.bindStringOrNull(14, model.comboSurprise);
        statement.bindLong(15, model.comboSurpriseProbability);
        statement.bindLong(16, model.showGlobalTips ? 1L : 0L);
        statement.bindLong(17, model.onscreen ? 1L : 0L);
        statement.bindLong(18, model.highlightFrame);
        statement.bindStringOrNull(19, model.horizontalDock);
        statement.bindStringOrNull(20, model.verticalDock);
        statement.bindStringOrNull(21, model.scaleBy);
        statement.bindLong(22, model.filesSize);
        statement.bindLong(23, model.screenFilesSize);
        statement.bindLong(24, model.baseFilesSize);
        statement.bindLong(25, model.duration);
        statement.bindLong(26, model.batch ? 1L : 0L);
        statement.bindStringOrNull(27, model.bannerUrl);
        statement.bindLong(28, model.noble ? 1L : 0L);
        statement.bindLong(29, model.nobleLevel);
        statement.bindStringOrNull(30, model.msgUrl);
        statement.bindStringOrNull(31, model.msgChecksum);
        statement.bindStringOrNull(32, model.showUrl);
        statement.bindStringOrNull(33, model.newShowUrl);
        statement.bindStringOrNull(34, model.showChecksum);
        statement.bindStringOrNull(35, model.showPreviewUrl);
        statement.bindStringOrNull(36, model.showPreviewChecksum);
        statement.bindStringOrNull(37, model.fragmentImg);
        statement.bindStringOrNull(38, model.fragmentImgChecksum);
        statement.bindStringOrNull(39, model.fragmentSmallImg);
        statement.bindStringOrNull(40, model.fragmentSmallImgChecksum);
        statement.bindStringOrNull(41, model.screenUrl);
        statement.bindStringOrNull(42, model.screenChecksum);
        statement.bindStringOrNull(43, model.comboSurpriseUrl);
        statement.bindStringOrNull(44, model.lowScreenUrl);
        // The update keeps the same pairing as the insert bind: freeDayNum at 45 for `day_number`
        // and freeGiftCount at 46 for `init_number`.
        statement.bindLong(45, model.freeDayNum);
        statement.bindLong(46, model.freeGiftCount);
        statement.bindStringOrNull(47, model.limitTimes);
        statement.bindLong(48, model.withAudio ? 1L : 0L);
        statement.bindStringOrNull(49, model.audioUrl);
        statement.bindStringOrNull(50, model.faceUrl);
        statement.bindStringOrNull(51, model.pkExScore);
        // The 52nd placeholder is the WHERE `id`=? of getUpdateStatementQuery(). It takes the same id as position 1, so
        // the row is matched by, and rewritten with, the model's current id. Positions 1 to 51
        // must follow the SET order of getUpdateStatementQuery() exactly. A shift binds values to the wrong columns
        // without any error.
        statement.bindLong(52, model.id);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, GiftItem model) {
        // Binds the single placeholder of the DELETE in getDeleteStatementQuery(). Only the id is used, so every other
        // field of the model may be stale.
        statement.bindLong(1, model.id);
    }

    /**
     * The schema string used when the table is created. Its 51 column definitions must line up
     * with ALL_PROPERTIES and with every bind position.
     */
    @Override
    public final String getCreationQuery() {
        // IF NOT EXISTS makes this a no-op when the table is already present, so a column added to
        // this string does not reach an existing table without a separate migration. id is the
        // only key column and has no AUTOINCREMENT, so each row's key is whatever id the model
        // carries.
        return "CREATE TABLE IF NOT EXISTS `GiftItem`(`id` INTEGER, `version` INTEGER, `currency` TEXT, `price` INTEGER, `exp` INTEGER, `type` TEXT, `level` INTEGER, `badgeColor` TEXT, `isCrit` INTEGER, `combo` INTEGER, `combo_surprise_effect` INTEGER, `combo_surprise_type` TEXT, `combo_surprise_from` INTEGER, `combo_surprise` TEXT, `combo_surprise_probability` INTEGER, `showGlobalTips` INTEGER, `onscreen` INTEGER, `highlightFrame` INTEGER, `horizontalDock` TEXT, `verticalDock` TEXT, `scaleBy` TEXT, `filesSize` INTEGER, `screenFilesSize` INTEGER, `baseFilesSize` INTEGER, `duration` INTEGER, `batch` INTEGER, `bannerUrl` TEXT, `noble` INTEGER, `nobleLevel` INTEGER, `msgUrl` TEXT, `msgChecksum` TEXT, `showUrl` TEXT, `newShowUrl` TEXT, `showChecksum` TEXT, `showPreviewUrl` TEXT, `showPreviewChecksum` TEXT, `fragmentImg` TEXT, `fragmentImgChecksum` TEXT, `fragmentSmallImg` TEXT, `fragmentSmallImgChecksum` TEXT, `screenUrl` TEXT, `screenChecksum` TEXT, `comboSurpriseUrl` TEXT, `lowScreenUrl` TEXT, `day_number` INTEGER, `init_number` INTEGER, `limit_times` TEXT, `withAudio` INTEGER, `audioUrl` TEXT, `faceUrl` TEXT, `pkExScore` TEXT, PRIMARY KEY(`id`))";
    }

    @Override
    public final String getCompiledStatementQuery() {
        // A plain INSERT with no conflict clause, so inserting a model whose id already exists
        // violates the primary key constraint. Rewriting an existing gift goes through update() or
        // save(). The 51 question marks pair with positions 1 to 51 of bindToInsertStatement()
        // when start is 0.
        return "INSERT INTO `GiftItem`(`id`,`version`,`currency`,`price`,`exp`,`type`,`level`,`badgeColor`,`isCrit`,`combo`,`combo_surprise_effect`,`combo_surprise_type`,`combo_surprise_from`,`combo_surprise`,`combo_surprise_probability`,`showGlobalTips`,`onscreen`,`highlightFrame`,`horizontalDock`,`verticalDock`,`scaleBy`,`filesSize`,`screenFilesSize`,`baseFilesSize`,`duration`,`batch`,`bannerUrl`,`noble`,`nobleLevel`,`msgUrl`,`msgChecksum`,`showUrl`,`newShowUrl`,`showChecksum`,`showPreviewUrl`,`showPreviewChecksum`,`fragmentImg`,`fragmentImgChecksum`,`fragmentSmallImg`,`fragmentSmallImgChecksum`,`screenUrl`,`screenChecksum`,`comboSurpriseUrl`,`lowScreenUrl`,`day_number`,`init_number`,`limit_times`,`withAudio`,`audioUrl`,`faceUrl`,`pkExScore`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // id appears both in SET and in WHERE, which is why bindToUpdateStatement() binds the id
        // twice. Because id is the primary key, the statement changes at most one row.
        return "UPDATE `GiftItem` SET `id`=?,`version`=?,`currency`=?,`price`=?,`exp`=?,`type`=?,`level`=?,`badgeColor`=?,`isCrit`=?,`combo`=?,`combo_surprise_effect`=?,`combo_surprise_type`=?,`combo_surprise_from`=?,`combo_surprise`=?,`combo_surprise_probability`=?,`showGlobalTips`=?,`onscreen`=?,`highlightFrame`=?,`horizontalDock`=?,`verticalDock`=?,`scaleBy`=?,`filesSize`=?,`screenFilesSize`=?,`baseFilesSize`=?,`duration`=?,`batch`=?,`bannerUrl`=?,`noble`=?,`nobleLevel`=?,`msgUrl`=?,`msgChecksum`=?,`showUrl`=?,`newShowUrl`=?,`showChecksum`=?,`showPreviewUrl`=?,`showPreviewChecksum`=?,`fragmentImg`=?,`fragmentImgChecksum`=?,`fragmentSmallImg`=?,`fragmentSmallImgChecksum`=?,`screenUrl`=?,`screenChecksum`=?,`comboSurpriseUrl`=?,`lowScreenUrl`=?,`day_number`=?,`init_number`=?,`limit_times`=?,`withAudio`=?,`audioUrl`=?,`faceUrl`=?,`pkExScore`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // Removes at most one row, chosen by id. Rows of the child tables are not touched by this
        // statement; delete() handles the group-gift children separately.
        return "DELETE FROM `GiftItem` WHERE `id`=?";
    }

    /**
     * Fills a model from the cursor's current row by column name, so the cursor's column order and
     * any extra columns do not matter.
     */
    @Override
    public final void loadFromCursor(com.raizlabs.android.dbflow.structure.database.FlowCursor cursorReader, GiftItem model) {
        // getLongOrDefault, getIntOrDefault and getStringOrDefault look up the column by name and
        // return 0, or null for strings, when the column is missing or NULL. A row from a partial
        // projection therefore overwrites the fields it lacks with those defaults instead of
        // keeping their earlier values.
        model.id = cursorReader.getLongOrDefault("id");
        model.version = cursorReader.getLongOrDefault("version");
        model.currency = cursorReader.getStringOrDefault("currency");
        model.price = cursorReader.getLongOrDefault("price");
        model.exp = cursorReader.getIntOrDefault("exp");
        model.type = cursorReader.getStringOrDefault("type");
        model.level = cursorReader.getLongOrDefault("level");
        model.badgeColor = cursorReader.getStringOrDefault("badgeColor");
        // Booleans are read in two steps so that a missing or NULL column maps to false. The index
        // is -1 when the cursor lacks the column, and only a present, non-NULL value reaches
        // getBoolean(). For example, a stored 1 yields true, while a NULL yields false.
        int columnIndexIsCrit = cursorReader.getColumnIndex("isCrit");
        if (columnIndexIsCrit != -1 && !cursorReader.isNull(columnIndexIsCrit)) {
            model.isCrit = cursorReader.getBoolean(columnIndexIsCrit);
        } else {
            model.isCrit = false;
        }

        // Same pattern as isCrit. Every boolean column read below (showGlobalTips, onscreen,
        // batch, noble and withAudio) repeats it with false as the fallback.
        int columnIndexCombo = cursorReader.getColumnIndex("combo");
        if (columnIndexCombo != -1 && !cursorReader.isNull(columnIndexCombo)) {
            model.combo = cursorReader.getBoolean(columnIndexCombo);
        } else {
            model.combo = false;
        }

        // The underscored combo_surprise columns fill the camelCase combo fields, mirroring the
        // names used by the binds.
        model.comboSurpriseEffect = cursorReader.getIntOrDefault("combo_surprise_effect");
        model.comboSurpriseType = cursorReader.getStringOrDefault("combo_surprise_type");
        model.comboSurpriseFrom = cursorReader.getIntOrDefault("combo_surprise_from");
        model.comboSurprise = cursorReader.getStringOrDefault("combo_surprise");
        model.comboSurpriseProbability = cursorReader.getIntOrDefault("combo_surprise_probability");
        int columnIndexShowGlobalTips = cursorReader.getColumnIndex("showGlobalTips");
        if (columnIndexShowGlobalTips != -1 && !cursorReader.isNull(columnIndexShowGlobalTips)) {
            model.showGlobalTips = cursorReader.getBoolean(columnIndexShowGlobalTips);
        } else {
            model.showGlobalTips = false;
        }

        int columnIndexOnscreen = cursorReader.getColumnIndex("onscreen");
        if (columnIndexOnscreen != -1 && !cursorReader.isNull(columnIndexOnscreen)) {
            model.onscreen = cursorReader.getBoolean(columnIndexOnscreen);
        } else {
            model.onscreen = false;
        }

        model.highlightFrame = cursorReader.getIntOrDefault("highlightFrame");
        model.horizontalDock = cursorReader.getStringOrDefault("horizontalDock");
        model.verticalDock = cursorReader.getStringOrDefault("verticalDock");
        model.scaleBy = cursorReader.getStringOrDefault("scaleBy");
        model.filesSize = cursorReader.getLongOrDefault("filesSize");
        model.screenFilesSize = cursorReader.getLongOrDefault("screenFilesSize");
        model.baseFilesSize = cursorReader.getLongOrDefault("baseFilesSize");
        model.duration = cursorReader.getIntOrDefault("duration");
        int columnIndexBatch = cursorReader.getColumnIndex("batch");
        if (columnIndexBatch != -1 && !cursorReader.isNull(columnIndexBatch)) {
            model.batch = cursorReader.getBoolean(columnIndexBatch);
        } else {
            model.batch = false;
        }

        model.bannerUrl = cursorReader.getStringOrDefault("bannerUrl");
        int columnIndexNoble = cursorReader.getColumnIndex("noble");
        if (columnIndexNoble != -1 && !cursorReader.isNull(columnIndexNoble)) {
            model.noble = cursorReader.getBoolean(columnIndexNoble);
        } else {
            model.noble = false;
        }

        model.nobleLevel = cursorReader.getIntOrDefault("nobleLevel");
        model.msgUrl = cursorReader.getStringOrDefault("msgUrl");
        model.msgChecksum = cursorReader.getStringOrDefault("msgChecksum");
        model.showUrl = cursorReader.getStringOrDefault("showUrl");
        model.newShowUrl = cursorReader.getStringOrDefault("newShowUrl");
        model.showChecksum = cursorReader.getStringOrDefault("showChecksum");
        model.showPreviewUrl = cursorReader.getStringOrDefault("showPreviewUrl");
        model.showPreviewChecksum = cursorReader.getStringOrDefault("showPreviewChecksum");
        model.fragmentImg = cursorReader.getStringOrDefault("fragmentImg");
        model.fragmentImgChecksum = cursorReader.getStringOrDefault("fragmentImgChecksum");
        model.fragmentSmallImg = cursorReader.getStringOrDefault("fragmentSmallImg");
        model.fragmentSmallImgChecksum = cursorReader.getStringOrDefault("fragmentSmallImgChecksum");
        model.screenUrl = cursorReader.getStringOrDefault("screenUrl");
        model.screenChecksum = cursorReader.getStringOrDefault("screenChecksum");
        model.comboSurpriseUrl = cursorReader.getStringOrDefault("comboSurpriseUrl");
        model.lowScreenUrl = cursorReader.getStringOrDefault("lowScreenUrl");
        // Reverses the insert pairing: day_number fills freeDayNum and init_number fills
        // freeGiftCount. Swapping either name here would silently exchange the two counts.
        model.freeDayNum = cursorReader.getIntOrDefault("day_number");
        model.freeGiftCount = cursorReader.getIntOrDefault("init_number");
        model.limitTimes = cursorReader.getStringOrDefault("limit_times");
        int columnIndexWithAudio = cursorReader.getColumnIndex("withAudio");
        if (columnIndexWithAudio != -1 && !cursorReader.isNull(columnIndexWithAudio)) {
            model.withAudio = cursorReader.getBoolean(columnIndexWithAudio);
        } else {
            model.withAudio = false;
        }

        model.audioUrl = cursorReader.getStringOrDefault("audioUrl");
        model.faceUrl = cursorReader.getStringOrDefault("faceUrl");
        model.pkExScore = cursorReader.getStringOrDefault("pkExScore");
        // These four calls run only after every column field has been assigned, so anything they
        // derive from the model sees the fully loaded row. Any return values are discarded here.
        // If the calls were moved above the reads, they would see the defaults from newInstance()
        // or the values of a row loaded earlier into the same model.
        model.getSingleDesc();
        model.getGroupGifts();
        model.prepareLevelInfo();
        model.prepareSingleBanner();
    }

    /**
     * Builds the `id`=? condition that identifies a model's row. exists() uses it, and it agrees
     * with the WHERE clauses of the update and delete strings.
     */
    @Override
    public final OperatorGroup getPrimaryConditionClause(GiftItem model) {
        // OperatorGroup.clause() starts an empty group, and the single and() leaves exactly one
        // condition in it: the id equality.
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(ID_PROPERTY.eq(model.id));
        return clause;
    }

    @Override
    public final boolean exists(GiftItem model, DatabaseWrapper wrapper) {
        // The existence check uses the id-only clause from getPrimaryConditionClause(), so only the primary key decides
        // whether a row counts as present.
        return com.raizlabs.android.dbflow.sql.language.SQLite.selectCountOf().from(GiftItem.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }



    /**
     * Inserts the GiftItem row through the base adapter, then inserts each child held by the model
     * in a fixed order: description entries, group gifts, levels and banners.
     */
    @Override
    public final long insert(GiftItem model) {
        // The parent row goes in before any child. ret is not checked before the child loops run,
        // so the children are still attempted when the parent insert reports failure.
        long ret = super.insert(model);
        // A null list is skipped and an empty one does nothing. Each list getter is called twice,
        // once for the check and once for the loop, and the loop walks the list returned by the
        // second call.
        if (model.getDescList() != null) {
            for (GiftDesc item : model.getDescList()) {
                item.insert();
            }
        }
        if (model.getGroupGiftsToUpdate() != null) {
            // The group gifts come from getGroupGiftsToUpdate() as RandomGiftTable objects and are
            // written with the same insert call as the other child lists.
            for (RandomGiftTable item : model.getGroupGiftsToUpdate()) {
                item.insert();
            }
        }
        if (model.getLevelList() != null) {
            for (GiftLevel item : model.getLevelList()) {
                item.insert();
            }
        }
        if (model.getBannerList() != null) {
            for (GiftBanner item : model.getBannerList()) {
                item.insert();
            }
        }
        // The result is the parent row's insert result only. The children's outcomes are not
        // folded into it.
        return ret;
    }


    /**
     * Same cascade as insert(GiftItem), but the wrapper is passed to the parent and to every
     * child, so all rows are written through one DatabaseWrapper, for example inside a transaction
     * the caller opened.
     */
    @Override
    public final long insert(GiftItem model, DatabaseWrapper wrapper) {
        long ret = super.insert(model, wrapper);
        if (model.getDescList() != null) {
            for (GiftDesc item : model.getDescList()) {
                item.insert(wrapper);
            }
        }
        if (model.getGroupGiftsToUpdate() != null) {
            for (RandomGiftTable item : model.getGroupGiftsToUpdate()) {
                // Passing the wrapper keeps the group-gift writes on the same connection as the
                // parent row, which the no-wrapper overload does not do.
                item.insert(wrapper);
            }
        }
        if (model.getLevelList() != null) {
            for (GiftLevel item : model.getLevelList()) {
                item.insert(wrapper);
            }
        }
        if (model.getBannerList() != null) {
            for (GiftBanner item : model.getBannerList()) {
                item.insert(wrapper);
            }
        }
        return ret;
    }


    /**
     * Saves the parent row and then calls save() on each child in the same order as insert(). The
     * boolean returned reflects the parent's save alone.
     */
    @Override
    public final boolean save(GiftItem model) {
        boolean ret = super.save(model);
        if (model.getDescList() != null) {
            for (GiftDesc item : model.getDescList()) {
                item.save();
            }
        }
        if (model.getGroupGiftsToUpdate() != null) {
            for (RandomGiftTable item : model.getGroupGiftsToUpdate()) {
                item.save();
            }
        }
        if (model.getLevelList() != null) {
            for (GiftLevel item : model.getLevelList()) {
                item.save();
            }
        }
        if (model.getBannerList() != null) {
            for (GiftBanner item : model.getBannerList()) {
                item.save();
            }
        }
        return ret;
    }


    /**
     * Wrapper variant of save(GiftItem). The same wrapper reaches each child, so parent and child
     * writes share whatever transaction the caller holds on it.
     */
    @Override
    public final boolean save(GiftItem model, DatabaseWrapper wrapper) {
        boolean ret = super.save(model, wrapper);
        if (model.getDescList() != null) {
            for (GiftDesc item : model.getDescList()) {
                item.save(wrapper);
            }
        }
        if (model.getGroupGiftsToUpdate() != null) {
            for (RandomGiftTable item : model.getGroupGiftsToUpdate()) {
                item.save(wrapper);
            }
        }
        if (model.getLevelList() != null) {
            for (GiftLevel item : model.getLevelList()) {
                item.save(wrapper);
            }
        }
        if (model.getBannerList() != null) {
            for (GiftBanner item : model.getBannerList()) {
                item.save(wrapper);
            }
        }
        return ret;
    }


    /**
     * Updates the parent row by id, then each child in the usual order: descriptions, group gifts,
     * levels and banners. The parent's result is returned, and a child update that fails does not
     * change it.
     */
    @Override
    public final boolean update(GiftItem model) {
        boolean ret = super.update(model);
        if (model.getDescList() != null) {
            for (GiftDesc item : model.getDescList()) {
                item.update();
            }
        }
        if (model.getGroupGiftsToUpdate() != null) {
            for (RandomGiftTable item : model.getGroupGiftsToUpdate()) {
                item.update();
            }
        }
        if (model.getLevelList() != null) {
            for (GiftLevel item : model.getLevelList()) {
                item.update();
            }
        }
        if (model.getBannerList() != null) {
            for (GiftBanner item : model.getBannerList()) {
                item.update();
            }
        }
        return ret;
    }


    /**
     * Wrapper variant of update(GiftItem). It passes the wrapper to every child update, just as
     * the wrapper overloads of insert and save do.
     */
    @Override
    public final boolean update(GiftItem model, DatabaseWrapper wrapper) {
        boolean ret = super.update(model, wrapper);
        if (model.getDescList() != null) {
            for (GiftDesc item : model.getDescList()) {
                item.update(wrapper);
            }
        }
        if (model.getGroupGiftsToUpdate() != null) {
            for (RandomGiftTable item : model.getGroupGiftsToUpdate()) {
                item.update(wrapper);
            }
        }
        if (model.getLevelList() != null) {
            for (GiftLevel item : model.getLevelList()) {
                item.update(wrapper);
            }
        }
        if (model.getBannerList() != null) {
            for (GiftBanner item : model.getBannerList()) {
                item.update(wrapper);
            }
        }
        return ret;
    }


    /**
     * Deletes the parent row and then only the group-gift children. Description, level and banner
     * entries are not deleted by this method, so their rows remain in their own tables.
     */
    @Override
    public final boolean delete(GiftItem model) {
        // The parent is deleted before the group-gift list is read. The list comes from the
        // in-memory model, not from the database, so the children found are the ones the model
        // currently holds.
        boolean ret = super.delete(model);
        if (model.getGroupGiftsToUpdate() != null) {
            for (RandomGiftTable child : model.getGroupGiftsToUpdate()) {
                // Each group-gift child deletes itself through its own no-argument delete(). Its
                // result is ignored and does not affect ret.
                child.delete();
            }
        }

        // Called only after the loop has walked the group-gift list, so the loop still sees the
        // children. The model then gets setRandomGifts(null) whatever the delete results were.
        model.setRandomGifts(null);
        return ret;
    }

    /**
     * Wrapper variant of delete(GiftItem). The parent and each group-gift child are deleted
     * through the same wrapper, and the model then gets setRandomGifts(null) just as in the other
     * overload.
     */
    @Override
    public final boolean delete(GiftItem model, DatabaseWrapper wrapper) {
        boolean ret = super.delete(model, wrapper);
        if (model.getGroupGiftsToUpdate() != null) {
            for (RandomGiftTable child : model.getGroupGiftsToUpdate()) {
                child.delete(wrapper);
            }
        }

        model.setRandomGifts(null);
        return ret;
    }
}
