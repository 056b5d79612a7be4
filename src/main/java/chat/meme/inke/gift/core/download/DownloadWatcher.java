package chat.meme.inke.gift.core.download;

/**
 * Per-gift download events keyed by gift id, delivered to watchers registered with
 * DownloadWatcherDispatcher.
 */
public interface DownloadWatcher {
    void onCancel(long giftId, boolean isHai);
    void onCorrectFileLength(long giftId, long correctSize);
    void onFailed(long giftId, boolean isHai);
    void onFinish(long giftId, long fileSize);
    void onHighFinish(long giftId, long fileSize);
    void onHighStart(long giftId);
    /**
     * GroupGiftDownloader treats cur as a percent from 0 to 100.
     */
    void onProgress(long giftId, int cur);
    void onStart(long giftId);
}
