/*
 * Pairs the karaoke presenter, which controls a stream's singing session, with the view that
 * receives lyric and session-state updates. The presenter is tied to a lifecycle through
 * BaseContract.ILifecyclePresenter. Most of its actions take the streamId, and several also take a
 * songId.
 */
package chat.meme.inke.party.karaoke;

import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.party.karaoke.db.LocalRecord;
import chat.meme.inke.party.karaoke.model.KaraokeInfo;

import java.util.ArrayList;

import app.lyrics.LrcLine;

public interface KaraokeContract {

    interface LrcPositionType {

    }

    interface IPresenter extends BaseContract.ILifecyclePresenter {
        void joinSing(long streamId, boolean needInfo);

        void pauseSing(long streamId);

        void resumeSing(long streamId);

        void stopSing(int code, long streamId,long songId);

        void getCurrentInfo();

        void topSong(long streamId, long songId, String singName, String profileName);

        String checkAndDownloadLrc(String url, String songName);

        /**
         * The isEnd flag separates an intermediate progress report from the final one for the
         * song.
         */
        void reportProgress(long streamId,long songId,boolean isEnd);

        LocalRecord getLocalInfo(long songId);
    }

    /**
     * The lyric callbacks come in pairs: onLrcReady delivers the parsed lines, and onLrcLoadFailed
     * reports that lyrics could not be loaded. Pause and resume are reported separately from
     * onKaraokeStateChanged.
     */
    interface IView extends BaseContract.BaseLifecycleView<KaraokeInfo> {
        void onLrcFeedback(long lrcId);

        void onLrcReady(ArrayList<LrcLine> lrcLines);

        void onLrcLoadFailed();

        void onKaraokeStateChanged(KaraokeInfo karaokeInfo);

        void onKaraokePause();

        void onKaraokeResume();

        UserLiteInfo getCastUserInfo();
    }
}
