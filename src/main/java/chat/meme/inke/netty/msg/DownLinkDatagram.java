/*
 * Adds public rtm_type, rtm_mid and source fields, but toString prints only the inherited fields,
 * not these.
 */
package chat.meme.inke.netty.msg;

import androidx.annotation.Keep;

@Keep
public class DownLinkDatagram extends DownLinkBase {

    public byte rtm_type;
    public long rtm_mid;
    public String source;

    @Override
    public String toString() {
        return "DownLinkDatagram{} "  + super.toString();
    }
}
