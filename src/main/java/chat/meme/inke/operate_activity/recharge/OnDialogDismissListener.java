/*
 * Dismiss callbacks: the small dialog calls onDismiss(), and the large one calls
 * onDismiss(bbCoin).
 */
package chat.meme.inke.operate_activity.recharge;

public interface OnDialogDismissListener {
    void onDismiss();

    void onDismiss(int bbCoin);
}
