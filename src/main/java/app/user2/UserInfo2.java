/*
 * User profile model that Gson fills from the JSON keys in its annotations and that is passed
 * between Android components as a Parcelable. Equality and the hash code depend only on uid, so
 * instances with the same uid are interchangeable as set members or map keys. The parcel carries
 * uid, gender, avatar, nick and invisible in that order. cover is not written, so it is null after
 * a parcel round trip.
 */
package app.user2;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings({"unused", "WeakerAccess"})
public class UserInfo2 implements Parcelable {

    @SerializedName("uid")
    private long uid;
    @SerializedName("gender")
    private int gender;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("nick")
    private String nick;
    @SerializedName("invisible")
    private int invisible;

    // When non-empty it takes priority over avatar in getAvatar. It has no setter and is not
    // parcelled.
    @SerializedName("cover")
    private String cover;

    public UserInfo2() {
    }

    @Override
    public boolean equals(Object obj) {
        // Any UserInfo2 with the same uid is equal whatever its other fields hold. Other types
        // fall back to Object identity.
        if (obj instanceof UserInfo2) {
            return ((UserInfo2) obj).getUid() == this.uid;
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into 32 bits as Long.hashCode does. For example, uid 4294967297
        // (2^32 + 1) gives (2^32 + 1) ^ 1 = 2^32, which casts to 0.
        return (int) (uid ^ (uid >>> 32));
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setInvisible(int invisible) {
        this.invisible = invisible;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getAvatar() {
        // Returns cover when it is non-null and non-empty, otherwise avatar. While cover is set,
        // setAvatar has no effect on what this returns.
        if (!TextUtils.isEmpty(cover)) {
            return this.cover;
        }
        return this.avatar;
    }

    public int getGender() {
        return this.gender;
    }

    public int getInvisible() {
        return this.invisible;
    }

    public String getNick() {
        return this.nick;
    }

    public long getUid() {
        return this.uid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match the Parcel constructor below, so a change to either one needs
        // the same change to the other.
        dest.writeLong(this.uid);
        dest.writeInt(this.gender);
        dest.writeString(this.avatar);
        dest.writeString(this.nick);
        dest.writeInt(this.invisible);
    }

    // Reads fields in the order writeToParcel writes them; cover is left null.
    protected UserInfo2(Parcel in) {
        this.uid = in.readLong();
        this.gender = in.readInt();
        this.avatar = in.readString();
        this.nick = in.readString();
        this.invisible = in.readInt();
    }

    public static final Creator<UserInfo2> CREATOR = new Creator<UserInfo2>() {
        @Override
        public UserInfo2 createFromParcel(Parcel source) {
            return new UserInfo2(source);
        }

        @Override
        public UserInfo2[] newArray(int size) {
            return new UserInfo2[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

}
