/*
 * Pushed buff payload: bufferEnd is in seconds, and streamId must match the current room.
 */
package chat.meme.inke.live.operate.buff_time;

import androidx.annotation.Keep;

// 主播增益推送消息
@Keep
public class BuffTimeNettyData {
    public long streamId;
    public long uid;
    public Integer bufferEnd;
    public String content;
    public String nickName;
}
