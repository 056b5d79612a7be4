/*
 * Holds two static entry points that take a pay-way listener; both bodies are empty, so calling
 * them has no effect.
 */
package app.payment.helper;

import chat.meme.inke.pay.ui.MCoinFragment;
import chat.meme.inke.pay.ui.OnMCoinPayWayListener;

public final class MCoinPayWayHelper {

    public static void bindPayWayFragment(final OnMCoinPayWayListener listener, MCoinFragment.PayMethod payMethod) {
    }

    public static void setPayWayListenerEnabled(final OnMCoinPayWayListener listener, boolean enable) {
    }
}
