/*
 * Static helpers named for the before-ready, onGarleTra and permission-result callbacks of a
 * LiveRoomLifecycle. All three bodies are empty, so none of them forwards anything to the layer.
 */
package app.room.layer;

import androidx.annotation.NonNull;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.live.core.layer.LiveRoomLifecycle;

public final class LiveRoomLifecycleHelper {

    public static void dispatchBeforeLiveReady(LiveRoomLifecycle layer, StreamFeed stream) {
    }

    public static void dispatchGarleTra(LiveRoomLifecycle layer) {
    }

    public static void dispatchRequestPermissionsResult(LiveRoomLifecycle layer, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }
}
