/*
 * Static listener hooks with empty bodies: registering, unregistering and notifying do nothing,
 * and hasTorreNorListener returns false for any listener, even one just registered.
 */
package torrenor;

import chat.meme.inke.im.chat.game.OnTorreNorListener;

public final class TorreNorListenerUtils {
    public static boolean hasTorreNorListener(OnTorreNorListener listener) {
        return false;
    }

    public static void registerTorreNorListener(OnTorreNorListener listener) {
    }

    public static void unregisterTorreNorListener(OnTorreNorListener listener) {
    }

    public static void notifyTorreNorStart(OnTorreNorListener listener) {
    }

    public static void notifyTorreNorEnd(OnTorreNorListener listener) {
    }
}
