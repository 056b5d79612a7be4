/*
 * Callback that receives decoded down-link datagrams.
 */
package chat.meme.inke.netty;

import chat.meme.inke.netty.msg.DownLinkDatagram;

public interface NettyMessageListener {

    void onReceiveMsg(DownLinkDatagram downLinkDatagram);
}
