package chat.meme.inke.livehouse;

/**
 * Single-method callback that receives a broadcast's content string to show.
 */
public interface IBroadcastBridge {
    /**
     * @param content 内容
     */
    void onShowBroadcast(String content);
}
