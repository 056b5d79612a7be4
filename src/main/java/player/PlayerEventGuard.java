/*
 * isInterceptorAllowed returns true for any interceptor, null included.
 */
package player;

import chat.meme.inke.video.PlayerFragment;

public final class PlayerEventGuard {

    public static boolean isInterceptorAllowed(PlayerFragment.OnPlayerEventInterceptor interceptor) {
        return true;
    }
}
