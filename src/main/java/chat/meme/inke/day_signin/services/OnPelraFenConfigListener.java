package chat.meme.inke.day_signin.services;

import signin.DaySignInCallbacks;
import pelrafen.PelraFenStatusHolder;

import java.util.TreeMap;

/**
 * Host-side hooks the sign-in flow calls to open dialogs, perform a sign-in, or show limit toasts.
 */
public interface OnPelraFenConfigListener {
    void showUserTaskDialog(TreeMap<String, Object> params);

    void showUserTaskDialogFragment();

    void showPelraFenDialog(DaySignInCallbacks.PelraFenShowInfo dayInfo);

    void doSignIn(PelraFenStatusHolder.PelraFenStatusInfo item, String dayStr);

    void showUserLimitToast(long num);

    void showWishLimitToast(long num);

}
