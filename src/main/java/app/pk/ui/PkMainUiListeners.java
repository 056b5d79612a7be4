/*
 * Static helper to enable or disable a PK main UI listener; its body uses neither argument.
 */
package app.pk.ui;

import chat.meme.inke.pk2.main.OnPkMainUiListener;

public final class PkMainUiListeners {

    public static void setListenerEnabled(OnPkMainUiListener listener, boolean enabled) {
    }
}
