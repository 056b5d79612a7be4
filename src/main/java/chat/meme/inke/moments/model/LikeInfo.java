/*
 * Holds one user who liked a moment, as read by Gson. It has plain getters and setters, and
 * getUserCard turns the profile part into a UserCard for display code that works with cards. Some
 * fields lack @Expose, so whether they are read depends on how the Gson instance is configured.
 * The pet data in mePetList and withMePet can only be set by deserialization, because no setter
 * exists for them.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LikeInfo extends FpnnResponse {
    @Expose
    @SerializedName("coverUrl")
    private String coverUrl;
    @SerializedName("ctime")
    private long ctime;
    @Expose
    @SerializedName("gender")
    private int gender;
    @Expose
    @SerializedName("level")
    private long level;
    @Expose
    @SerializedName("likeId")
    private long likeId;
    /**
     * Passed as is to the card as pet dress data, and not copied. Changes to the list show through
     * both objects.
     */
    @SerializedName("mePetList")
    private List<Integer> mePetList;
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
    @SerializedName("uid")
    private long uid;
    /**
     * Stored as an int from the server. isWithMePet reads it as a flag.
     */
    @SerializedName("withMePet")
    private int withMePet;

    /**
     * Builds a new UserCard on each call, unlike UserComment, which caches its card. It copies
     * uid, gender, level, portrait, nickname, the pet flag and the pet list. coverUrl, ctime,
     * likeId and performLevel are not copied.
     */
    public UserCard getUserCard() {
        UserCard userCard = new UserCard();
        userCard.setUid(getUid());
        userCard.setGender(getGender());
        userCard.setLevel(getLevel());
        userCard.setPortraitUrl(getPortraitUrl());
        userCard.setNickName(getNickname());
        userCard.setWithMePet(isWithMePet());
        userCard.setMePetDress(this.mePetList);
        return userCard;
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

    public long getLikeId() {
        return this.likeId;
    }

    public List<Integer> getMePetList() {
        return this.mePetList;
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

    public long getUid() {
        return this.uid;
    }

    /**
     * Only the value 1 counts as true. For example, 0 or 2 both give false.
     */
    public boolean isWithMePet() {
        return this.withMePet == 1;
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

    public void setLevel(long level) {
        this.level = level;
    }

    public void setLikeId(long likeId) {
        this.likeId = likeId;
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

    public void setUid(long uid) {
        this.uid = uid;
    }
}
