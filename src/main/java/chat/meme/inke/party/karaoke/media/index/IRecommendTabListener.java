/*
 * Contract for requesting the recommended and YouTube song-type tabs, plus a callback that
 * receives the loaded SongTypes, which may be null.
 */
package chat.meme.inke.party.karaoke.media.index;

import chat.meme.inke.party.karaoke.media.singer.model.SongTypes;

import org.jetbrains.annotations.Nullable;

public interface IRecommendTabListener {

    void getRecommendTab();

    void getYoutubeTab();

    interface ICallBackListener {
        void setRecommendTab(@Nullable SongTypes recommendTab);
    }
}
