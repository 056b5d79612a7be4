/*
 * Callback for a forced log-out and for supplying a renewed token string.
 */
package chat.meme.inke.netty;

public interface NettyAuthListener {

    /**
     * 被踢下线
     */
    void onKickedOut();

    String onReNewToken();
}
