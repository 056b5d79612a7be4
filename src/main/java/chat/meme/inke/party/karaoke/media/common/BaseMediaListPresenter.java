/*
 * Holds the music list for a list screen and applies download events to its items, registering
 * with WatcherDispatcher on construction and unregistering in onDestroy. Subclasses fill
 * indexByTaskId with each task's list position; an event whose task id has no entry, or whose
 * index lies past the list end, is dropped. Each event maps to a fixed state code and an optional
 * progress, which are written to the IMusic under the lock before the view is told which index
 * changed.
 */
package chat.meme.inke.party.karaoke.media.common;

import android.util.LongSparseArray;

import androidx.annotation.NonNull;

import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.party.karaoke.download.MusicDownloadWatcher;
import chat.meme.inke.party.karaoke.media.model.IMusic;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import karaoke.download.WatcherDispatcher;

public class BaseMediaListPresenter<T extends IContract.IView> extends BaseLifecyclePresenter implements MusicDownloadWatcher, BaseContract.IBaseListPresenter<IMusic> {

    protected final ArrayList<IMusic> musicList = new ArrayList<>();
    protected final T view;
    /**
     * Maps a download task id to its position in musicList; positions go stale if the list is
     * reordered without updating this map.
     */
    protected final LongSparseArray<Integer> indexByTaskId;
    protected final ReentrantLock lock;

    public BaseMediaListPresenter(T view) {
        super(view.getLifecycle());
        this.view = view;
        indexByTaskId = new LongSparseArray<>();
        lock = new ReentrantLock();
        WatcherDispatcher.getInstance().addWatcher(this);
    }

    private void applyState(int state, int progress, @NonNull IMusic music) {
        // -1 marks a field to leave unchanged.
        if (state != -1) {
            music.setDownloadState(state);
        }

        if (progress != -1) {
            music.setProgress(progress);
        }
    }

    private void updateItem(int state, int progress, int index) {
        // 索引超出当前列表时丢弃更新
        if (index >= musicList.size()) {
            return;
        }

        IMusic music = musicList.get(index);
        if (music == null) {
            return;
        }

        applyState(state, progress, music);
        if (view != null) {
            view.onItemUpdate(index);
        }
    }

    /**
     * 收到下载异步消息更新对应的列表项和数据
     */
    protected void updateTaskState(long taskId, int state, int progress) {
        try {
            lock.lock();
            int count = indexByTaskId.size();
            if (count <= 0) {
                return;
            }
            // 看当前列表中是否还有对应的 task id ，没有就不继续检查了
            int idx = indexByTaskId.get(taskId, -1);
            if (idx == -1 || idx >= musicList.size()) {
                return;
            }
            updateItem(state, progress, idx);
        } finally {
            lock.unlock();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WatcherDispatcher.getInstance().removeWatcher(this);
    }

    @Override
    public List<IMusic> getBaseData() {
        // Returns the live list, which the fragment's adapter is built on.
        return musicList;
    }

    @Override
    public void onCancel(long taskId) {
        // State codes written by the callbacks: start 2, progress 3, cancel 4, failed 5, and
        // finish 6 with progress forced to 100.
        updateTaskState(taskId, 4, -1);
    }

    @Override
    public void onFailed(long taskId) {
        updateTaskState(taskId, 5, -1);
    }

    @Override
    public void onFinish(long taskId) {
        updateTaskState(taskId, 6, 100);
    }

    @Override
    public void onProgress(long taskId, int progress) {
        updateTaskState(taskId, 3, progress);
    }

    @Override
    public void onStart(long taskId) {
        updateTaskState(taskId, 2, -1);
    }
}
