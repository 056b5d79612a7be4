/*
 * Uplink delivery message with fixed type 12; its body is a caller-supplied string that is stored
 * as is.
 */
package chat.meme.inke.netty.msg;

import androidx.annotation.Keep;

/**
 * 客户端投递消息
 */
@Keep
public class UpLinkDatagram extends UpLinkBase {
    private final int type = 12;
    private String body;

    public int getType() {
        return type;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
