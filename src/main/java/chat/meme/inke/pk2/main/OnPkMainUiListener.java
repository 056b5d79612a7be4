/*
 * Callback to hide the PK operation area, optionally including its countdown.
 */
package chat.meme.inke.pk2.main;

public interface OnPkMainUiListener {
    //隐藏pk 操作区的ui
    void hidePKMainUi(boolean hidePkCountdown);
}
