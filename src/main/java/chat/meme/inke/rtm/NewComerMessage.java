/*
 * Describes a viewer entering a live room, with profile, family, noble, guard and entry-animation
 * data parsed by Gson from the RTM payload. Besides the JSON fields it holds client-side values:
 * rtmType and enterIndex are assigned through setters, and bigFansEnters is a transient slot for
 * preloaded animation data. isFirst() overrides the RTMNewComerInterface method, which
 * GiftSendMessage also implements, so both message kinds can be handled through that interface.
 * toString builds a readable key-value dump for logs.
 */
package chat.meme.inke.rtm;

import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class NewComerMessage extends RtmBaseMessage implements RTMNewComerInterface {
    @Expose
    @SerializedName("isPoke")
    public int isPoke;
    @Expose
    @SerializedName("isPotential")
    public int isPotential;
    @Expose
    @SerializedName("activeBadgeId")
    public long activeBadgeId;
    @Expose
    @SerializedName("isGuard")
    public boolean isGuard;
    @Expose
    @SerializedName("portrait")
    public String portrait;
    @Expose
    @SerializedName("chatContent")
    public String chatContent;
    @Expose @SerializedName("nick")
    private String nick;
    @Expose @SerializedName("level")
    private long level;
    /**
     * Read from the isHighLevel key and exposed through isHighLevel().
     */
    @Expose
    @SerializedName("isHighLevel")
    private boolean highLevel;
    @Expose
    @SerializedName("isEventVip")
    public boolean isEventVip;
    @Expose
    @SerializedName("highLvLevel")
    public int highLvLevel;
    @Expose
    @SerializedName("animateTime")
    private long animateTime;
    @Expose
    @SerializedName("aniUrl")
    private String aniUrl;
    @Expose @SerializedName("posInContributionList") private String posInContributionList;
    @Expose @SerializedName("family_icon") public String familyIcon;
    @Expose @SerializedName("family_bgcolor") public String familyBgColor;
    @Expose @SerializedName("family_name") public String familyName;
    @Expose @SerializedName("joinFamily") public boolean joinFamily;
    @Expose @SerializedName("userFamilyPerson") public boolean userFamilyPerson;
    @Expose @SerializedName("noble") private int noble;
    @SerializedName("invisible") private int invisible;

    /**
     * Carries no annotations and is assigned through setRtmType; toString prints it under the
     * label rtm_type.
     */
    private String rtmType;
    @Expose @SerializedName("eid") private int eid;

    /**
     * Transient, so Gson skips it by default; it only holds the order assigned through
     * setEnterIndex.
     */
    private transient int enterIndex;
    /**
     * Stays false when the isFirst key is missing, because the implicit no-arg constructor runs
     * this initializer before Gson fills the fields.
     */
    @Expose @SerializedName("isFirst") private boolean isFirst = false;

    public String getAniUrl() {
        return aniUrl;
    }

    public long getAnimateTime() {
        return animateTime;
    }

    public int getEid() {
        return eid;
    }

    /**
     * Transient holder for preloaded big-fan entry data; unlike bigFansEnter below, it is not part
     * of the JSON payload.
     */
    public transient PrettyPreLoadData.BigFansEnters bigFansEnters;
    @Expose
    @SerializedName("bigFansEnter")
    public BigFansEnterAnim bigFansEnter;

    public int getInvisible() {
        return invisible;
    }

    public long getLevel() {
        return level;
    }

    public long getLiveId() {
        return liveId;
    }

    public String getNick() {
        return nick;
    }

    public int getNoble() {
        return noble;
    }

    public String getRtmType() {
        return rtmType;
    }

    @Override
    public boolean isFirst() {
        return isFirst;
    }

    public int getEnterIndex() {
        return enterIndex;
    }

    public long getUid(){
        return uid;
    }

    public boolean isHighLevel(){
        return highLevel;
    }
    public void setRtmType(String rtmType) {
        this.rtmType = rtmType;
    }

    public void setEnterIndex(int enterIndex) {
        this.enterIndex = enterIndex;
    }

    @Override
    public String toString() {
        // Labels the dump RTMSingleViewer, printing nick as nickName and posInContributionList as
        // vipPosInContributionList. chatContent, the family fields and enterIndex are left out.
        // bigFansEnter prints through Object.toString, since BigFansEnterAnim defines none.
        return "RTMSingleViewer{" +
                "isPoke=" + isPoke +
                ", isPotentials=" + isPotential +
                ", activeBadgeId=" + activeBadgeId +
                ", isGuard=" + isGuard +
                ", portrait='" + portrait + '\'' +
                ", nickName='" + nick + '\'' +
                ", level=" + level +
                ", isHighLevel=" + highLevel +
                ", isFirst=" + isFirst +
                ", isEventVip=" + isEventVip +
                ", highLvLevel=" + highLvLevel +
                ", animateTime=" + animateTime +
                ", aniUrl='" + aniUrl + '\'' +
                ", bigFansEnter=" + bigFansEnter +
                ", vipPosInContributionList='" + posInContributionList + '\'' +
                ", noble=" + noble +
                ", invisible=" + invisible +
                ", rtm_type='" + rtmType + '\'' +
                ", eid=" + eid +
                '}';
    }

    /**
     * Holds the URLs for the parts of the entry animation: icon and body backgrounds, plus head,
     * body and tail animations.
     */
    public static class BigFansEnterAnim {
        @Expose
        @SerializedName("iconBackUrl")
        public String iconBackUrl;
        @Expose
        @SerializedName("bodyBackUrl")
        public String bodyBackUrl;

        @Expose
        @SerializedName("headAnimUrl")
        public String headAnimUrl;
        @Expose
        @SerializedName("bodyAnimUrl")
        public String bodyAnimUrl;
        @Expose
        @SerializedName("tailAnimUrl")
        public String tailAnimUrl;
    }
}
