/*
 * Callback for an OK click that carries a single boolean, isCancelByFive.
 */
package chat.meme.inke.baoxiang;

public interface OnTalneTroDialogListener {
    void onClickOk(boolean isCancelByFive);
}
