/*
 * Single callback for a successful room exit by the client.
 */
package chat.meme.inke.netty;

public interface NettyLeaveListener {

    /** * 客户端退出房间成功 */
    void onLeaveSuccess();

}
