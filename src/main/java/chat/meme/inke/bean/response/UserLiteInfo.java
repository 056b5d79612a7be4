/*
 * Holds one user's profile as decoded from a server response, adding accessors that fall back to
 * defaults when fields are empty or out of range. Many fields are plain data with getters and
 * setters. A few methods derive values: the nickname falls back to a localized anonymous string,
 * the display portrait prefers the cover URL, and the relationship index maps onto the
 * Relationship enum. toUserCard copies a subset of fields into a new UserCard. The int flags
 * isFollowed and newFansFlag count as true only when equal to 1.
 */
package chat.meme.inke.bean.response;

import android.text.TextUtils;

import androidx.annotation.Keep;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.family.index.FamilyInfo;
import chat.meme.inke.family.model.FamilyBaseInfo;
import chat.meme.inke.responsep.FpnnResponse;
import chat.meme.inke.schema.Gender;
import chat.meme.inke.schema.Relationship;
import chat.meme.inke.utils.DateUtils2;

import com.chika.live.R;

import java.util.Date;
import java.util.List;

@Keep
public class UserLiteInfo extends FpnnResponse {

    public String region;
    public String country;

    /**
     * perform_level uses -1 as a sentinel that hides the broadcast level UI; the two performExp
     * fields bound the current level's range.
     */
    public long perform_experiences;
    public int perform_level;
    protected long streamId;

    public long performExpForCurrentLevel;
    public long performExpForNextLevel;

    /**
     * getExp and getExpToNextLevel expose experiences and experiencesForNextLevel; no getter reads
     * experiencesForCurrentLevel.
     */
    public long experiences;
    public long experiencesForNextLevel;
    public long experiencesForCurrentLevel;

    public int isFollowed;
    public int isVendor = 0;
    public int isAdmin;

    public String frameUrl2;
    public String cardFrameUrl2;

    /**
     * Any value other than -1 shows the UI, including 0 and other negatives.
     */
    public boolean showBroadcastLevelUI() {
        return perform_level != -1;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so either returns defVal.
     */
    public String getDescription(String defVal) {
        if (TextUtils.isEmpty(description))
            return defVal;
        return description;
    }

    /**
     * A null or empty nickName yields the localized anonymous string, so the result is never null.
     * This depends on StreamingApplication's localized context being ready.
     */
    public String getNickName() {
        if (TextUtils.isEmpty(nickName))
            return StreamingApplication.getLocalizedContext().getString(R.string.anonymous_nickname);
        return nickName;
    }

    public Relationship getRelationship() {
        // relationship is a raw long, so it is range-checked before indexing values(). For
        // example, -1 or any value at or above Relationship.size maps to RELATIONSHIP_SECRET
        // instead of throwing. The check assumes size does not exceed values().length.
        if (relationship < 0 || relationship >= Relationship.size) {
            return Relationship.RELATIONSHIP_SECRET;
        } else {
            // The cast to int is safe here because the range check above bounds the value.
            return Relationship.values()[(int) relationship];
        }
    }

    /**
     * Prefers coverUrl and falls back to portraitUrl when the cover is null or empty; the fallback
     * may itself be null.
     */
    public String getUserPortraitUrl() {
        if (TextUtils.isEmpty(coverUrl))
            return getPortraitUrl();
        return coverUrl;
    }

    /**
     * A null joinFamilyInfo counts as not joined rather than throwing.
     */
    public boolean isJoinFamily() {
        if (joinFamilyInfo == null) {
            return false;
        }
        return joinFamilyInfo.isJoinFamily();
    }

    /**
     * Copies only identity and display fields plus isAdmin and userRole; counts, experience,
     * family and relationship data are not carried over.
     */
    public UserCard toUserCard() {
        UserCard u = new UserCard();
        u.setUid(this.uid);
        u.setNickName(this.nickName);
        u.setCoverUrl(this.coverUrl);
        u.setGender(this.gender);
        u.setHometown(this.hometown);
        u.setLevel(this.level);
        u.setPortraitUrl(this.portraitUrl);
        u.setIsAdmin(this.isAdmin);
        u.setUserRole(userRole);
        return u;
    }

    protected long accumulatedMBeans;
    private List<String> aniUrls;
    protected String birthday;
    protected int cardBkId;

    protected int commentId;
    protected int commentId2;
    protected String coverUrl;
    protected String customId;
    protected String description;
    private int eid;
    protected long followers;
    protected int gender;
    protected String hometown;
    protected int idDress;
    protected int invisible;
    protected int medalId;
    protected int newLiveRoomType;
    protected String nickName;
    protected int noble;
    protected int otherBkId;
    protected String portraitUrl;
    protected String profession;
    protected int roomBorderId;
    protected long spends;
    protected long uid;
    protected int userRole;
    /**
     * volatile makes a write to level on one thread visible to reads on others; it starts at 1
     * until set or decoded.
     */
    protected volatile long level = 1;
    protected long followed = 0;

    /**
     * getUserFamilyInfo returns this as a FamilyBaseInfo, so FamilyInfo is a subtype of it.
     */
    protected FamilyInfo userFamilyInfo;
    protected FamilyBaseInfo joinFamilyInfo;
    private String family_name;
    private String family_icon;
    private String family_desc;
    private String family_bgcolor;
    private int familyCnt;

    protected long relationship;

    protected long remainedMBeans;

    private int newFansFlag;

    /**
     * Adds f, which may be negative, to the follow count and clamps at zero. For example, followed
     * 0 plus -1 stays 0, and 3 plus -1 gives 2.
     */
    public void addFollowed(int f) {
        followed += f;
        if (followed < 0) {
            followed = 0;
        }
    }

    public long getAccumulatedBeans() {
        return accumulatedMBeans;
    }


    public void setAccumulatedBeans(long mBeans) {
        this.accumulatedMBeans = mBeans;
    }

    public List<String> getAniUrl() {
        return aniUrls;
    }

    /**
     * Reads otherBkId, while getCardBackgroundId reads the separate cardBkId.
     */
    public int getBackgroundId() {
        return otherBkId;
    }

    /**
     * birthday is stored as yyyy-MM-dd text. This parses it, setBirthday formats it back with the
     * same pattern, and getBirthdayStr returns the raw text.
     */
    public Date getBirthday() {
        return DateUtils2.parseDate(birthday, "yyyy-MM-dd");
    }

    /**
     * Only the day survives a round trip, because the pattern drops time of day.
     */
    public void setBirthday(Date birthday) {
        this.birthday = DateUtils2.formatDateOrNull(birthday, "yyyy-MM-dd");
    }

    public String getBirthdayStr() {
        return birthday;
    }

    public int getCardBackgroundId() {
        return cardBkId;
    }

    public int getCommentId() {
        return commentId;
    }

    public int getCommentId2() {
        return commentId2;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCustomId() {
        return customId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getEid() {
        return eid;
    }

    public long getExp() {
        return experiences;
    }

    public long getExpToNextLevel() {
        return experiencesForNextLevel;
    }

    public long getFollowed() {
        return followed;
    }

    public long getFollowers() {
        return followers;
    }

    /**
     * gender is kept as a raw int index; the setter takes the index and this getter converts it
     * through Gender.getGenderFromIndex.
     */
    public Gender getGender() {
        return Gender.getGenderFromIndex(this.gender);
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public int getIdDress() {
        return idDress;
    }

    public int getInvisible() {
        return invisible;
    }

    public void setInvisible(int invisible) {
        this.invisible = invisible;
    }

    public FamilyBaseInfo getJoinFamilyInfo() {
        return joinFamilyInfo;
    }

    public long getLevel() {
        return level;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public int getMedalId() {
        return medalId;
    }

    public int getNewLiveRoomType() {
        return newLiveRoomType;
    }

    public int getNoble() {
        return noble;
    }

    public void setNoble(int noble) {
        this.noble = noble;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public String getProfession() {
        return profession;
    }

    public int getRoomBorderId() {
        return roomBorderId;
    }

    public long getSpends() {
        return spends;
    }

    public long getStreamId() {
        return streamId;
    }

    public long getUid() {
        return uid;
    }

    public FamilyBaseInfo getUserFamilyInfo() {
        return userFamilyInfo;
    }

    public int getUserRole() {
        return this.userRole;
    }

    public void setUserRole(int in) {
        this.userRole = in;
    }

    /**
     * Only 1 means new fans; the setter writes only 0 or 1.
     */
    public boolean hasNewFans() {
        return newFansFlag == 1;
    }

    public void setHasNewFans(boolean hasNewFans) {
        this.newFansFlag = hasNewFans ? 1 : 0;
    }

    /**
     * The isFollowed int flag is distinct from followed, which is a count adjusted by addFollowed.
     */
    public boolean isFollowed() {
        return isFollowed == 1;
    }

    public void setFamilyName(String family_name) {
        this.family_name = family_name;
    }

    public void setFamilyIcon(String family_icon) {
        this.family_icon = family_icon;
    }

    public void setFamilyDesc(String family_desc) {
        this.family_desc = family_desc;
    }

    public void setFamilyBgColor(String family_bgcolor) {
        this.family_bgcolor = family_bgcolor;
    }


    public String getFamilyBgColor() {
        return family_bgcolor;
    }

    public String getFamilyDesc() {
        return family_desc;
    }

    public String getFamilyIcon() {
        return family_icon;
    }

    public String getFamilyName() {
        return family_name;
    }

    public int getFamilyCount() {
        return familyCnt;
    }

    public void setNickName(String nick) {
        this.nickName = nick;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    /**
     * Stores the raw index unchecked; getRelationship validates it on read.
     */
    public void setRelationship(long relationship) {
        this.relationship = relationship;
    }
}
