/*
 * Gson model of a global red-pack broadcast. Its JSON fields describe sender and receiver, room,
 * stream address, gift, countdown and the red-pack payload. Its transient fields hold client-side
 * animation state that Gson neither reads nor writes, so each parsed broadcast starts with those
 * defaults. toString turns the object back into JSON through JsonUtils.
 */
package chat.meme.inke.rtm;

import androidx.annotation.DrawableRes;

import chat.meme.inke.live.red_pack.model.NettyRedPackMessageData;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 节日生成的动画红包
 */
public class RedPackBroadcast implements GlobalBroadcast {

    /**
     * These keys use the portaitUrl spelling and must stay as they are to match incoming data.
     */
    @SerializedName("fromnickname")
    public String fromNickname;
    @SerializedName("fromportaitUrl")
    public String fromPortraitUrl;

    @SerializedName("tonickname")
    public String toNickname;
    @SerializedName("toportaitUrl")
    public String toPortraitUrl;

    @SerializedName("uuid")
    public String uuid;

    @SerializedName("liveId")
    public long liveId;

    /**
     * 直播地址
     */
    @SerializedName("pullAddr")
    public String pullAddr;

    /**
     * 最小动画播放的时间
     */
    @SerializedName("playSeconds")
    public int playSeconds;

    /**
     * 是否达到等级限制
     */
    @SerializedName("invisible")
    public int invisible;

    @SerializedName("number")
    public int number;
    @SerializedName("grabMessage")
    public CharSequence grabMessage;

    @SerializedName("schema")
    public String schema;

    @SerializedName("from")
    public long from;

    @SerializedName("to")
    public long to;

    @SerializedName("level")
    public int level;

    @SerializedName("giftId")
    public long giftId;

    @SerializedName("targetTitleKey")
    public String targetTitleKey;

    /**
     * 房间类型
     */
    @SerializedName("roomType")
    public int roomType;

    /**
     * 领取的红包数据
     */
    @SerializedName("redPackMessageData")
    public NettyRedPackMessageData redPackMessageData;

    /**
     * 炸弹倒计时
     */
    @SerializedName("boom")
    public int boom;

    /**
     * -1 means no drawable has been chosen yet, and the field is transient, so it never appears in
     * JSON.
     */
    @DrawableRes
    public transient int drawableRes = -1;
    /**
     * 动画是否播放
     */
    public transient boolean visible = true;

    /**
     * 播放类型
     */
    public int flag = 0;

    /**
     * 播放
     */
    public transient boolean played = false;


    /**
     * 播放循环点
     */
    public transient int positionA = -1;
    /**
     * Like positionA, positionB and positionC start at -1, meaning no loop point is set, and are
     * transient.
     */
    public transient int positionB = -1;
    public transient int positionC = -1;

    /**
     * 动画已经从举起开始到投掷
     */
    public transient boolean shown = false;

    /**
     * clicked and consumed start false and are transient, so every freshly parsed broadcast is
     * unclicked and unconsumed.
     */
    public transient boolean clicked = false;
    public transient boolean consumed = false;

    @Override
    public String toString() {
        // Transient fields are skipped, so this JSON leaves out drawableRes, visible, played, the
        // positions, shown, clicked and consumed. It does include flag, which is not transient.
        return JsonUtils.toJson(this);
    }

}
