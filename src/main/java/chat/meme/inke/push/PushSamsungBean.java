/*
 * Gson bean that maps uuid, sessionId, sessionType and time from JSON; @Keep stops code shrinking
 * from removing it.
 */
package chat.meme.inke.push;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class PushSamsungBean {
    @SerializedName("uuid")
    public String uuid;
    @SerializedName("sessionId")
    public String sessionId;
    @SerializedName("sessionType")
    public int sessionType;
    @SerializedName("time")
    public long time;
}
