/*
 * Static dispatch helpers for user interaction, the leave hint, configuration change and
 * picture-in-picture size change. Each takes a LifeCycleExtraLayer but has an empty body, so
 * calling it has no effect.
 */
package app.room.layer;

import android.content.res.Configuration;

import chat.meme.inke.live.core.layer.LifeCycleExtraLayer;

public final class LifeCycleExtraLayerHelper {

    public static void dispatchUserInteraction(LifeCycleExtraLayer layer) {
    }

    public static void dispatchUserLeaveHint(LifeCycleExtraLayer layer) {
    }

    public static void dispatchConfigurationChanged(LifeCycleExtraLayer layer, Configuration newConfig) {
    }

    public static void dispatchPipWindowSizeChange(LifeCycleExtraLayer layer, int videoW, int videoH) {
    }
}
