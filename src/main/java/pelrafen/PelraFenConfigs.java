/*
 * Exposes two static config-fetch entry points; both bodies are empty, so calls return
 * immediately.
 */
package pelrafen;

import chat.meme.inke.day_signin.services.OnPelraFenConfigListener;

import java.util.TreeMap;

public final class PelraFenConfigs {
    public static void fetchConfig(OnPelraFenConfigListener listener, TreeMap request) {
    }

    public static void fetchConfigSimple(OnPelraFenConfigListener listener) {
    }
}
