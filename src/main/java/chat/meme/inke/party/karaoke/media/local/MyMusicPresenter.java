/*
 * Loads the current user's downloaded karaoke songs from the local database in pages of 20, and
 * marks those already in the room's queue using ids from the server. loadSelectedIds fetches those
 * ids, empties the shared list and starts paging from offset 0. loadNextPage continues from the
 * current list size, and each page is appended to musicList while indexByTaskId maps each song id
 * to its list position. Deletions, download-change events and finished tasks either clear the list
 * and reload or ask the view to. The presenter is an EventBus subscriber from construction until
 * onDestroy.
 */
package chat.meme.inke.party.karaoke.media.local;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ListResponseSubscriber;
import chat.meme.inke.network.response.ListResponseWrapper;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.party.karaoke.db.KaraokeDbPresenter;
import chat.meme.inke.party.karaoke.db.LocalRecord;
import chat.meme.inke.party.karaoke.media.common.BaseMediaListPresenter;
import chat.meme.inke.party.karaoke.media.model.IMusic;
import chat.meme.inke.utils.FileHelper;
import chat.meme.inke.utils.UserManager;

import app.scheduler.Schedulers;

import com.chika.live.R;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;
import com.raizlabs.android.dbflow.structure.database.transaction.Transaction;

import java.util.ArrayList;
import java.util.List;

import karaoke.download.KaraokeDownloader;

import music.MusicKey;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import toast.ToastUtils;

public class MyMusicPresenter extends BaseMediaListPresenter<ILocalMusicView> {
    private final KaraokeDbPresenter dbPresenter = new KaraokeDbPresenter();
    private Subscription selectSubscription;
    /**
     * Null until loadSelectedIds succeeds, and while null no record is marked joined; a failed
     * fetch keeps the previous list.
     */
    private List<Long> joinedIds;

    public MyMusicPresenter(ILocalMusicView view) {
        super(view);
        EventBus.getDefault().register(this);
    }

    private void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onFinish(long taskId) {
        super.onFinish(taskId);
        if (view != null && !isDestroy()) view.onReload();
    }

    /**
     * The callback list is cast to LocalRecord rows. Positions continue from the current size:
     * with 20 rows present, a page of 3 maps its song ids to 20, 21 and 22. The list is updated
     * under the shared lock, and the whole list is then pushed to the view.
     */
    private void onLocalRecordsLoaded(QueryTransaction transaction, List o) {
        if (isDestroy()) {
            return;
        }
        try {
            lock.lock();
            List<IMusic> list = new ArrayList<>();
            int size = musicList.size();
            int i = 0;

            for (LocalRecord record : ((List<LocalRecord>) o)) {
                indexByTaskId.append(record.getMusicId(), size + i++);
                // songs already in the queue are marked as joined
                if (joinedIds != null && joinedIds.contains(record.getMusicId())) {
                    record.setJoinStatus(1);
                }
                list.add(record);
            }
            musicList.addAll(list);
            view.onBusinessSuccess(musicList);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Drops a page whose offset no longer matches the list, e.g. a second offset-0 result.
     */
    private void onPageLoaded(QueryTransaction transaction, List o, int offset) {
        // Example: a page requested at offset 20 that returns after a reload emptied the list sees
        // size 0, so it is dropped instead of being appended at the wrong positions.
        if (musicList.size() != offset) {
            return;
        }
        onLocalRecordsLoaded(transaction, o);
    }

    private void onLoadFailed(Transaction transaction, Throwable err) {
        if (isDestroy()) {
            return;
        }
        view.onBusinessFailed(null);
    }

    /**
     * The emptied list makes the next query start at offset 0.
     */
    private void clearAndReload() {
        lock.lock();
        musicList.clear();
        indexByTaskId.clear();
        lock.unlock();

        loadNextPage();
    }

    /**
     * The response is not used to update the list; the local deletion has already happened by the
     * time this request is sent.
     */
    private void deleteRemoteSong(long musicId) {
        ConfigClient.getInstance()
                .deleteSong(RtmRoomManager.getRoomId(), musicId)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<>("ktv/delSongFile"));

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribeQuietly(selectSubscription);

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Cancels the download before removing the lyric and music files and their .tmp partial
     * copies. The database delete, reload, server delete, MusicKey event and toast run even if no
     * record was found.
     */
    public void deleteLocalSong(long musicId) {
        KaraokeDownloader.getInstance().cancelDownload(musicId);
        LocalRecord record = dbPresenter.findRecordByUid(musicId, UserManager.getUid());
        if (record != null) {
            FileHelper.deletePath(record.getLrcLocalPath());
            FileHelper.deletePath(record.getLrcLocalPath() + ".tmp");
            FileHelper.deletePath(record.getMusicLocalPath());
            FileHelper.deletePath(record.getMusicLocalPath() + ".tmp");
        }
        dbPresenter.deleteRecord(musicId, UserManager.getUid());
        clearAndReload();
        deleteRemoteSong(musicId);
        EventBus.getDefault().post(new MusicKey(musicId));
        ToastUtils.makeText(StreamingApplication.getInstance2(), R.string.meme_photo_album_delete_successed).show();
    }

    /**
     * Any earlier request is cancelled, so only the latest answer resets the list. Both outcomes
     * clear the list and page from offset 0; a failure also reports the server message and keeps
     * the previous joinedIds.
     */
    public void loadSelectedIds() {
        unsubscribeQuietly(selectSubscription);
        selectSubscription = ConfigClient.getInstance().getMySelectRes(RtmRoomManager.getRoomId())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ListResponseSubscriber<Long>("ktv/joinList") {
                    @Override
                    public void onResponseSucceed(ListResponseWrapper<Long> wrapper) {
                        super.onResponseSucceed(wrapper);
                        if (isDestroy()) {
                            return;
                        }
                        musicList.clear();
                        indexByTaskId.clear();
                        joinedIds = wrapper.getList();
                        loadNextPage();
                    }

                    @Override
                    public void onResponseFailed(int code, String data) {
                        super.onResponseFailed(code, data);
                        if (isDestroy()) {
                            return;
                        }
                        view.onBusinessFailed(data);
                        musicList.clear();
                        indexByTaskId.clear();
                        loadNextPage();
                    }
                });
    }

    public void loadNextPage() {
        try {
            // The offset is captured now so onPageLoaded can compare it with the list size when
            // the query returns.
            final int offset = musicList.size();
            dbPresenter.queryRecords(UserManager.getUid(), offset, 20,
                    (transaction, o) -> onPageLoaded(transaction, o, offset),
                    this::onLoadFailed);
        } catch (Exception e) {
            // Errors while setting up the query are only printed; no failure reaches the view from
            // here.
            e.printStackTrace();
        }
    }

    /**
     * Any download change rebuilds the list from the first page, on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(KaraokeDownloader.DownloadChangedEvent event) {
        clearAndReload();
    }
}
