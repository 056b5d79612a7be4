package chat.meme.inke.livehouse;

/**
 * Called when auto refresh ends. The flag says whether a refresh is still wanted.
 */
public interface OnAutoRefreshListener {
    /**
     * 结束自动刷新
     *
     * @param refresh 是否需要刷新
     */
    void onRefreshComplete(boolean refresh);
}
