/*
 * Callback contract for a discount-gift countdown: onTick receives a millisecond value, and
 * onFinish signals the end.
 */
package chat.meme.inke.gift.discount;

/**
 * 折扣礼物时间倒计时监听类
 */

public interface DisCountGiftTimerListener {
    void onTick(long millis);
    void onFinish();
}
