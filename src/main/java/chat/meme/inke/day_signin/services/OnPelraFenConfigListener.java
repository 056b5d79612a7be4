/*
 * Callback for sign-in configuration events. Every method has an empty default body, so an
 * implementer overrides only the events it handles: showing dialogs, starting a sign-in, or
 * showing limit toasts.
 */
package chat.meme.inke.day_signin.services;

import signin.DaySignInCallbacks;
import signin.DaySignInStatusHolder;

import java.util.TreeMap;

public interface OnPelraFenConfigListener {
    default void showUserTaskDialog(TreeMap<String, Object> params) {}

    default void showUserTaskDialogFragment() {}

    default void showPelraFenDialog(DaySignInCallbacks.PelraFenShowInfo dayInfo) {}

    default void doSignIn(DaySignInStatusHolder.PelraFenStatusInfo item, String dayStr) {}

    default void showUserLimitToast(long num) {}

    default void showWishLimitToast(long num) {}

}
