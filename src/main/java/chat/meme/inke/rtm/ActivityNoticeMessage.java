/*
 * Holds one activity notice pushed over the RTM channel, mapped from JSON by Gson through the
 * serialized name on each field. A single class carries fields for many notice kinds, such as red
 * packets, PK state, hot rank data, badges and ceremony, Christmas and advert content. For any one
 * notice, most fields therefore keep their Java defaults of 0, false or null. Readers pick the
 * getters or public fields that match the action and type, and toString serializes the object back
 * to JSON through JsonUtils.
 */
package chat.meme.inke.rtm;

import chat.meme.inke.bean.HotRankInfo;
import chat.meme.inke.bean.MultipleLanguageTextData;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class ActivityNoticeMessage extends RtmBaseMessage {
    @Expose @SerializedName("type") private String type;

    @Expose @SerializedName("action") private String action;

    @SerializedName("invisible") public int invisible;

    @Expose @SerializedName("activityId") private long activityId;

    @Expose @SerializedName("ownerNickName") public String ownerNickName;
    @Expose @SerializedName("data") private MultipleLanguageTextData data;
    @Expose @SerializedName("badges") private List<MultipleLanguageTextData> badges;

    @Expose @SerializedName("jewelCount") private long jewelCount;
    @Expose @SerializedName("points") private float points;
    @Expose @SerializedName("amount") private long amount;

    @Expose @SerializedName("level") private long level;

    @Expose @SerializedName("status") private String status;
    @Expose @SerializedName("hotdata") private HotRankInfo hotData;

    @Expose @SerializedName("inviterNickName") public String inviterNickName; //邀请人昵称
    @Expose @SerializedName("nickName") public String nickName;
    /**
     * The wire key is spelled portaitUrl. Changing the annotation value to match the field name
     * would stop the portrait from being read.
     */
    @Expose @SerializedName("portaitUrl") private String portraitUrl;

    @Expose @SerializedName("redbagsAvailable") private long redbagsAvailable; //可领个数
    @Expose @SerializedName("redbagsTotal") private long redbagsTotal; //总个数
    @SerializedName("redId") private String redId;
    @Expose @SerializedName("poolId") private String poolId;
    @Expose @SerializedName("ttl") private int ttl;

    /**
     * Parsed as PkInfo, whose fields are package-private, so its scores and times can only be read
     * from code in this package.
     */
    @Expose @SerializedName("pkdata") private PkInfo pkData;
    @Expose @SerializedName("max") private float max;

    @Expose @SerializedName("ceremonyData") public CeremonyInfo ceremonyData;
    @Expose @SerializedName("advertData") public Map<String, List<String>> advertData;
    /**
     * Reuses CeremonyInfo, so its getLocalizedContent language fallback also applies to Christmas
     * content.
     */
    @Expose @SerializedName("christmasData") public CeremonyInfo christmasData;
    @Expose @SerializedName("endTime") public long endTime;
    @Expose @SerializedName("isPK") public int isPK;


    public String getAction() {
        return action;
    }

    public long getActivityId() {
        return activityId;
    }

    public long getJewelCount() {
        return jewelCount;
    }

    public long getLevel() {
        return level;
    }

    public float getMax() {
        return max;
    }

    public String getNickName() {
        return nickName;
    }

    public float getPoints() {
        return points;
    }

    public String getPoolId() {
        return poolId;
    }

    public String getRedId() {
        return redId;
    }

    public long getRedbagsAvailable() {
        return redbagsAvailable;
    }

    public long getRedbagsTotal() {
        return redbagsTotal;
    }

    public int getTtl() {
        return ttl;
    }

    public String getStatus() {
        return status;
    }

    public long getTime() {
        return uid;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
