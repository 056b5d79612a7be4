/*
 * Holds one user's profile card, with its fields mapped from JSON keys through Gson annotations,
 * and implements UserInfoInterface over those fields. It can travel between Android components as
 * a Parcel or through Java serialization. writeToParcel and the Parcel constructor must write and
 * read the same fields in the same order with the same types, because a Parcel stores no field
 * names. Identity is the uid alone, so cards for one user match in sets and maps whatever their
 * other fields hold. Transient fields are filled only through their setters and are not carried by
 * Gson, Java serialization or the Parcel.
 */
package chat.meme.inke.bean.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.live.viewer.model.UserInfoInterface;
import chat.meme.inke.responsep.FpnnResponse;
import chat.meme.inke.schema.Gender;

import com.chika.live.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import user.UserInfoHelper;

public class UserCard extends FpnnResponse implements Parcelable, Serializable, UserInfoInterface {

    @SerializedName("totalMoney")
    public double totalMoney;
    @SerializedName("currencySymbol")
    public String currencySymbol;
    @SerializedName("displayTotal")
    public String displayTotal;
    @Expose
    @SerializedName("uid")
    private long uid;

    @Expose
    @SerializedName("nickName")
    private String nickName;

    @Expose
    @SerializedName("portraitUrl")
    private String portraitUrl;

    @Expose
    @SerializedName("location")
    private String location;

    @Expose
    @SerializedName("audience")
    private long audience;

    @Expose
    @SerializedName("streamUrl")
    private String streamUrl;

    @Expose
    @SerializedName("coverUrl")
    private String coverUrl;

    @Expose
    @SerializedName("gender")
    private int gender;

    @Expose
    @SerializedName("hometown")
    private String hometown;

    @Expose
    @SerializedName("level")
    private long level;

    @Expose
    @SerializedName("contributions")
    public long contributions;//接收贡献

    @Expose
    @SerializedName("desc")
    public String description;

    @Expose
    @SerializedName("isAdmin")
    public int isAdmin;
    @Expose
    @SerializedName("userRole")
    private int userRole;

    @SerializedName("noble")
    private int noble;//用户 是否 高贵

    @SerializedName("invisible")
    private int invisible;

    /**
     * Boxed, so it may be null as well as true or false, and code that unboxes it must check for
     * null first. Being transient, it is filled by neither Gson nor Java serialization, and
     * writeToParcel does not write it.
     */
    public transient Boolean isFollowed;

    @Expose
    @SerializedName("viewerUrl")
    public String viewerUrl;

    @Expose
    @SerializedName("allowPush")
    public boolean allowPush;

    /**
     * 区分是否是跟我互动的宠物
     */
    private transient boolean withMePet;
    //穿着宠物的装扮
    private transient List<Integer> mePetDress;

    /**
     * Gson can build the object through this no-arg constructor and then set fields by key; every
     * field starts at its Java default.
     */
    public UserCard() {

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass() is compared rather than instanceof, so an instance of a subclass never equals
        // a plain UserCard, even with the same uid.
        if (o == null || getClass() != o.getClass()) return false;
        UserCard userCard = (UserCard) o;
        // Only uid decides equality, so two cards with different nicknames but the same uid are
        // equal.
        return uid == userCard.uid;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into 32 bits by XOR-ing its high and low halves. For example, uid
        // 4294967297 (high half 1, low half 1) gives 1 ^ 1 = 0 in the low bits, so the hash is 0.
        // The hash uses the same field as equals, which keeps the two consistent.
        return (int) (uid ^ (uid >>> 32));
    }

    @Override
    public boolean isAgent() {
        // The answer comes from UserInfoHelper.isVip on this card, not from a field stored here.
        return UserInfoHelper.isVip(this);
    }

    @Override
    public int getMedalId() {
        return UserInfoHelper.getFansCount(this);
    }

    @Override
    public String getNickName() {
        // TextUtils.isEmpty is true for both null and "", so either case falls back to the
        // localized anonymous nickname string.
        if (TextUtils.isEmpty(nickName)) {
            return StreamingApplication.getLocalizedContext().getString(R.string.anonymous_nickname);
        }
        return nickName;
    }

    @Override
    public boolean isAllowPush() {
        return allowPush;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uid);
        dest.writeString(this.nickName);
        dest.writeString(this.portraitUrl);
        dest.writeString(this.location);
        dest.writeLong(this.audience);
        dest.writeString(this.streamUrl);
        dest.writeString(this.coverUrl);
        dest.writeInt(this.gender);
        dest.writeString(this.hometown);
        dest.writeLong(this.level);
        dest.writeLong(this.contributions);
        dest.writeString(this.description);
        dest.writeInt(this.isAdmin);
        dest.writeInt(this.userRole);
        // invisible and noble are both ints. If their order here differed from the reader's order,
        // the two values would swap silently rather than fail.
        dest.writeInt(this.invisible);
        dest.writeInt(this.noble);
        dest.writeString(this.viewerUrl);
        // Parcel has no boolean slot in this code, so the flag is packed as one byte: 1 for true,
        // 0 for false.
        dest.writeByte(this.allowPush ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Any field not written keeps
     * its default, for example isFollowed stays null and mePetDress stays null.
     */
    protected UserCard(Parcel in) {
        this.uid = in.readLong();
        this.nickName = in.readString();
        this.portraitUrl = in.readString();
        this.location = in.readString();
        this.audience = in.readLong();
        this.streamUrl = in.readString();
        this.coverUrl = in.readString();
        this.gender = in.readInt();
        this.hometown = in.readString();
        this.level = in.readLong();
        this.contributions = in.readLong();
        this.description = in.readString();
        this.isAdmin = in.readInt();
        this.userRole = in.readInt();
        this.invisible = in.readInt();
        this.noble = in.readInt();
        this.viewerUrl = in.readString();
        // Only the byte value 1 restores true; any other byte gives false.
        this.allowPush = in.readByte() == 1;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild UserCard objects and
     * arrays from a Parcel.
     */
    public static final Parcelable.Creator<UserCard> CREATOR = new Parcelable.Creator<UserCard>() {
        @Override
        public UserCard createFromParcel(Parcel source) {
            return new UserCard(source);
        }

        @Override
        public UserCard[] newArray(int size) {
            return new UserCard[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the card holds no file descriptors.
        return 0;
    }

    public long getAudience() {
        return audience;
    }

    public long getContributions() {
        return contributions;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public Gender getGender() {
        // Converts the stored int through Gender.getGenderFromIndex on each call, while setGender
        // stores the raw int.
        return Gender.getGenderFromIndex(gender);
    }

    public String getHometown() {
        return hometown;
    }

    @Override
    public int getInvisible() {
        return invisible;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    @Override
    public long getLevel() {
        return level;
    }

    public String getLocation() {
        return location;
    }

    @Override
    public List<Integer> getMePetDress() {
        // Returns the stored list itself, which is null until setMePetDress is called.
        return mePetDress;
    }

    public int getNoble() {
        return noble;
    }

    @Override
    public String getPortraitUrl() {
        return portraitUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    @Override
    public long getUid() {
        return uid;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setAudience(long audience) {
        this.audience = audience;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public void setInvisible(int invisible) {
        this.invisible = invisible;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setMePetDress(List<Integer> mePetDress) {
        this.mePetDress = mePetDress;
    }

    public void setNickName(String $nickName) {
        this.nickName = $nickName;
    }

    public void setNoble(int noble) {
        this.noble = noble;
    }

    public void setPortraitUrl(String $portraitUrl) {
        this.portraitUrl = $portraitUrl;
    }

    public void setStreamUrl(String $streamUrl) {
        this.streamUrl = $streamUrl;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public boolean isWithMePet() {
        return withMePet;
    }

    public void setWithMePet(boolean withMePet) {
        this.withMePet = withMePet;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }
}
