/*
 * Listener for gift download events, each keyed by gift id; every method defaults to a no-op, so
 * implementers override only the events they need.
 */
package chat.meme.inke.gift.core.download;

public interface DownloadWatcher {
    default void onCancel(long giftId, boolean isHai) {}
    default void onCorrectFileLength(long giftId, long correctSize) {}
    default void onFailed(long giftId, boolean isHai) {}
    default void onFinish(long giftId, long fileSize) {}
    default void onHighFinish(long giftId, long fileSize) {}
    default void onHighStart(long giftId) {}
    default void onProgress(long giftId, int cur) {}
    default void onStart(long giftId) {}
}
