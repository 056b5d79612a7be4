/*
 * Carries a business notice for one user, with level, nickname, type, a numeric business type and
 * a level type, all read by Gson; the uid comes from RtmBaseMessage.
 */
package chat.meme.inke.rtm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusinessMessage extends RtmBaseMessage {
    @Expose @SerializedName("level") private long level; //等级
    @Expose @SerializedName("type") private String type;
    @Expose @SerializedName("nickName") private String nickName; //昵称

    @Expose @SerializedName("businessType") private int businessType; //业务类型

    @Expose @SerializedName("levelType") public int levelType;

    public int getBusinessType() {
        return businessType;
    }

    public long getLevel() {
        return level;
    }

    /**
     * Never returns null: a missing nickname becomes an empty string, so callers can concatenate
     * or measure it without a check.
     */
    public String getNickName() {
        return nickName == null ? "" : nickName;
    }

    public String getType() {
        return type;
    }

    public long getUid() {
        return uid;
    }
}
