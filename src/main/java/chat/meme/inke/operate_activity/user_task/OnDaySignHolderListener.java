/*
 * Single-method callback fired with no arguments for a red-bag click.
 */
package chat.meme.inke.operate_activity.user_task;

public interface OnDaySignHolderListener {
    void onClickRedBag();
}
