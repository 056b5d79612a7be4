/*
 * Callback contract with two no-argument methods, one for dismissal and one for hiding a dialog.
 */
package chat.meme.inke.day_signin;

public interface OnDayDialogPayDismissListener {
    void onDismiss();
    void hideDialog();
}
