package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.FpnnResponse;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Some field names differ from their JSON keys. For example, incomeBeans reads "tickets" and
 * hearts reads "heartCount".
 */
public class LiveStreamSummary extends FpnnResponse implements Serializable {
    @Expose
    @SerializedName("duration")
    public long duration;//直播时长s
    @Expose
    @SerializedName("tickets")
    public long incomeBeans;//本次直播钻石数
    @Expose
    @SerializedName("heartCount")
    public long hearts;// 本场直播总点亮数
    @Expose
    @SerializedName("heat")
    public long heat;
    @Expose
    @SerializedName("uid")
    public long uid;
    @Expose
    @SerializedName("newFans")
    public long newFans;//本次新增粉丝数
    /**
     * Starts true, so a response without "alive" reads as alive.
     */
    @Expose
    @SerializedName("alive")
    public boolean alive = true;

    @SerializedName("canCashOut")
    public int canCashOut;
    /**
     * Empty rather than null when omitted, so callers need no null check.
     */
    @SerializedName("cashOutRemain")
    public String cashOutRemain = "";
    @SerializedName("cashOutAmount")
    public String cashOutAmount = "";

    @SerializedName("audienceViewCount")
    public int audienceViewCount;

    /**
     * Only the value 1 counts as allowed. 0 or any other value gives false.
     */
    public boolean canCashOut() {
        return canCashOut == 1;
    }

    public long getDuration() {
        return duration;
    }

    public long getIncomeBeans() {
        return incomeBeans;
    }

    public long getNewFans() {
        return newFans;
    }

    public boolean isAlive() {
        return alive;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
