/*
 * Uplink message with fixed type 2 and a private body that has no setter.
 */
package chat.meme.inke.netty.msg;

import androidx.annotation.Keep;

@Keep
public class UpLinkMsgAsk extends UpLinkBase {

    private final int type = 2;
    public int getType() {
        return type;
    }
    private String body;
}
