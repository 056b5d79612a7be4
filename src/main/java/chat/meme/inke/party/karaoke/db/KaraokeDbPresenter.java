/*
 * Reads and writes LocalRecord rows through DBFlow, keyed by music id together with either the
 * current uid or a given one. The writes in saveMusic, updateDownloadState and clearStaleRecords
 * run as async transactions on the DbMigrations database and report success through DbCallback.
 * The lookups and restoreDownloadStates query synchronously on the calling thread, and
 * restoreDownloadStates copies stored progress and state back onto IMusic objects. Local file
 * paths are built from the title and the URL's extension under the karaoke resource directory.
 * Download states are plain int literals here (1, 2, 3, 4 and 6).
 */
package chat.meme.inke.party.karaoke.db;

import static chat.meme.inke.party.karaoke.db.LocalRecordAdapter.downloadStateProperty;
import static chat.meme.inke.party.karaoke.db.LocalRecordAdapter.insertTimeProperty;
import static chat.meme.inke.party.karaoke.db.LocalRecordAdapter.lrcLocalPathProperty;
import static chat.meme.inke.party.karaoke.db.LocalRecordAdapter.musicIdProperty;
import static chat.meme.inke.party.karaoke.db.LocalRecordAdapter.musicLocalPathProperty;
import static chat.meme.inke.party.karaoke.db.LocalRecordAdapter.progressProperty;
import static chat.meme.inke.party.karaoke.db.LocalRecordAdapter.uidProperty;
import static chat.meme.inke.party.karaoke.db.LocalRecordAdapter.updateTimeProperty;

import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.WorkerThread;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.foundation.Dir;
import chat.meme.inke.party.karaoke.media.model.IMusic;
import chat.meme.inke.party.karaoke.media.model.MusicData;
import chat.meme.inke.utils.UserManager;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.transaction.ITransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import app.config.DbMigrations;

import java.util.ArrayList;
import java.util.List;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import karaoke.download.KaraokeDownloader;

public class KaraokeDbPresenter {

    private String buildLocalPath(String title, String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // split drops trailing empty strings, so "a.mp3." still gives "mp3". A URL made only of
        // dots gives an empty array, which leads to the "unknown" extension.
        String[] parts = url.split("\\.");
        String extension = null;
        if (parts.length > 0) {
            extension = parts[parts.length - 1];
        }

        return Dir.getInstance().getKaraokeResDir()
                + toFileNamePart(title) + "."
                + (extension != null ? toFileNamePart(extension) : "unknown");
    }

    /**
     * Replaces slash, backslash and NUL with underscores so the part holds no path separators. A
     * null stays null, and buildLocalPath's concatenation then turns it into the text "null".
     */
    private static String toFileNamePart(String name) {
        if (name == null) {
            return null;
        }
        return name.replace('/', '_').replace('\\', '_').replace('\0', '_');
    }

    /**
     * Copies the IMusic fields into a fresh LocalRecord stamped with the current time and uid.
     * DBFlow's save() updates the row when one with the same music id and uid exists and inserts
     * otherwise, so re-saving replaces the earlier row, insert time included.
     */
    private void saveRecord(IMusic musicData, int progress, int downloadState, DatabaseWrapper databaseWrapper) {
        LocalRecord record = new LocalRecord();
        record.musicId = musicData.getMusicId();
        record.name = musicData.getTitle();
        record.source = musicData.getSource();
        record.musicUrl = musicData.getMusicUrl();
        record.musicLocalPath = buildLocalPath(musicData.getTitle(), musicData.getMusicUrl());
        record.lrcUrl = musicData.getLrcUrl();
        record.lrcLocalPath = buildLocalPath(musicData.getTitle(), musicData.getLrcUrl());
        record.coverUrl = musicData.getCoverUrl();
        record.artist = musicData.getSinger();
        record.uploader = musicData.getCreatorName();
        record.insertTime = System.currentTimeMillis();
        record.uid = UserManager.getUid();

        record.progress = progress;
        record.downloadState = downloadState;

        record.save();
    }

    /**
     * Removes the single row for this music id and uid pair, which is the table's composite key.
     * Nothing happens if no row matches.
     */
    public void deleteRecord(long musicId, long uid) {
        SQLite.delete()
                .from(LocalRecord.class)
                .where(uidProperty.is(uid))
                .and(musicIdProperty.is(musicId))
                .execute();
    }

    /**
     * Fills progress and download state on list items from the current uid's stored rows, matched
     * by music id. The query is synchronous, so this must run off the main thread. Any exception
     * is printed and leaves the list partly or wholly unchanged.
     */
    @WorkerThread
    public void restoreDownloadStates(List<MusicData> musicList) {
        if (musicList == null || musicList.isEmpty()) {
            return;
        }

        List<Long> musicIds = new ArrayList<>();
        // Maps music id to list index. If an id appears twice, the later index overwrites the
        // earlier one, so only the last occurrence receives stored values.
        ArrayMap<Long, Integer> idRefs = new ArrayMap<>();

        int size = musicList.size();

        int index = 0;
        for (IMusic music : musicList) {
            idRefs.put(music.getMusicId(), index++);
            musicIds.add(music.getMusicId());
        }

        try {
            // Only three columns are selected, so the other fields of each result keep their
            // defaults. Items with no matching row are left untouched.
            List<LocalRecord> results =
                    SQLite.select(musicIdProperty, downloadStateProperty, progressProperty)
                            .from(LocalRecord.class)
                            .where(musicIdProperty.in(musicIds))
                            .and(uidProperty.is(UserManager.getUid()))
                            .queryList();

            if (!results.isEmpty()) {
                for (LocalRecord record : results) {
                    Integer position = idRefs.get(record.getMusicId());
                    if (position != null && position < size && position != -1) {
                        IMusic music = musicList.get(position);
                        if (music != null) {
                            // A stored state 6 is set to 1 on the list item only when
                            // KaraokeDownloader reports this music as downloaded; the row itself
                            // is not rewritten.
                            if (record.downloadState == 6) {
                                // 检查是否已下载
                                if (KaraokeDownloader.getInstance().isDownloaded(music)) {
                                    record.downloadState = 1;
                                }
                            }

                            music.setProgress(record.progress);
                            music.setDownloadState(record.downloadState);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs saveRecord inside an async transaction. The callback, if given, fires through
     * notifyDone only on success, and no error handler is attached here.
     */
    public void saveMusic(IMusic musicData, int downloadState, int progress, DbCallback callback) {
        Transaction.Builder transaction =
                FlowManager.getDatabase(DbMigrations.class)
                        .beginTransactionAsync(new ITransaction() {
                            @Override
                            public void execute(DatabaseWrapper databaseWrapper) {
                                saveRecord(musicData, progress, downloadState, databaseWrapper);
                            }
                        });


        if (callback != null) {
            transaction
                    .success(t -> notifyDone(callback, t));
        }

        transaction
                .build()
                .execute();
    }

    /**
     * Pages the uid's rows newest insert time first (false means descending) and delivers them
     * asynchronously. Query failures reach onError; the catch only covers exceptions thrown while
     * building and submitting the query. For offset 20 and limit 10, the 21st to 30th newest rows
     * come back.
     */
    public void queryRecords(
            long uid, int offset, int limit,
            QueryTransaction.QueryResultListCallback<LocalRecord> callback,
            Transaction.Error onError) {

        try {
            SQLite.select()
                    .from(LocalRecord.class)
                    .where(uidProperty.is(uid))
                    .orderBy(insertTimeProperty, false)
                    .offset(offset)
                    .limit(limit)
                    .async()
                    .queryListResultCallback(callback)
                    .error(onError)
                    .execute();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Counts the current uid's rows whose state is anything other than 6, synchronously on the
     * calling thread.
     */
    public long countUnfinishedRecords() {
        return SQLite.selectCountOf(uidProperty)
                .from(LocalRecord.class)
                .where(uidProperty.is(UserManager.getUid()))
                .and(downloadStateProperty.notEq(6))
                .count();
    }

    /**
     * Rewrites every row in state 3 or state 2 to state 4 in one async transaction.
     */
    public void clearStaleRecords() {
        Transaction transaction = null;
        try {
            // The update has no uid condition, so it applies to rows of every uid; the where/or
            // pair forms state = 3 OR state = 2.
            transaction = FlowManager.getDatabase(DbMigrations.class)
                    .beginTransactionAsync(new ITransaction() {
                        @Override
                        public void execute(DatabaseWrapper databaseWrapper) {
                            // Records left in state 3 or 2 are moved to state 4
                            SQLite.update(LocalRecord.class)
                                    .set(downloadStateProperty.eq(4))
                                    .where(downloadStateProperty.eq(3))
                                    .or(downloadStateProperty.eq(2))
                                    .execute();
                        }
                    }).error((t, error) -> onTransactionError(t, error)).build();

            if (transaction != null) {
                transaction.execute();
            }

        } catch (Exception ex) {
            // If building or submitting throws, any transaction already built is cancelled and the
            // database is initialized again through StreamingApplication.
            ex.printStackTrace();

            if (transaction != null) {
                transaction.cancel();
            }

            StreamingApplication.getInstance2().initDb(StreamingApplication.getInstance2());
        }
    }

    /**
     * Success hook for updateDownloadState; it calls onDone only when a callback is present.
     */
    private static void onTransactionDone(DbCallback callback, Transaction t) {
        if (callback != null) {
            callback.onDone();
        }
    }

    /**
     * Error handler for clearStaleRecords: it cancels the failed transaction and reports the error
     * nowhere else.
     */
    private static void onTransactionError(Transaction t, Throwable error) {
        if (t != null) {
            t.cancel();
        }
    }

    private static void notifyDone(DbCallback callback, Transaction transaction) {
        if (callback != null) {
            callback.onDone();
        }
    }

    /**
     * Sets progress, state and update time on rows matched by music id alone, so rows with that id
     * under any uid change. No insert happens, so the row must already exist. The callback runs
     * only on success.
     */
    public void updateDownloadState(long musicId, int progress, int downloadState, DbCallback callback) {

        Transaction.Builder transaction = FlowManager.getDatabase(DbMigrations.class)
                .beginTransactionAsync(new ITransaction() {
                    @Override
                    public void execute(DatabaseWrapper databaseWrapper) {
                        SQLite.update(LocalRecord.class)
                                .set(
                                        progressProperty.eq(progress),
                                        downloadStateProperty.eq(downloadState),
                                        updateTimeProperty.eq(System.currentTimeMillis())
                                )
                                .where(musicIdProperty.is(musicId))
                                .execute();
                    }
                });

        if (callback != null) {
            transaction
                    .success(t -> onTransactionDone(callback, t));
        }

        transaction
                .build()
                .execute();
    }

    /**
     * saveMusic takes state before progress, so this saves with state 2 and progress 0.
     */
    public void saveMusicAsync(IMusic musicData, DbCallback callback) {
        saveMusic(musicData, 2, 0, callback);
    }

    /**
     * Returns the current uid's row with all columns, or null when querySingle finds none.
     */
    public LocalRecord findRecord(long musicId) {
        final LocalRecord record = SQLite.select()
                .from(LocalRecord.class)
                .where(uidProperty.is(UserManager.getUid()))
                .and(musicIdProperty.is(musicId))
                .querySingle();

        return record;
    }

    /**
     * Selects only the two local path columns, so the returned record's other fields hold defaults
     * (0 or null). Returns null when no row matches.
     */
    public LocalRecord findRecordByUid(long musicId, long uid) {

        return SQLite.select(lrcLocalPathProperty, musicLocalPathProperty)
                .from(LocalRecord.class)
                .where(uidProperty.is(uid))
                .and(musicIdProperty.is(musicId))
                .querySingle();

    }

    /**
     * Same update with no completion callback.
     */
    public void updateDownloadStateAsync(long musicId, int progress, int downloadState) {
        updateDownloadState(musicId, progress, downloadState, null);
    }

    /**
     * Invoked after a write transaction succeeds, and not on failure.
     */
    public interface DbCallback {
        void onDone();
    }
}
