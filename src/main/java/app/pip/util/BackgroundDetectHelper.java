package app.pip.util;

import chat.meme.inke.pip.BackgroundDetectManager;

/**
 * Default no-op implementation for {@link BackgroundDetectManager.OnBackgroundListener}.
 */
public final class BackgroundDetectHelper {

    /**
     * The listener is not stored, so it never receives background events.
     */
    public static void addBackgroundListener(BackgroundDetectManager.OnBackgroundListener listener) {
    }
}
