/*
 * Leave-room uplink with fixed type 6; it offers no way to set its body.
 */
package chat.meme.inke.netty.msg;

import androidx.annotation.Keep;

/**
 * 离开聊天室
 */
@Keep
public class UpLinkLeaveGroup extends UpLinkBase {
    private final int type = 6;

    public int getType() {
        return type;
    }

    private String body;
}
