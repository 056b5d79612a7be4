/*
 * Maps LocalRecord objects to and from the LocalRecord SQLite table for DBFlow. It supplies the
 * table SQL, binds fields to prepared insert, update and delete statements, and reads rows back
 * from a cursor. KaraokeDbPresenter builds its queries from the static Property constants. The
 * statement strings fix the column order, and the bind methods must follow it exactly. Adding a
 * column therefore means changing the creation query, all three statement strings, every bind
 * method, loadFromCursor and allProperties together.
 */
package chat.meme.inke.party.karaoke.db;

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

public final class LocalRecordAdapter extends ModelAdapter<LocalRecord> {

    /**
     * Each Property names one column. Its type parameter only types query values; the stored type
     * is set by the creation query.
     */
    public static final Property<Long> musicIdProperty = new Property<Long>(LocalRecord.class, "music_id");
    public static final Property<Long> uidProperty = new Property<Long>(LocalRecord.class, "uid");
    public static final Property<String> musicUrlProperty = new Property<String>(LocalRecord.class, "music_url");
    public static final Property<String> musicLocalPathProperty = new Property<String>(LocalRecord.class, "music_local_path");
    public static final Property<String> lrcUrlProperty = new Property<String>(LocalRecord.class, "lrc_url");
    public static final Property<String> lrcLocalPathProperty = new Property<String>(LocalRecord.class, "lrc_local_path");
    public static final Property<String> coverUrlProperty = new Property<String>(LocalRecord.class, "cover_url");
    public static final Property<String> nameProperty = new Property<String>(LocalRecord.class, "name");
    public static final Property<String> artistProperty = new Property<String>(LocalRecord.class, "artist");
    public static final Property<String> uploaderProperty = new Property<String>(LocalRecord.class, "uploader");
    public static final Property<Long> totalLengthProperty = new Property<Long>(LocalRecord.class, "total_len");
    public static final Property<Long> insertTimeProperty = new Property<Long>(LocalRecord.class, "insert_time");
    public static final Property<Long> updateTimeProperty = new Property<Long>(LocalRecord.class, "update_time");
    public static final Property<Integer> downloadStateProperty = new Property<Integer>(LocalRecord.class, "download_state");
    public static final Property<Integer> progressProperty = new Property<Integer>(LocalRecord.class, "progress");
    public static final Property<Integer> sourceProperty = new Property<Integer>(LocalRecord.class, "source");


    /**
     * Lists all 16 columns in table order.
     */
    public static final IProperty[] allProperties =
            {
                    musicIdProperty, uidProperty,
                    musicUrlProperty, musicLocalPathProperty,
                    lrcUrlProperty, lrcLocalPathProperty,
                    coverUrlProperty, nameProperty, artistProperty, uploaderProperty,
                    totalLengthProperty, insertTimeProperty, updateTimeProperty, downloadStateProperty, progressProperty, sourceProperty
            };

    @Override
    public final Class<LocalRecord> getModelClass() {
        return LocalRecord.class;
    }

    @Override
    public final String getTableName() {
        return "`LocalRecord`";
    }

    @Override
    public final LocalRecord newInstance() {
        return new LocalRecord();
    }

    @Override
    public final String getCreationQuery() {
        // The composite key (music_id, uid) lets the same music be stored once per uid, and IF NOT
        // EXISTS makes repeated creation a no-op.
        return "CREATE TABLE IF NOT EXISTS `LocalRecord`(`music_id` INTEGER, `uid` INTEGER, `music_url` TEXT, `music_local_path` TEXT, `lrc_url` TEXT, `lrc_local_path` TEXT, `cover_url` TEXT, `name` TEXT, `artist` TEXT, `uploader` TEXT, `total_len` INTEGER, `insert_time` INTEGER, `update_time` INTEGER, `download_state` INTEGER, `progress` INTEGER, `source` INTEGER, PRIMARY KEY(`music_id`, `uid`))";
    }

    @Override
    public final String getUpdateStatementQuery() {
        // The key columns appear in both SET and WHERE. bindToUpdateStatement fills positions 17
        // and 18 with the same key values, so an update rewrites the row in place.
        return "UPDATE `LocalRecord` SET `music_id`=?,`uid`=?,`music_url`=?,`music_local_path`=?,`lrc_url`=?,`lrc_local_path`=?,`cover_url`=?,`name`=?,`artist`=?,`uploader`=?,`total_len`=?,`insert_time`=?,`update_time`=?,`download_state`=?,`progress`=?,`source`=? WHERE `music_id`=? AND `uid`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `LocalRecord` WHERE `music_id`=? AND `uid`=?";
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `LocalRecord`(`music_id`,`uid`,`music_url`,`music_local_path`,`lrc_url`,`lrc_local_path`,`cover_url`,`name`,`artist`,`uploader`,`total_len`,`insert_time`,`update_time`,`download_state`,`progress`,`source`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    /**
     * offset shifts every position so the binding can start after earlier parameters; with offset
     * 0, music_id is 1 and source is 16. bindStringOrNull binds SQL NULL for null strings, and int
     * fields are widened to long.
     */
    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, LocalRecord record, int offset) {
        statement.bindLong(1 + offset, record.musicId);
        statement.bindLong(2 + offset, record.uid);
        statement.bindStringOrNull(3 + offset, record.musicUrl);
        statement.bindStringOrNull(4 + offset, record.musicLocalPath);
        statement.bindStringOrNull(5 + offset, record.lrcUrl);
        statement.bindStringOrNull(6 + offset, record.lrcLocalPath);
        statement.bindStringOrNull(7 + offset, record.coverUrl);
        statement.bindStringOrNull(8 + offset, record.name);
        statement.bindStringOrNull(9 + offset, record.artist);
        statement.bindStringOrNull(10 + offset, record.uploader);
        statement.bindLong(11 + offset, record.totalLength);
        statement.bindLong(12 + offset, record.insertTime);
        statement.bindLong(13 + offset, record.updateTime);
        statement.bindLong(14 + offset, record.downloadState);
        statement.bindLong(15 + offset, record.progress);
        statement.bindLong(16 + offset, record.source);
    }

    /**
     * Positions 1 to 16 follow the SET list, and 17 and 18 feed the WHERE clause with the current
     * key.
     */
    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, LocalRecord record) {
        statement.bindLong(1, record.musicId);
        statement.bindLong(2, record.uid);
        statement.bindStringOrNull(3, record.musicUrl);
        statement.bindStringOrNull(4, record.musicLocalPath);
        statement.bindStringOrNull(5, record.lrcUrl);
        statement.bindStringOrNull(6, record.lrcLocalPath);
        statement.bindStringOrNull(7, record.coverUrl);
        statement.bindStringOrNull(8, record.name);
        statement.bindStringOrNull(9, record.artist);
        statement.bindStringOrNull(10, record.uploader);

        statement.bindLong(11, record.totalLength);
        statement.bindLong(12, record.insertTime);
        statement.bindLong(13, record.updateTime);
        statement.bindLong(14, record.downloadState);
        statement.bindLong(15, record.progress);
        statement.bindLong(16, record.source);

        statement.bindLong(17, record.musicId);
        statement.bindLong(18, record.uid);
    }

    /**
     * Binds the key pair in the order of the DELETE statement's WHERE clause.
     */
    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, LocalRecord record) {
        statement.bindLong(1, record.musicId);
        statement.bindLong(2, record.uid);
    }

    /**
     * The ContentValues keys keep the backtick quoting of the column names and cover the same 16
     * columns as the insert statement.
     */
    @Override
    public final void bindToInsertValues(ContentValues values, LocalRecord record) {
        values.put("`music_id`", record.musicId);
        values.put("`uid`", record.uid);
        values.put("`music_url`", record.musicUrl);
        values.put("`music_local_path`", record.musicLocalPath);
        values.put("`lrc_url`", record.lrcUrl);
        values.put("`lrc_local_path`", record.lrcLocalPath);
        values.put("`cover_url`", record.coverUrl);
        values.put("`name`", record.name);
        values.put("`artist`", record.artist);
        values.put("`uploader`", record.uploader);
        values.put("`total_len`", record.totalLength);
        values.put("`insert_time`", record.insertTime);
        values.put("`update_time`", record.updateTime);
        values.put("`download_state`", record.downloadState);
        values.put("`progress`", record.progress);

        values.put("`source`", record.source);

    }

    /**
     * Returns true when a row with this record's key exists, using a count query on the given
     * wrapper. DBFlow's save uses this check to choose between update and insert.
     */
    @Override
    public final boolean exists(LocalRecord record, DatabaseWrapper wrapper) {
        return SQLite.selectCountOf()
                .from(LocalRecord.class)
                .where(getPrimaryConditionClause(record))
                .hasData(wrapper);

    }

    /**
     * Builds music_id = value AND uid = value from the record's key fields; exists and the
     * key-based save path depend on it.
     */
    @Override
    public final OperatorGroup getPrimaryConditionClause(LocalRecord record) {
        OperatorGroup conditionGroup = OperatorGroup.clause();
        conditionGroup.and(musicIdProperty.eq(record.musicId));
        conditionGroup.and(LocalRecordAdapter.uidProperty.eq(record.uid));
        return conditionGroup;
    }

    /**
     * The OrDefault getters return 0 or null when a column is absent from the cursor or holds
     * NULL. This is why partial selects, such as those in findRecordByUid and
     * restoreDownloadStates, still load.
     */
    @Override
    public final void loadFromCursor(FlowCursor cursor, LocalRecord record) {
        record.musicId = cursor.getLongOrDefault("music_id");
        record.uid = cursor.getLongOrDefault("uid");
        record.musicUrl = cursor.getStringOrDefault("music_url");
        record.musicLocalPath = cursor.getStringOrDefault("music_local_path");
        record.lrcUrl = cursor.getStringOrDefault("lrc_url");
        record.lrcLocalPath = cursor.getStringOrDefault("lrc_local_path");
        record.coverUrl = cursor.getStringOrDefault("cover_url");
        record.name = cursor.getStringOrDefault("name");
        record.artist = cursor.getStringOrDefault("artist");
        record.uploader = cursor.getStringOrDefault("uploader");
        record.totalLength = cursor.getLongOrDefault("total_len");
        record.insertTime = cursor.getLongOrDefault("insert_time");
        record.updateTime = cursor.getLongOrDefault("update_time");
        record.downloadState = cursor.getIntOrDefault("download_state");
        record.progress = cursor.getIntOrDefault("progress");

        record.source = cursor.getIntOrDefault("source");

    }

    public LocalRecordAdapter(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }
}
