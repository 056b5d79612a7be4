/*
 * registerEffectListener ignores its listener and always returns 0.
 */
package app.beauty;

import chat.meme.videosdk.video.FaceEffectManager;

/**
 * Face effect callback holder.
 */
public final class FaceEffectCallbacks {

    public static int registerEffectListener(FaceEffectManager.FaceEffectListener listener) {
        return 0;
    }
}
