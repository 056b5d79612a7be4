/*
 * Lets a caller ask its host to show a confirmation dialog for one sign-in day.
 */
package chat.meme.inke.day_signin.services;

import signin.DaySignInCallbacks;
public interface OnPelraFenAdapterListener {
    /**
     * 展示确认框
     */
    void showConfirmDialog(DaySignInCallbacks.SignInDay item);
}
