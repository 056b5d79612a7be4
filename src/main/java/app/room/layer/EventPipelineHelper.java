/*
 * Static event helpers: isCareEvent returns false for every event, and dispatchEvent has an empty
 * body, so neither reaches the layer.
 */
package app.room.layer;

import androidx.annotation.Nullable;

import chat.meme.inke.live.core.layer.EventPipeline;

public final class EventPipelineHelper {

    public static boolean isCareEvent(EventPipeline layer, int event) {
        return false;
    }

    public static void dispatchEvent(EventPipeline layer, int event, @Nullable Object... extraData) {
    }
}
