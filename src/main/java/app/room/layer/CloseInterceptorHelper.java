/*
 * Static helpers for a CloseInterceptor that return false for both back-press and close-dialog,
 * whatever the arguments.
 */
package app.room.layer;

import chat.meme.inke.live.core.layer.CloseInterceptor;

public final class CloseInterceptorHelper {

    public static boolean handleBackPressed(CloseInterceptor interceptor) {
        return false;
    }

    public static boolean handleCloseDialog(CloseInterceptor interceptor, Runnable dismiss) {
        return false;
    }
}
