package chat.meme.videosdk.zego;

import app.video.VideoStatsNotifier;

/**
 * Events every video engine listener gets; each has a default that ignores it.
 */
public interface BaseVideoEventListener {

    default void onVideoStats(double result, double result2) {
        VideoStatsNotifier.notifyVideoStats(this, result, result2);
    }
}
