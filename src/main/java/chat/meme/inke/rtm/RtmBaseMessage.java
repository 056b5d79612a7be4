/*
 * Base Gson model for RTM messages, holding live id, sender uid, custom id, identity codes and
 * user role. toString renders the whole object as JSON through JsonUtils.
 */
package chat.meme.inke.rtm;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RtmBaseMessage {

    @SerializedName("liveId")
    @Expose
    public long liveId;

    @SerializedName("uid")
    @Expose
    public long uid;

    @SerializedName("customId")
    @Expose
    public String customId;

    @SerializedName("identitys")
    public Integer[] identitys;

    @SerializedName("userRole")
    @Expose
    public int userRole;


    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

}
