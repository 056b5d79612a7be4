/*
 * Holds one community feed entry and serves it through the CmtyFeed interface. getItemType
 * combines the raw type with the attached UserMoment to choose a view type. getRecCon and
 * getSignature pick a localized string out of per-language maps. The recommendation map is parsed
 * lazily from the recCon JSON string and cached in a transient field, which Gson skips when
 * reading or writing the object.
 */
package chat.meme.inke.community.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LocaleHelper;

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

@Keep
public class BaseCmtyFeed implements CmtyFeed {
    private CmtLiveInfo liveInfo;
    private UserMoment momentInfo;
    private CmtGameInfo gameInfo;
    private String portraitUrl; //头像
    private String nickName; //昵称
    private long uid;
    private long communityId;  //社区id
    private long streamId;
    private long masterUid;
    private long ctime; //发表时间
    private String recCon; //推荐内容
    /**
     * Filled from recCon on the first getRecCon call; if parsing yields null it stays null, and
     * the parse runs again on the next call.
     */
    private transient LinkedTreeMap<String, String> mRecConNameMap;
    private double distance; //距离
    private int gender; //性别
    private int type; //类型
    private boolean newUser;
    private boolean onlineStatus;
    private boolean followed;
    private int likeCount;
    private List<Integer> mePetDressIds;
    /**
     * Stored as ints where 1 means liked; the is-methods compare with 1, and the setters write 1
     * or 0.
     */
    private int isMeLiked; // 1：已点过赞
    private int isLiked; // 1：已点过赞
    private LinkedTreeMap<String, String> signature;

    /**
     * Types 2 to 5 are returned unchanged; type 1 is refined by its moment, and any other type, or
     * type 1 with no matching rule, yields 0. For example, type 1 with a non-complex moment of
     * mtype 1 gives 102, and mtype 3 gives 101. Mtype 2 gives 101 only in photo/video mode,
     * otherwise 0.
     */
    @Override
    public int getItemType() {
        switch (type) {
            case 2:
            case 3:
            case 4:
            case 5:
                return type;
            case 1:
                if (momentInfo != null) {
                    // The complex check comes first, so a complex moment yields 103 whatever its
                    // mtype.
                    if (momentInfo.isComplexMoment()) {
                        return 103;
                    } else {
                        int mtype = momentInfo.getMtype();
                        if (mtype == 1) {
                            return 102;
                        }
                        if (momentInfo.isPhotoVideoMode() || mtype == 3) {
                            return 101;
                        }
                    }
                }
                break;
        }
        return 0;
    }

    /**
     * Returns the text for the app language, falling back to the en entry when that one is missing
     * or empty. It returns an empty string when recCon or the parsed map is null, and it may
     * return null when neither key exists.
     */
    @Override
    public String getRecCon() {
        if (recCon == null) {
            return "";
        }
        if (mRecConNameMap == null) {
            Type type = new TypeToken<LinkedTreeMap<String, String>>() {
            }.getType();
            mRecConNameMap = (LinkedTreeMap<String, String>) JsonUtils.fromJsonType(recCon, type);
        }

        if (mRecConNameMap == null)
            return "";
        String name = mRecConNameMap.get(LocaleHelper.getAppLanguage());
        if (TextUtils.isEmpty(name)) {
            name = mRecConNameMap.get("en");
        }

        return name;
    }

    /**
     * Looks up by LocaleHelper.getLocaleTag, unlike getRecCon, which uses getAppLanguage, and has
     * no en fallback, so a missing tag gives null.
     */
    @Override
    public String getSignature() {
        if (signature == null) return null;
        return signature.get(LocaleHelper.getLocaleTag());
    }

    /**
     * Clamps negative counts to zero: -3 is stored as 0, while 5 is kept.
     */
    public void setLikeCount(int like_count) {
        if (like_count < 0) {
            this.likeCount = 0;
        } else {
            this.likeCount = like_count;
        }
    }

    @Override
    public long getCmtyId() {
        return communityId;
    }

    /**
     * Reads from the moment, so an entry without one reports 0 comments.
     */
    @Override
    public long getCommentCount() {
        return momentInfo == null ? 0 : momentInfo.getCommentCount();
    }

    @Override
    public long getCtime() {
        return ctime;
    }

    @Override
    public double getDistance() {
        return distance;
    }

    @Override
    public CmtGameInfo getGameInfo() {
        return gameInfo;
    }

    @Override
    public int getGender() {
        return gender;
    }

    @Override
    public int getLikeCount() {
        return likeCount;
    }

    public CmtLiveInfo getLiveInfo() {
        return liveInfo;
    }

    @Override
    public List<Integer> getMePetDressIds() {
        return mePetDressIds;
    }

    @Override
    public UserMoment getMoment() {
        return momentInfo;
    }

    @Override
    public String getNickName() {
        return nickName;
    }

    @Override
    public boolean isMePetLike() {
        return isMeLiked == 1;
    }

    @Override
    public int getOriginType() {
        return type;
    }

    @Override
    public String getPortrait() {
        return portraitUrl;
    }

    /**
     * Returns the same field as getPortrait.
     */
    public String getPortraitUrl() {
        return portraitUrl;
    }

    @Override
    public long getStreamId() {
        return streamId;
    }

    /**
     * The stream owner's uid comes from masterUid.
     */
    @Override
    public long getStreamUid() {
        return masterUid;
    }

    @Override
    public long getUid() {
        return uid;
    }

    @Override
    public boolean isFollowed() {
        return followed;
    }

    /**
     * True when either the normal like flag or the MePet like flag equals 1.
     */
    @Override
    public boolean isLiked() {
        return isNormalLike() || isMePetLike();
    }

    @Override
    public boolean isNormalLike() {
        return isLiked == 1;
    }

    @Override
    public boolean isNewUser() {
        return newUser;
    }

    @Override
    public boolean isOnline() {
        return onlineStatus;
    }

    public void setCmtyId(long mCommunityId) {
        this.communityId = mCommunityId;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    @Override
    public void setFollowed(boolean followed) {
        this.followed = followed;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setIsMePetLike(boolean like) {
        this.isMeLiked = like ? 1 : 0;
    }

    public void setIsNormalLiked(boolean liked) {
        this.isLiked = liked ? 1 : 0;
    }

    public void setLiveInfo(CmtLiveInfo liveInfo) {
        this.liveInfo = liveInfo;
    }

    public void setMePetDressIds(List<Integer> mePetDressIds) {
        this.mePetDressIds = mePetDressIds;
    }

    public void setMomentInfo(UserMoment momentInfo) {
        this.momentInfo = momentInfo;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setNickName(String nickname) {
        this.nickName = nickname;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

}
