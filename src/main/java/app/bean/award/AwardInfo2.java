/*
 * Holds one award record filled by Gson: each field takes the JSON key named in its SerializedName
 * annotation. The private fields are read through getters, while uid, invisible and level are
 * public and read directly.
 */
package app.bean.award;

import com.google.gson.annotations.SerializedName;

/**
 * 奖励礼物信息
 */
public class AwardInfo2 {
    @SerializedName("uid")
    public long uid;
    @SerializedName("nickName")
    private String nickName;
    @SerializedName("awardType")
    private int awardType;
    @SerializedName("streamId")
    private long streamId;
    @SerializedName("awardAmount")
    private int awardAmount;
    /**
     * The JSON key is spelled isWorldMSg, and parsing depends on that exact spelling rather than
     * on the field name.
     */
    @SerializedName("isWorldMSg")
    private boolean worldMsg;
    @SerializedName(value = "invisible")
    public int invisible;

    @SerializedName(value = "level")
    public long level;

    public int getAwardAmount() {
        return awardAmount;
    }

    public int getAwardType() {
        return awardType;
    }

    public String getNickName() {
        return nickName;
    }

    public long getStreamId() {
        return streamId;
    }

    public boolean isWorldMsg() {
        return worldMsg;
    }


}
