/*
 * Gson-mapped moment received in a response, with Android Parcel support so it can be passed
 * between components. Its media is kept as position-aligned lists (photoUrls, access, photoId,
 * photoTypes, covers, mixRatios), and the indexed getters fall back to a default when a list is
 * shorter than the position asked for. When a per-item type is missing, the moment-level mtype
 * decides whether an item is a video. writeToParcel and the Parcel constructor must handle the
 * fields in the same order. getPicInfo rebuilds one shared list on each call.
 */
package chat.meme.inke.moments.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import chat.meme.inke.bean.ShareModel;
import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.fenvonor.meme.common.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UserMoment extends FpnnResponse implements Parcelable, Cloneable {
    /**
     * Access value compared by enableAccess; positions with no access entry read as 1, which
     * equals ACCESS_DISABLE.
     */
    public static final int ACCESS_ENABLE = 0;
    public static final int ACCESS_DISABLE = 1;
    /**
     * Values for the moment-level type field, read by getType() and written by setType.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_S_VIP = 1;
    public static final int TYPE_PAY = 2;
    public static final int VIDEO_MIN_DURATION = 5000;
    /**
     * Rebuilds moments through the protected Parcel constructor, which reads fields in
     * writeToParcel's order.
     */
    public static final Creator<UserMoment> CREATOR = new Creator<UserMoment>() {
        @Override
        public UserMoment createFromParcel(Parcel in) {
            return new UserMoment(in);
        }

        @Override
        public UserMoment[] newArray(int size) {
            return new UserMoment[size];
        }
    };
    /**
     * Access flags aligned with photoUrls by position; it starts as an empty list so size checks
     * work when nothing is assigned, and the Parcel constructor fills it with readList.
     */
    @Expose
    @SerializedName("access")
    private List<Integer> access = new ArrayList<>();
    /**
     * Photo ids aligned with photoUrls; a missing entry reads as -1 in getPhotoId but as 1 in
     * getPicInfo.
     */
    @Expose
    @SerializedName("photoId")
    private List<Integer> photoId = new ArrayList<>();
    /**
     * Transient, so Gson skips it, and writeToParcel does not write it; getPicInfo clears and
     * refills this one instance, so a list returned earlier changes on the next call.
     */
    private final transient List<MomentPhotoInfo> list = new ArrayList<>();
    @Expose
    @SerializedName("momentId")
    public long momentId;
    @Expose
    @SerializedName("likeCount")
    private long likeCount;
    @Expose
    @SerializedName("commentCount")
    private long commentCount;
    @Expose
    @SerializedName("ctime")
    private long ctime;
    @Expose
    @SerializedName("content")
    private String content;
    /**
     * Media URLs; position i here matches position i in access, photoId, photoTypes, covers and
     * mixRatios, and the field may be null when the key is absent.
     */
    @Expose
    @SerializedName("photoUrls")
    private List<String> photoUrls;
    @Expose
    @SerializedName("location")
    private String location;
    @Expose
    @SerializedName("shareUrl")
    public String shareUrl;
    @Expose
    @SerializedName("shareUrlWechat")
    public String wechatShareUrl;
    @Expose
    @SerializedName("uid")
    private long uid;
    @Expose
    @SerializedName("gender")
    private int gender;
    @Expose
    @SerializedName("nickName")
    private String nickname;
    @Expose
    @SerializedName("portraitUrl")
    private String portraitUrl;
    @Expose
    @SerializedName("coverUrl")
    private String coverUrl;
    @Expose
    @SerializedName("level")
    private long level;
    @Expose
    @SerializedName("isLiked")
    private int isLiked;
    @Expose
    @SerializedName("userRole")
    private int userRole;
    @Expose
    @SerializedName("onAir")
    private int onAir;
    @Expose
    @SerializedName("noble")
    private int noble;
    @Expose
    @SerializedName("type")
    private int type;
    @Expose
    @SerializedName("price")
    private int price;
    @Expose
    @SerializedName("viewCount")
    private int viewCount;

    /**
     * 用于视频动态
     */
    @Expose
    @SerializedName("mtype")
    private int mtype;// 1视频
    /**
     * Cover URLs by position, used in place of the media URL when an item is a video.
     */
    @Expose
    @SerializedName("covers")
    private List<String> covers;
    /**
     * Moment-level ratio where 0 counts as unset, so getRatio() falls back to the first mixRatios
     * entry.
     */
    @Expose
    @SerializedName("ratio")
    private float ratio;
    @Expose
    @SerializedName("tickets")
    private long tickets;

    @Expose
    @SerializedName("isTop")
    private int isTop;

    /**
     * false 老用户
     * true 新用户
     */
    @Expose
    @SerializedName("newUser")
    private boolean newUser;

    /**
     * Per-item types; an entry of 1 marks that item as a video in isVideo(int), and a size above 1
     * makes isComplexMoment true.
     */
    @SerializedName("photoTypes")
    private List<Integer> photoTypes;

    /**
     * Per-item ratios read by getRatio(int); a missing or null entry reads as 1.
     */
    @SerializedName("mixRatios")
    private List<Float> mixRatios;

    public UserMoment() {

    }

    /**
     * A non-null value is what isGame checks, and it is parceled last.
     */
    @SerializedName("gameInfo")
    public GameInfo gameInfo;

    public List<Integer> getAccess() {
        return access;
    }

    /**
     * Returns the first media URL passed through ImageLoader.resolveUrl, and only when the list
     * has at least one URL and isVideo() holds; otherwise null.
     */
    @Deprecated
    public String getMomentVideoUrl() {
        return getPhotoUrls() != null && !getPhotoUrls().isEmpty() && isVideo()
                ? ImageLoader.resolveUrl(getPhotoUrls().get(0))
                : null;
    }

    /**
     * Builds one entry per URL; a video item shows its cover instead (empty string if there is
     * none), and missing access or id entries default to 1. Example: three URLs with access [0]
     * give access values 0, 1, 1. Every entry gets the moment-wide price, and photoUrls must be
     * non-null here.
     */
    @Deprecated
    public List<MomentPhotoInfo> getPicInfo() {
        list.clear();
        for (int i = 0; i < photoUrls.size(); i++) {
            String u = photoUrls.get(i);
            final boolean video = isVideo(i);
            if (video) {
                u = getVideoCover(i);
            }
            int a = access.size() > i ? access.get(i) : 1;
            int p = photoId.size() > i ? photoId.get(i) : 1;
            MomentPhotoInfo momentPhotoInfo = new MomentPhotoInfo(u, a, p, price, video);
            list.add(momentPhotoInfo);
        }
        return list;
    }

    /**
     * A stored ratio of 0 is treated as absent, so the result is mixRatios[0] when present, else
     * 1.
     */
    public float getRatio() {
        if (ratio == 0) {
            return getRatio(0);
        }
        return ratio;
    }

    public int getType() {
        return type;
    }

    /**
     * Builds a new card on each call from the author fields; changes to it do not touch this
     * moment.
     */
    public chat.meme.inke.bean.response.UserCard getUserCard() {
        final chat.meme.inke.bean.response.UserCard userCard = new chat.meme.inke.bean.response.UserCard();
        userCard.setUid(getUid());
        userCard.setGender(getGender());
        userCard.setLevel(getLevel());
        userCard.setPortraitUrl(getPortraitUrl());
        userCard.setNickName(getNickname());
        userCard.setLocation(getLocation());
        userCard.setUserRole(getUserRole());
        userCard.setNoble(getNoble());
        return userCard;
    }

    /**
     * Returns an empty string instead of null when covers is missing or shorter than index+1, so
     * callers can use the result directly.
     */
    public String getVideoCover(int index) {
        if (covers != null && !covers.isEmpty() && index < covers.size()) {
            return covers.get(index);
        }
        return "";
    }

    /**
     * Returns the first cover only, or an empty string when there is none.
     */
    public String getVideoCovers() {
        if (covers != null && !covers.isEmpty()) {
            return covers.get(0);
        }
        return "";
    }

    /**
     * Uses the item's own type when photoTypes has an entry at index; otherwise the moment-level
     * mtype. Example: photoTypes [0,1] gives true for index 1, while index 2 falls back to mtype
     * == 1.
     */
    public boolean isVideo(int index) {
        if (photoTypes == null || index >= photoTypes.size() || index < 0) {
            return mtype == 1;
        }
        return photoTypes.get(index) == 1;
    }

    /**
     * A negative count is clamped to 0, e.g. -1 is stored as 0; likeCount below is clamped the
     * same way.
     */
    public void setCommentCount(long commentCount) {
        if (commentCount < 0) {
            this.commentCount = 0L;
        } else {
            this.commentCount = commentCount;
        }
    }

    public void setLikeCount(long likeCount) {
        if (likeCount < 0) {
            this.likeCount = 0L;
        } else {
            this.likeCount = likeCount;
        }
    }

    /**
     * The write order is a contract with the Parcel constructor: a field added, removed or moved
     * here must change at the same point there, or every later value is read into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.momentId);
        dest.writeLong(this.likeCount);
        dest.writeLong(this.commentCount);
        dest.writeLong(this.ctime);
        dest.writeString(this.content);
        dest.writeStringList(this.photoUrls);
        dest.writeString(this.location);
        dest.writeString(this.shareUrl);
        dest.writeString(this.wechatShareUrl);
        dest.writeLong(this.uid);
        dest.writeInt(this.gender);
        dest.writeString(this.nickname);
        dest.writeString(this.portraitUrl);
        dest.writeString(this.coverUrl);
        dest.writeLong(this.level);
        dest.writeInt(this.isLiked);
        dest.writeInt(this.userRole);
        dest.writeInt(this.onAir);
        dest.writeInt(this.noble);
        dest.writeList(this.access);
        dest.writeInt(this.type);
        dest.writeList(this.photoId);
        dest.writeInt(this.price);
        dest.writeInt(this.viewCount);
        dest.writeInt(this.mtype);
        dest.writeStringList(this.covers);
        dest.writeFloat(this.ratio);
        dest.writeLong(this.tickets);
        dest.writeInt(this.isTop);
        dest.writeByte((byte) (this.newUser ? 1 : 0));
        dest.writeList(this.photoTypes);
        dest.writeList(this.mixRatios);
        dest.writeParcelable(this.gameInfo, flags);
    }

    /**
     * Positions past the end read as 1 (ACCESS_DISABLE), e.g. with access [0] position 0 gives 0
     * and position 3 gives 1.
     */
    public int getAccess(int index) {
        return access.size() > index ? access.get(index) : 1;
    }

    /**
     * Returns the boxed per-item type when present, else the moment-level mtype.
     */
    public Integer getType(int index) {
        if (photoTypes != null && !photoTypes.isEmpty() && index < photoTypes.size()) {
            return photoTypes.get(index);
        }
        return mtype;
    }

    /**
     * Returns 1 when the list is null, empty or too short, and also when the entry itself is null.
     */
    public float getRatio(int index) {
        if (mixRatios == null || mixRatios.isEmpty() || index >= mixRatios.size()) {
            return 1;
        }
        final Float aFloat = mixRatios.get(index);
        return aFloat == null ? 1 : aFloat;
    }

    /**
     * True when there is exactly one item and it is typed 1; for any other photoTypes it falls
     * back to mtype, so a mixed list [0,1] counts as a video only if mtype is 1.
     */
    public boolean isVideo() {
        if (photoTypes != null && photoTypes.size() == 1 && photoTypes.get(0) == 1) {
            return true;
        }
        return mtype == 1;
    }

    /**
     * Reads in exactly writeToParcel's order; access and photoId already exist from their
     * initializers, while photoTypes and mixRatios have none and are created here before readList
     * fills them.
     */
    protected UserMoment(Parcel in) {
        this.momentId = in.readLong();
        this.likeCount = in.readLong();
        this.commentCount = in.readLong();
        this.ctime = in.readLong();
        this.content = in.readString();
        this.photoUrls = in.createStringArrayList();
        this.location = in.readString();
        this.shareUrl = in.readString();
        this.wechatShareUrl = in.readString();
        this.uid = in.readLong();
        this.gender = in.readInt();
        this.nickname = in.readString();
        this.portraitUrl = in.readString();
        this.coverUrl = in.readString();
        this.level = in.readLong();
        this.isLiked = in.readInt();
        this.userRole = in.readInt();
        this.onAir = in.readInt();
        this.noble = in.readInt();
        in.readList(this.access, List.class.getClassLoader());
        this.type = in.readInt();
        in.readList(this.photoId, List.class.getClassLoader());
        this.price = in.readInt();
        this.viewCount = in.readInt();
        this.mtype = in.readInt();
        this.covers = in.createStringArrayList();
        this.ratio = in.readFloat();
        this.tickets = in.readLong();
        this.isTop = in.readInt();
        this.newUser = in.readByte() != 0;
        if (photoTypes == null) {
            photoTypes = new ArrayList<>();
        }
        in.readList(this.photoTypes, List.class.getClassLoader());
        if (mixRatios == null) {
            mixRatios = new ArrayList<>();
        }
        in.readList(this.mixRatios, List.class.getClassLoader());
        // A moment written without game info reads back with gameInfo null, so isGame stays false.
        this.gameInfo = in.readParcelable(GameInfo.class.getClassLoader());
    }

    /**
     * Delegates to super.clone(); implementing Cloneable is what lets Object.clone copy instead of
     * throwing CloneNotSupportedException.
     */
    @Override
    @NonNull
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * True only when the access entry is 0; positions past the end read as 1, so they are never
     * enabled.
     */
    public boolean enableAccess(int position) {
        return getAccess(position) == ACCESS_ENABLE;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public String getContent() {
        return content;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getCtime() {
        return ctime;
    }

    public int getGender() {
        return gender;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public long getLevel() {
        return level;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public String getLocation() {
        return location;
    }

    /**
     * Returns null for positions past the end; photoUrls must be non-null.
     */
    public String getMediaUrl(int position) {
        return photoUrls.size() > position ? photoUrls.get(position) : null;
    }

    public List<Float> getMixRatios() {
        return mixRatios;
    }

    public long getMomentId() {
        return momentId;
    }

    public int getMtype() {
        return mtype;
    }

    public String getNickname() {
        return nickname;
    }

    public int getNoble() {
        return noble;
    }

    /**
     * Returns -1 for a missing position, unlike the 1 that getPicInfo uses.
     */
    public int getPhotoId(int position) {
        return photoId.size() > position ? photoId.get(position) : -1;
    }

    public List<String> getPhotoUrls() {
        return photoUrls;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public int getPrice() {
        return price;
    }

    /**
     * Builds a new ShareModel on each call from the share URL, media URLs, mtype, covers and text.
     */
    public ShareModel getShareInfo() {
        return new ShareModel(shareUrl, photoUrls, mtype, covers, content);
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public long getTickets() {
        return tickets;
    }

    public long getUid() {
        return uid;
    }

    public int getUserRole() {
        return userRole;
    }

    public int getViewCount() {
        return viewCount;
    }

    /**
     * Safe to call when photoUrls is null, which returns false.
     */
    public boolean hasMedia() {
        return photoUrls != null && photoUrls.size() > 0;
    }

    /**
     * True only when more than one per-item type is present.
     */
    public boolean isComplexMoment() {
        return photoTypes != null && photoTypes.size() > 1;
    }

    public boolean isGame() {
        return gameInfo != null;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public boolean isOnAir() {
        return onAir == 1;
    }

    /**
     * True for mtype 0 or 2 only; 1, the video value, gives false.
     */
    public boolean isPhotoVideoMode() {
        return mtype == 0 || mtype == 2;
    }

    public boolean isTop() {
        return isTop == 1;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in getRatio.
     */
    public void setMixRatios(final List<Float> mixRatios) {
        this.mixRatios = mixRatios;
    }

    public void setMtype(final int mtype) {
        this.mtype = mtype;
    }

    public void setNewUser(boolean newUser) {
        this.newUser = newUser;
    }

    public void setNoble(int noble) {
        this.noble = noble;
    }

    public void setPhotoUrls(final List<String> photoUrls) {
        this.photoUrls = photoUrls;
    }

    public void setTickets(long tickets) {
        this.tickets = tickets;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserRole(final int userRole) {
        this.userRole = userRole;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    /**
     * Parcel order is gameLinkTxt, gameSchema, gameIcon, which differs from the declaration order;
     * the writer and the Parcel constructor must keep that same order.
     */
    @Keep
    public static class GameInfo implements Parcelable {
        public GameInfo() {
        }

        public String gameLinkTxt;
        public String gameIcon;
        public String gameSchema;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.gameLinkTxt);
            dest.writeString(this.gameSchema);
            dest.writeString(this.gameIcon);
        }

        public GameInfo(Parcel in) {
            this.gameLinkTxt = in.readString();
            this.gameSchema = in.readString();
            this.gameIcon = in.readString();
        }

        public static final Creator<GameInfo> CREATOR = new Creator<GameInfo>() {
            @Override
            public GameInfo createFromParcel(Parcel source) {
                return new GameInfo(source);
            }

            @Override
            public GameInfo[] newArray(int size) {
                return new GameInfo[size];
            }
        };
    }
}
