/*
 * Contracts between karaoke song-list screens and their presenters: a queue presenter, a paged
 * song-list presenter with an optional keyword, and a list view that can rebind one row by index.
 */
package chat.meme.inke.party.karaoke.media.common;

import androidx.annotation.Nullable;

import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.party.karaoke.media.model.IMusic;

public interface IContract {

    interface IQueuePresenter extends BaseContract.IBaseListPresenter<IMusic> {
        void getKaraokeQueue(boolean isCurrent);
        void deleteFromQueue(long sid, int index);
    }

    interface IMediaListPresenter extends BaseContract.IBaseListPresenter<IMusic> {
        /**
         * 加载歌曲列表
         */
        void getMusicList(boolean refresh, @Nullable String keyword, int limit, int page);
    }

    interface IView extends BaseContract.BaseLifecycleListView<IMusic> {
        /**
         * 通知对应位置的列表项更新
         */
        void onItemUpdate(int index);
    }

}
