/*
 * Multi-channel RTC payload. The constructor fixes type to TYPE_MULTI_CHANNEL. status takes the
 * STATUS_ values, where STATUS_MULTI_CHANNEL_END and STATUS_GROUP_VIDEO_END share the value 3.
 * FOR_IOS and FOR_ANDROID are 0 and 1.
 */
package chat.meme.inke.live.stream.model;

import androidx.annotation.Keep;

@Keep
public class RtcMultiChannelMsg extends RtcMsgPayload{
    public static final int FOR_IOS = 0;
    public static final int FOR_ANDROID = 1;

    public static final int STATUS_MULTI_CHANNEL_PK_START = 1;
    public static final int STATUS_MULTI_CHANNEL_HEARTBEAT_START = 2;
    public static final int STATUS_MULTI_CHANNEL_END = 3;

    public static final int STATUS_GROUP_VIDEO_END = 3;
    public static final int STATUS_GROUP_VIDEO_START = 4;

    public long oppUid;
    public long oppRoomId;
    public int status;
    public int subtype;

    public RtcMultiChannelMsg() {
        this.type = TYPE_MULTI_CHANNEL;
    }
}
