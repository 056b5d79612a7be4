/*
 * Chat message model for live-room real-time messaging, mapped to JSON keys through
 * @SerializedName and serialized back by toString. The constructors cover plain text, text with an
 * iron count, gift messages, text with a custom id and role, poke messages, typed text, emoji and
 * KTV notices; all but the typed constructor set type to TYPE_NORMAL. Transient fields hold
 * client-only state such as local translation, payload, button state and timestamps, which Gson
 * leaves out of serialization. Helper predicates derive display flags from identitys, noble,
 * customId and robot.
 */
package chat.meme.inke.rtm;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Keep;

import chat.meme.inke.operate_activity.bean.MoraDiceBean;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * PayLoadData only types the transient payload field, which is never serialized, so the type
 * parameter has no effect on the JSON form.
 */
@Keep
public class RTMMessage<PayLoadData> implements RTMNewComerInterface {
    public transient MoraDiceBean mMoraDiceBean;

    public RTMMessage(String chatContent) {
        this.type = TYPE_NORMAL;
        this.chatContent = chatContent;
        this.giftItem = null;
    }

    public RTMMessage(String chatContent, String ironCount) {
        this.type = TYPE_NORMAL;
        this.chatContent = chatContent;
        this.ironCount = ironCount;
        this.giftItem = null;
    }

    /**
     * giftItem must not be null, because its customId and userRole are copied into this message;
     * the sender's custom id and role therefore come from the gift rather than from separate
     * arguments.
     */
    public RTMMessage(long fromUid, String fromNickName, long userLevel, String chatContent, GiftSendMessage giftItem) {
        this.type = TYPE_NORMAL;
        this.fromUid = fromUid;
        this.fromNickName = fromNickName;
        this.fromLevel = userLevel;
        this.chatContent = chatContent;
        this.giftItem = giftItem;
        this.customId = giftItem.customId;
        this.userRole = giftItem.userRole;
    }

    public RTMMessage(long fromUid, String fromNickName, long userLevel, String customId, int userRole, String chatContent) {
        this.type = TYPE_NORMAL;
        this.fromUid = fromUid;
        this.fromNickName = fromNickName;
        this.fromLevel = userLevel;
        this.chatContent = chatContent;
        this.customId = customId;
        this.userRole = userRole;
        this.giftItem = null;
    }

    /**
     * Same as the custom-id constructor, but it also records clientPokeType, which is serialized
     * under the same key.
     */
    public RTMMessage(long fromUid, String fromNickName, long userLevel, String customId, int userRole, String chatContent, String clientPokeType) {
        this.type = TYPE_NORMAL;
        this.fromUid = fromUid;
        this.fromNickName = fromNickName;
        this.fromLevel = userLevel;
        this.chatContent = chatContent;
        this.customId = customId;
        this.userRole = userRole;
        this.clientPokeType = clientPokeType;
        this.giftItem = null;
    }

    /**
     * The only constructor that lets the caller choose type.
     */
    public RTMMessage(int type, String chatContent) {
        this.chatContent = chatContent;
        this.type = type;
        this.giftItem = null;
    }

    public RTMMessage(String fromNickName, int emojiId, String receiveNickName) {
        this.type = TYPE_NORMAL;
        this.fromNickName = fromNickName;
        this.emojiId = emojiId;
        this.receiveNickName = receiveNickName;
        this.giftItem = null;
    }
    public RTMMessage(String fromNickName, int ktvMessageType, String singer,
                      String songName) {
        this.type = TYPE_NORMAL;
        this.fromNickName = fromNickName;
        this.ktvMessageType = ktvMessageType;
        this.singer = singer;
        this.songName = songName;
    }


    @Expose
    @SerializedName("customId")
    public String customId;

    @Expose
    @SerializedName("fromURank")
    public long fromLevel;

    @Expose
    @SerializedName("userRole")
    public int userRole;

    @Expose
    @SerializedName("chatContent")
    public String chatContent;

    @Expose
    @SerializedName("fromUId")
    public long fromUid;

    @Expose
    @SerializedName("fromUName")
    public String fromNickName;

    public int emojiId;

    public int emojiType;

    public int ktvMessageType;

    public String songName;

    public String singer;

    @SerializedName("ironCount")
    public String ironCount;

    @SerializedName("receiveNick")
    public String receiveNickName;

    public int type;

    @Expose
    @SerializedName("status")
    public long status;

    /**
     * Free long slot, read and written through getLongData and setLongData, and excluded from
     * JSON.
     */
    public transient long longData;

    public Uri localPath;

    public transient GiftSendMessage giftItem;

    /**
     * Defaults to an empty string rather than null, so callers can test its length directly.
     */
    public transient String mLocalTransContent = "";

    public transient PayLoadData payload;

    @Expose
    @SerializedName("noble")
    public int noble;

    public transient Boolean isGuard;

    @Expose
    @SerializedName("userFamilyPerson")
    public boolean joinCurrentFamily;

    @Expose
    @SerializedName("socialNetwork")
    public String socialNetwork;

    /**
     * new ui action
     */
    public String newAction;

    @Expose
    @SerializedName("clientGifGameType")
    public String clientGifGameType;

    @SerializedName("newResourcekey")
    public String newResourceKey;

    public String newCategory;

    /**
     * 跳转Scheme Link
     */
    public String schemeLinkUrl;

    /**
     * 头像框（评论员）
     */
    private int commentId;
    /**
     * Second border id; getBorderId prefers it over commentId whenever it is positive.
     */
    private int commentId2;

    public transient String imageOnMessage;
    public transient String anchorNickName;
    public transient String buttonText;
    public transient String buttonTextDisable;
    /**
     * Boxed Boolean that defaults to true, so a message shows an enabled button unless this is
     * changed.
     */
    public transient Boolean buttonEnable = true;
    public String chatEmojiUrl;
    @Expose
    @SerializedName("chatImageHeight")
    public int chatImageHeight;

    @Expose
    @SerializedName("chatImageUrl")
    public String chatImageUrl;

    @Expose
    @SerializedName("chatImageWidth")
    public int chatImageWidth;

    @Expose
    @SerializedName("chatThumbnailImageUrl")
    public String chatThumbnailImageUrl;

    /**
     * Defaults to true for every newly created or parsed message, since it is transient and never
     * read from JSON.
     */
    public transient boolean isNewMsg = true;
    public int robot;

    public transient boolean isLocalTranslated;

    public transient String configuredChatContent;
    public boolean isVipEmoji;
    @Expose
    @SerializedName("isMagicGuard")
    public boolean isMagicGuard;
    public transient boolean hasImageBorder;
    public transient long ts;

    public static final int TYPE_NORMAL  = 61;

    @Expose
    @SerializedName("clientEgg")
    public boolean clientEgg;

    @Expose
    @SerializedName("clientGifGamePlayed")
    public boolean clientGifGamePlayed  = false;

    @Expose
    @SerializedName("isFirst")
    public boolean isFirst = false;

    /**
     * Serialized as "clientSubType" and zero unless set.
     */
    @Expose
    @SerializedName("clientSubType")
    public int      subType   = 0;
    public          List<Long> toUids;

    /**
     * Identity codes: isPowderFansMessage looks for 1 and isDearMessage for 2, so one message can
     * satisfy both.
     */
    @SerializedName("identitys")
    public Integer[] identitys;

    @Expose
    @SerializedName("portraitUrl")
    public String portraitUrl;

    @Deprecated
    public int getBorderId() {
        // Example: commentId 5 with commentId2 0 returns 5; with commentId2 7 it returns 7.
        if (commentId2 > 0) {
            return commentId2;
        }
        return commentId;
    }

    // identity 2
    public boolean isDearMessage() {
        // A null or empty array means the message carries no identity, so the loop is skipped.
        if (identitys == null || identitys.length == 0) {
            return false;
        }
        for (Integer identity : identitys) {
            if (identity == 2) {
                return true;
            }
        }
        return false;
    }

    // identity 1
    public boolean isPowderFansMessage() {
        // Same scan as isDearMessage, but it matches code 1.
        if (identitys == null || identitys.length == 0) {
            return false;
        }
        for (Integer identity : identitys) {
            if (identity == 1) {
                return true;
            }
        }
        return false;
    }

    @Expose
    @SerializedName("pokeType")
    public int pokeType;

    @Expose
    @SerializedName("isPoke")
    public int isPoke;

    @Expose
    @SerializedName("isPotentials")
    public int isPotentials;

    @Expose
    @SerializedName("joinFamily")
    public boolean joinFamily;

    @SerializedName("invisible")
    public int invisible;

    @Expose
    @SerializedName("atUserId")
    public long atUserId;

    @Expose
    @SerializedName("atUserName")
    public String atUserName;

    @Expose
    @SerializedName("family_name")
    public String  familyName;

    @Expose
    @SerializedName("family_icon")
    public String familyIcon;

    @Expose
    @SerializedName("family_bgcolor")
    public String  familyBgColor;

    @Expose
    @SerializedName("action")
    public String    action;

    @Expose
    @SerializedName("activeBadgeId")
    public long activeBadgeId;

    @Expose
    @SerializedName("clientPokeType")
    public String clientPokeType;

    public transient String messageUUID;

    public transient boolean isBatchRTM;

    @Expose
    @SerializedName("extensionType")
    public String extensionType;

    public transient int messageStatus;

    public transient int heartBeatStatus;

    public int androidVersion;

    public String getChatContent() {
        return chatContent;
    }

    public long getFromLevel() {
        return fromLevel;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public long getFromUid() {
        return fromUid;
    }

    public long getLongData() {
        return longData;
    }

    public String getNewAction() {
        return newAction;
    }

    public String getNewCategory() {
        return newCategory;
    }

    public String getNewResourceKey() {
        return newResourceKey;
    }

    public String getSocialNetwork() {
        return socialNetwork;
    }

    public long getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }


    /**
     * Backed by the isFirst field, which defaults to false and is read from the "isFirst" key.
     */
    @Override
    public boolean isFirst() {
        return isFirst;
    }

    /**
     * Only noble levels 2 and 3 count as high. Example: noble 1 makes isNobility true but this
     * false.
     */
    public boolean isHightNobility() {
        return noble == 2 || noble == 3;
    }

    /**
     * Any non-empty customId counts; both null and "" give false.
     */
    public boolean isNiceNum() {
        return !TextUtils.isEmpty(customId);
    }

    public boolean isNobility() {
        // Accepts exactly 1 to 3; 0 and any larger or negative value give false.
        return noble >= 1 && noble <= 3;
    }

    public boolean isRobot() {
        // Only the value 1 counts; any other value is false.
        return robot == 1;
    }

    public void setBorderId(int id) {
        // Sets the primary border id, which only shows through getBorderId while commentId2 is
        // zero or negative.
        this.commentId = id;

    }

    public void setBorderId2(int id) {
        this.commentId2 = id;
    }

    public void setChatContent(String chatContent) {
        this.chatContent = chatContent;
    }

    public void setLongData(long data) {
        this.longData = data;
    }

    public void setNewAction(String newAction) {
        this.newAction = newAction;
    }

    public void setNewResourceKey(String newResourceKey) {
        this.newResourceKey = newResourceKey;
    }

    public void setSocialNetwork(String socialNetwork) {
        this.socialNetwork = socialNetwork;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Named for the UI category but writes newCategory, which getNewCategory reads back.
     */
    public void setUiCategory(String newCategory) {
        this.newCategory = newCategory;
    }

    @Override
    public String toString() {
        // Serializes the whole message again on every call, with no cached string.
        return JsonUtils.toJson(this);
    }

}
