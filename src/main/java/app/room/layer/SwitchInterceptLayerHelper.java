/*
 * Returns true for any layer, which leaves a combined &= switch-room check unchanged.
 */
package app.room.layer;

import chat.meme.inke.live.core.layer.SwitchInterceptLayer;

public final class SwitchInterceptLayerHelper {

    public static boolean isEnableSwitchRoom(SwitchInterceptLayer layer) {
        return true;
    }
}
