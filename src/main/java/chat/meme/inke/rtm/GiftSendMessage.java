/*
 * Represents one gift-send event in a live room. Gson fills the serialized fields from the RTM
 * payload, while transient fields hold client-only state: the resolved gift items, retry count,
 * display counts and extra text. Several int flags are exposed as booleans through exact-value
 * checks. setGiftItem keeps giftId in step with the attached item, and the seven-argument
 * constructor builds a message locally from a live id, gift id, sender and level. toString renders
 * the object as JSON through JsonUtils.
 */
package chat.meme.inke.rtm;

import androidx.annotation.Nullable;

import chat.meme.inke.bean.FansBorderInfo;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.show.dock.Dock;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GiftSendMessage extends RtmBaseMessage implements RTMNewComerInterface, Dock, Cloneable {

    public transient int extraCount;
    @Expose @SerializedName("nickname") public String nickname;
    @Expose @SerializedName("portaitUrl") public String portraitUrl;
    @Expose @SerializedName("level") private long level;
    /**
     * When the seven-argument constructor is used, this field holds its liveroomPoints argument.
     */
    @Expose @SerializedName("number")
    private long number;
    @Expose @SerializedName("noble") public int noble;

    @Expose @SerializedName("diamond") public long diamond;
    /**
     * Read as an int from the isFirst key; isFirst() turns any nonzero value into true.
     */
    @Expose @SerializedName("isFirst") private int firstFlag;
    @Expose @SerializedName("family_icon") public String familyIcon;
    @Expose @SerializedName("family_bgcolor") public String familyBgColor;
    @Expose @SerializedName("family_name") public String familyName;
    @Expose @SerializedName("joinFamily") public boolean joinFamily;
    @Expose @SerializedName("userFamilyPerson") public boolean userFamilyPerson;

    @Expose @SerializedName("giftId")
    private long giftId;
    @Expose @SerializedName("receiverNick") public String receiverNick;
    @Expose @SerializedName("receiverUid") public long receiverUid;
    @Expose @SerializedName("giftIconUrl") public String giftIconUrl;
    @Expose @SerializedName("giftBroadCastUrl") public String giftBroadCastUrl;
    @Expose @SerializedName("from") private long senderUid;// from
    @Expose @SerializedName("count") public int count;

    @Expose @SerializedName("comboId") private long comboId;
    @Expose @SerializedName("luckyGift") public int luckyGift; //2 为 重击礼物
    @Expose @SerializedName("isNoAnim") public int isNoAnim;
    @Expose @SerializedName("systemExciteSendGift") public boolean systemExciteSendGift;
    @Expose @SerializedName("hotVal") public int hotVal;

    @Expose @SerializedName("giftLevel") public int giftLevel;

    @SerializedName("addOneFlag") public boolean addOneFlag;

    @Expose @SerializedName("words") public String[] words;
    @SerializedName("boom") public int boom;

    @SerializedName("concertGift")
    public boolean concertGift;

    @SerializedName("invisible")
    public int invisible;

    @SerializedName("giftTitleUid")
    public long giftTitleUid; // gift title uid

    @SerializedName("firstGiftInfo")
    @Expose
    public boolean firstGiftInfo;

    @Expose @SerializedName("uuid")
    private String uuid;

    @SerializedName("boomShow")
    public int boomShow;

    @SerializedName("superBufferTime")
    public int superBufferTime;

    @SerializedName("bufferTime")
    public int bufferTime;

    @SerializedName("origGiftId")
    private long origGiftId;
    /**
     * Gson skips transient fields by default, so these client-side values are neither read from
     * nor written to the JSON payload.
     */
    private transient IGiftItem giftItem;
    @Nullable
    private transient IGiftItem nextGiftItem;
    public transient boolean transientFlag = false;
    public transient int retryCount = 0;
    public transient String extra;
    public transient int displayCount;

    /**
     * Gson uses this no-arg constructor when it creates an instance, so these values are the
     * starting state before JSON fields overwrite them.
     */
    public GiftSendMessage() {
        giftId = 0; luckyGift = 0; firstFlag = 0; diamond = 0; isNoAnim = 0;
        transientFlag = false; retryCount = 0;
    }

    /**
     * Builds a message on the client: liveroomPoints goes into number and liveId into the
     * inherited field. Every other field keeps its default; for example, firstFlag stays 0, so
     * isFirst() is false.
     */
    public GiftSendMessage(long liveId, long giftId, long senderUid, String nickname,
                           String portrait, long liveroomPoints, long level) {
        this.liveId = liveId;
        this.senderUid = senderUid;
        this.giftId = giftId;
        this.nickname = nickname;
        this.portraitUrl = portrait;
        this.number = liveroomPoints;
        this.level = level;
    }

    public long getComboId() {
        return comboId;
    }

    /**
     * Creates a new FansBorderInfo from the current icon and broadcast URLs on each call; nothing
     * is cached.
     */
    public FansBorderInfo getBorderInfo() {
        return new FansBorderInfo(giftIconUrl, giftBroadCastUrl);
    }

    public long getSenderUid() {
        return senderUid;
    }

    public long getGiftId() {
        return giftId;
    }

    public IGiftItem getGiftItem() {
        return giftItem;
    }

    public long getLevel() {
        return level;
    }

    public int getLuckyGift() {
        return luckyGift;
    }

    public String getNickname() {
        return nickname;
    }

    public long getNumber() {
        return number;
    }

    /**
     * Any nonzero flag counts as first. For example, 1 or 3 give true and 0 gives false.
     */
    @Override
    public boolean isFirst() {
        return firstFlag != 0;
    }

    public long getOrigGiftId() {
        return origGiftId;
    }

    public IGiftItem getNextGiftItem() {
        return nextGiftItem;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public long getReceiverUid() {
        return receiverUid;
    }

    /**
     * Only the exact value 1 counts here, and the same holds for isBuffered and isSuperBuffered; 0
     * or 2 give false.
     */
    public boolean isBoomShow() {
        return boomShow == 1;
    }

    public boolean isBuffered() {
        return bufferTime == 1;
    }

    /**
     * True only when luckyGift is 2, the heavy-hit value named in the field comment; 0 or 1 give
     * false.
     */
    public boolean isDoubleLucky() {
        return luckyGift == 2;
    }

    public boolean isSuperBuffered() {
        return superBufferTime == 1;
    }

    public void setComboId(long comboId) {
        this.comboId = comboId;
    }

    public void setSenderUid(long senderUid) {
        this.senderUid = senderUid;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public void setNextGiftItem(IGiftItem nextGiftItem) {
        this.nextGiftItem = nextGiftItem;
    }

    /**
     * Stores the item and, when it is non-null, copies its id into giftId so that getGiftId agrees
     * with the item. Passing null clears the item but leaves giftId as it was.
     */
    public void setGiftItem(IGiftItem nextGiftItem) {
        this.giftItem = nextGiftItem;
        if (nextGiftItem != null) {
            this.giftId = giftItem.getId();
        }
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    /**
     * Delegates to the superclass clone. If that throws, the stack trace is printed and null is
     * returned, so callers see a null result rather than the declared exception.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        GiftSendMessage msg = null;
        try{
            msg = (GiftSendMessage)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return msg;
    }


    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
