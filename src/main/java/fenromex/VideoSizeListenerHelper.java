/*
 * Static hooks to register a video size listener and report width, height and pixel ratio; both
 * bodies are empty.
 */
package fenromex;

import chat.meme.inke.player.Player;

public final class VideoSizeListenerHelper {

    public static void setVideoSizeListener(Player.OnVideoSizeChangeListener videoSizeListener) {

    }

    public static void notifyVideoSizeChanged(Player.OnVideoSizeChangeListener listener,
                                              int width, int height, float pixelHeightWidthRatio) {

    }
}
