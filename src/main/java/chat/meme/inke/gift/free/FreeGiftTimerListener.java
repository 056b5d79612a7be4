/*
 * Callbacks a view registers per gift to follow its free-gift countdown.
 */
package chat.meme.inke.gift.free;

public interface FreeGiftTimerListener {
    void onTick(long countdown);

    void onStart(int limitTime);

    void onFinish(int limitTime, int freeGiftSended);
}
