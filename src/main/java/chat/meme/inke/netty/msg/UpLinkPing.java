/*
 * Heartbeat uplink that carries only the header plus fixed type 3.
 */
package chat.meme.inke.netty.msg;

import androidx.annotation.Keep;

/**
 * 心跳
 */
@Keep
public class UpLinkPing extends UpLinkBase {

    public int getType() {
        return type;
    }

    private final int type = 3;

}
