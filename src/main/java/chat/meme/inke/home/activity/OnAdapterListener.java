/*
 * Lets an adapter tell its fragment an item's countdown has ended.
 */
package chat.meme.inke.home.activity;

/**
 * 倒计时结束监听, 返回给Fragment
 */
public interface OnAdapterListener {
    public void onCountDownEnd();
}
