/*
 * Holds one static method, attachListener, which takes a listener and whose body runs no
 * statements.
 */
package app.home.tabs;

import chat.meme.inke.home.main.live.OnMainLiveListener;

public final class MainLiveListenerUtil {
    public static void attachListener(OnMainLiveListener listener) {

    }
}
