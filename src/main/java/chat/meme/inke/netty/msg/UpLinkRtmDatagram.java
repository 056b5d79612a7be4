/*
 * Uplink message with fixed type 10 that carries a caller-set body plus public rtm_type, rtm_mid
 * and source fields; source defaults to rtm.
 */
package chat.meme.inke.netty.msg;

import androidx.annotation.Keep;

@Keep
public class UpLinkRtmDatagram extends UpLinkBase {
    private final int type = 10;
    public byte rtm_type;
    public long rtm_mid;
    public String source = "rtm";

    public int getType() {
        return type;
    }

    private String body;

    public void setBody(String body) {
        this.body = body;
    }
}
