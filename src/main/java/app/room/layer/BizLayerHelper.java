/*
 * Static setup hook for a BizLayer whose body is empty, so calling it has no effect.
 */
package app.room.layer;

import chat.meme.inke.live.core.layer.BizLayer;

public final class BizLayerHelper {

    public static void setup(BizLayer layer) {
    }
}
