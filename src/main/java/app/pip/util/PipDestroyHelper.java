package app.pip.util;

import chat.meme.inke.pip.PipPanel;

/**
 * Default no-op implementation for {@link PipPanel.OnDestroyInterceptCallback}.
 */
public final class PipDestroyHelper {

    /**
     * The callback is not kept, so no destroy interception takes place.
     */
    public static void setDestroyInterceptCallback(final PipPanel.OnDestroyInterceptCallback callback) {
    }
}
