/*
 * Base payload for RTC messages; `type` names the kind, such as the two constants.
 */
package chat.meme.inke.live.stream.model;

import androidx.annotation.Keep;

@Keep
public class RtcMsgPayload {
    public static final String TYPE_MULTI_CHANNEL = "multi_channel";
    public static final String TYPE_KTV = "lrc_check";

    public String type;
}
