/*
 * Offers one static check on a global-timer callback; it returns false for every callback,
 * including null.
 */
package app.timer;

import chat.meme.inke.utils.timer.GlobalTimer;

public final class GlobalTimerHelper {

    public static boolean shouldHandleCallback(GlobalTimer.Callback callback) {
        return false;
    }
}
