/*
 * Loads pages of karaoke songs from the config service and keeps the base presenter's musicList
 * and indexByTaskId in step with them. getMusicList cancels any running request and asks for 20
 * songs, from offset 0 on refresh or from the view's item offset otherwise. On a computation
 * thread it restores saved download states and records each song's future list index by music id.
 * The result is then applied on the main thread: on refresh the list is cleared, the new page is
 * appended, the view is updated, and a RefreshEvent is posted after success or failure. The
 * presenter registers on EventBus in its constructor and unregisters in onDestroy.
 */
package chat.meme.inke.party.karaoke.media.index;

import androidx.annotation.Nullable;

import app.scheduler.Schedulers;

import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.ConfigService;
import chat.meme.inke.network.response.ListResponseSubscriber;
import chat.meme.inke.network.response.ListResponseWrapper;
import chat.meme.inke.party.karaoke.db.KaraokeDbPresenter;
import chat.meme.inke.party.karaoke.media.common.BaseMediaListPresenter;
import chat.meme.inke.party.karaoke.media.common.IContract;
import chat.meme.inke.party.karaoke.media.model.MusicData;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model.RefreshEvent;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

import music.MusicKey;

import rx.android.schedulers.AndroidSchedulers;

public class MediaListPresenter extends BaseMediaListPresenter<IContract.IView>
        implements IContract.IMediaListPresenter {

    /**
     * Taken in both the index step and the list step, which run on different threads, so the list
     * size read for indexing is not read mid-update.
     */
    private final ReentrantLock listLock = new ReentrantLock();
    private Subscription subscription;
    private final KaraokeDbPresenter dbPresenter = new KaraokeDbPresenter();

    public MediaListPresenter(IContract.IView view) {
        super(view);
        EventBus.getDefault().register(this);
    }

    private void cancelRequest() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Indices are computed from the list before it changes. A refresh starts at 0, and a load-more
     * starts at the current size. For example, with 20 songs loaded, a new page of 20 maps to
     * indices 20 to 39. The page is passed to dbPresenter.restoreDownloadStates before indexing.
     */
    private Observable mergeResponse(boolean isRefresh, ListResponseWrapper response) {
        try {
            listLock.lock();
            if (response != null) {
                List<MusicData> musicList = response.getList();
                if (musicList != null) {
                    dbPresenter.restoreDownloadStates(musicList);
                    int index = isRefresh ? 0 : this.musicList.size();
                    for (int i = 0; i < musicList.size(); i++) {
                        indexByTaskId.append(musicList.get(i).getMusicId(), index + i);
                    }
                }
            }
            return Observable.just(response);
        } finally {
            listLock.unlock();
        }
    }

    @Override
    public void getMusicList(boolean isRefresh, @Nullable String searchKey, int searchSource, int searchType) {
        // Only one request is kept live, so a new call drops the result of the previous one.
        cancelRequest();
        ConfigService client = ConfigClient.getInstance();
        // Page size is fixed at 20, and the request is scoped to the current room's anchor id and
        // stream id.
        subscription = client.getKaraokeMusic(isRefresh ? 0 : view.getItemOffset(), 20, RtmRoomManager.getAnchorId(), RtmRoomManager.getStreamId(), searchKey, searchSource, searchType)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .flatMap(response -> mergeResponse(isRefresh, response))
                .subscribe(new ListResponseSubscriber<MusicData>("ktv/recommendList") {

                    @Override
                    public void onResponseFailed(int statusCode, String message) {
                        super.onResponseFailed(statusCode, message);
                        // Both callbacks stop once the presenter is destroyed, and runInBackground
                        // checks again before running the task.
                        if (MediaListPresenter.this.isDestroy()) return;
                        runInBackground(() -> showFailure(message));
                    }

                    @Override
                    public void onResponseSucceed(ListResponseWrapper<MusicData> response) {
                        super.onResponseSucceed(response);
                        if (MediaListPresenter.this.isDestroy()) return;
                        runInBackground(() -> showSuccess(isRefresh, response));
                    }

                    private void showSuccess(boolean isRefresh, ListResponseWrapper<MusicData> response) {
                        try {
                            listLock.lock();
                            if (isRefresh) {
                                // The list is cleared only after the new page has arrived, so a
                                // failed refresh keeps the old rows.
                                musicList.clear();
                            }
                            if (response != null) {
                                List<MusicData> musicList = response.getList();
                                if (musicList != null) {
                                    MediaListPresenter.this.musicList.addAll(musicList);
                                }
                            }
                            // The view gets the presenter's own list, not a copy.
                            view.onBusinessSuccess(MediaListPresenter.this.musicList);
                            EventBus.getDefault().post(new RefreshEvent());
                        } finally {
                            listLock.unlock();
                        }
                    }

                    private void showFailure(String message) {
                        try {
                            listLock.lock();
                            EventBus.getDefault().post(new RefreshEvent());
                            view.onBusinessFailed(message);
                        } finally {
                            listLock.unlock();
                        }
                    }
                });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the constructor's register. Cancelling the pending request keeps a late
        // response from reaching the view.
        EventBus.getDefault().unregister(this);
        cancelRequest();
    }


    /**
     * Posts the task to the Android main thread and skips it if the presenter has been destroyed
     * by the time it runs.
     */
    private void runInBackground(Runnable task) {
        Observable.just((Void) null)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Void>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Void aVoid) {
                        if (isDestroy()) return;
                        task.run();
                    }
                });
    }

    /**
     * A MusicKey event from the bus sets that song's task state through the base presenter's
     * updateTaskState, passing 1 and 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MusicKey key) {
        updateTaskState(key.value, 1, 0);
    }
}
