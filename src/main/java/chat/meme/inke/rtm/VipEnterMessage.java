/*
 * Deprecated Gson model of a VIP entering a live room. It holds private ids, nick, level,
 * contribution position and animation time and URL, plus public flags, a big-fans entry and a UI
 * level. toString builds plain key:value text rather than JSON.
 */
package chat.meme.inke.rtm;

import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 弃用
 */
@Deprecated
public class VipEnterMessage {

    @SerializedName("liveId")
    @Expose
    private long liveId;
    // vip 用户id
    @SerializedName("uid")
    @Expose
    private long uid;
    // vip 用户名
    @SerializedName("nick")
    @Expose
    private String nick;
    // vip 用户等级
    @SerializedName("level")
    @Expose
    private long level;
    @SerializedName("posInContributionList")
    @Expose
    private String posInContributionList;
    @SerializedName("animateTime")
    @Expose
    private long animateTime;
    @SerializedName("aniUrl")
    @Expose
    private String aniUrl;

    // 是否是大R
    public boolean bigR;

    // 是否是Vip
    public boolean vip;

    @SerializedName("bigFansEnter")
    @Expose
    public PrettyPreLoadData.BigFansEnters bigFansEnter;

    public int uiLevel;

    @Override
    public String toString() {
        // Separators mix commas and '<' exactly as written, so anything reading this text must
        // expect both. aniUrl, animateTime and bigFansEnter are not included.
        String builder = "streamId:" +
                liveId + "," + "vipUid:" +
                uid + "," + "vipNickName:" +
                nick + "<" + "vipLevel:" +
                level + "<" + "vipPosInContributionList:" +
                posInContributionList + "<" + "isBigR:" +
                bigR + "<" + "isVip:" +
                vip + "<" + "uiLevel:" +
                uiLevel;

        return builder;
    }
}
