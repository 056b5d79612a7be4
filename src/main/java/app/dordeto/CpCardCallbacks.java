/*
 * Static show, hide and refresh entry points for a CpCardDialog callback. Every body is empty, so
 * each call returns without using the callback.
 */
package app.dordeto;

import chat.meme.inke.profile.pretty.probcard.CpCardDialog;

/**
 * CP card callback holder.
 */
public final class CpCardCallbacks {

    public static void showCpCard(CpCardDialog.CpCardCallback callback) {
    }

    public static void hideCpCard(CpCardDialog.CpCardCallback callback) {
    }

    public static void refreshCpCard(CpCardDialog.CpCardCallback callback) {
    }
}
