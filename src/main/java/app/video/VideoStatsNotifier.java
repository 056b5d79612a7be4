/*
 * Static hook taking a listener and two double stats values; its body is empty.
 */
package app.video;

import chat.meme.videosdk.zego.BaseVideoEventListener;

public final class VideoStatsNotifier {

    public static void notifyVideoStats(BaseVideoEventListener listener, double result, double result2) {
    }
}
