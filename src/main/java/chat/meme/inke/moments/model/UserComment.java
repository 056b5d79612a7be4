/*
 * Holds one comment on a moment, as read by Gson. It has getters and setters, and getUserCard
 * builds a display card for the author once and keeps it. haveRead and the cached card are local
 * state that no JSON key fills. The card is built from the fields as they are at the first call,
 * so fields set later do not reach it.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserComment extends FpnnResponse {
    @Expose
    @SerializedName("commentId")
    long commentId;
    @Expose
    @SerializedName("content")
    String content;
    @Expose
    @SerializedName("coverUrl")
    private String coverUrl;
    @Expose
    @SerializedName("ctime")
    private long ctime;
    @Expose
    @SerializedName("gender")
    private int gender;
    /**
     * Has no annotations. It is set only through setHaveRead and starts false.
     */
    private boolean haveRead;
    @Expose
    @SerializedName("level")
    private long level;
    /**
     * Null until the first getUserCard call, and reused after that.
     */
    private UserCard mUserCard;
    @Expose
    @SerializedName("nickName")
    private String nickname;
    @Expose
    @SerializedName("perform_level")
    private long performLevel;
    @Expose
    @SerializedName("portraitUrl")
    private String portraitUrl;
    @Expose
    @SerializedName("toNickName")
    private String toNickName;
    @Expose
    @SerializedName("toUid")
    private long toUid;
    @Expose
    @SerializedName("uid")
    private long uid;

    /**
     * Builds the card on the first call from uid, gender, level, portrait and nickname. Later
     * calls return the same object. For example, if setNickname("b") runs after a call made while
     * nickname was "a", the card still shows "a".
     */
    public UserCard getUserCard() {
        if (this.mUserCard == null) {
            this.mUserCard = new UserCard();
            this.mUserCard.setUid(this.uid);
            this.mUserCard.setGender(this.gender);
            this.mUserCard.setLevel(this.level);
            this.mUserCard.setPortraitUrl(this.portraitUrl);
            this.mUserCard.setNickName(this.nickname);
        }
        return this.mUserCard;
    }

    public long getCommentId() {
        return this.commentId;
    }

    public String getContent() {
        return this.content;
    }

    public String getCoverUrl() {
        return this.coverUrl;
    }

    public long getCtime() {
        return this.ctime;
    }

    public int getGender() {
        return this.gender;
    }

    public long getLevel() {
        return this.level;
    }

    public String getNickname() {
        return this.nickname;
    }

    public long getPerformLevel() {
        return this.performLevel;
    }

    public String getPortraitUrl() {
        return this.portraitUrl;
    }

    public String getToNickName() {
        return this.toNickName;
    }

    public long getToUid() {
        return this.toUid;
    }

    public long getUid() {
        return this.uid;
    }

    public boolean isHaveRead() {
        return this.haveRead;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHaveRead(boolean haveRead) {
        this.haveRead = haveRead;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPerformLevel(long performLevel) {
        this.performLevel = performLevel;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setToNickName(String toNickName) {
        this.toNickName = toNickName;
    }

    public void setToUid(long toUid) {
        this.toUid = toUid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public boolean withMePet() {
        return false;
    }
}
