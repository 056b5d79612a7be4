/*
 * Contract between video playback and the screen that hosts it. The implementer supplies its
 * lifecycle and stream id, and reports whether it is casting or showing loading. It shows loading,
 * tips, errors, the empty cover or the player, and can stop playback or close the play area.
 */
package chat.meme.inke.live.youtube.controller;

import app.youtube.PlayerError;
import app.youtube.PlayerState;

import androidx.lifecycle.Lifecycle;

import chat.meme.inke.live.youtube.request.YTPlayInfo;

public interface IPlayController {
    Lifecycle provideLifeCycle();

    void showPlayLoading();

    void showPlayError(boolean showCloseBtn, String text, YTPlayInfo youTubeEntity);

    void showEmptyCover();

    void showPlayTips(String text, PlayerState playerState, boolean showLoading, int delayHideSecond);

    void stopCurPlay();

    void resetErrorState(PlayerError playerError);

    void closePlayZone();

    void showPlayView();

    boolean isLoadingShow();

    boolean isCast();

    void onPlayerReady();

    long provideStreamId();
}
