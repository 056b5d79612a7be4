/*
 * Message attachment for the NetEase IM SDK that carries an RTM payload made of group id, message
 * text, mid, send time, mtype and sid, with source fixed to "rtm". toJson serializes the object
 * once and returns that same string on later calls, and toString reuses it.
 */
package chat.meme.inke.rtm;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.SerializedName;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

/**
 * 网易RTM实例
 */
@Keep
public class NeteaseRtmAttachment implements MsgAttachment {

    private transient String mJson; //缓存Json

    @SerializedName("source")
    public String source = "rtm"; //固定 - rtm

    @SerializedName("groupId")
    public long groupId;
    @SerializedName("message")
    public String message;

    @SerializedName("mid")
    public long mid;
    @SerializedName("sendTime")
    public long sendTime;
    @SerializedName("mtype")
    public int mtype;
    @SerializedName("sid")
    public long sid;

    /**
     * The send flag is not consulted. Because the result is cached in mJson, fields changed after
     * the first call are not reflected; mJson is transient, so it is left out of its own JSON.
     */
    @Override
    public String toJson(boolean send) {
        if (mJson == null) {
            mJson = JsonUtils.toJson(this);
        }
        return mJson;
    }

    @Override
    @NonNull
    public String toString() {
        if (mJson != null) {
            return mJson;
        }
        return toJson(false);
    }

}
