/*
 * Carries a reward notice parsed by Gson, with reward type, nickname, level, coin amount, share
 * type, gift id and an int sendAtOnce flag; only the reward type has a getter here.
 */
package chat.meme.inke.rtm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RewardMessage extends RtmBaseMessage {
    @Expose @SerializedName("rewardType") private String rewardType;
    @Expose @SerializedName("nick") private String nick;
    @Expose @SerializedName("level") private long level;
    @Expose @SerializedName("mcoin") private long mcoin;
    @Expose @SerializedName("shareType") private String shareType;
    @Expose @SerializedName("giftId") private long giftId;

    @Expose @SerializedName("sendAtOnce") private int sendAtOnce;

    public String getRewardType() {
        return rewardType;
    }
}
