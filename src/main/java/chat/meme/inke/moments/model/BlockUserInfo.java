/*
 * Profile of one blocked user. Gson fills it from a block-list reply, and it can travel between
 * Android components as a Parcelable. The Parcel constructor and writeToParcel share a fixed field
 * order, and the two must change together. Only getters are public, so values come from Gson or
 * from a Parcel.
 */
package chat.meme.inke.moments.model;

import android.os.Parcel;
import android.os.Parcelable;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BlockUserInfo extends FpnnResponse implements Parcelable {
    /**
     * The Parcelable framework uses this to rebuild instances. createFromParcel calls the
     * protected Parcel constructor, and newArray gives a typed empty array of the requested size.
     */
    public static final Creator<BlockUserInfo> CREATOR = new Creator<BlockUserInfo>() {
        public BlockUserInfo createFromParcel(Parcel parcel) {
            return new BlockUserInfo(parcel);
        }

        public BlockUserInfo[] newArray(int size) {
            return new BlockUserInfo[size];
        }
    };
    @Expose
    @SerializedName("description")
    String description;
    @Expose
    @SerializedName("gender")
    private int gender;
    @Expose
    @SerializedName("level")
    int level;
    @Expose
    @SerializedName("name")
    String name;
    @Expose
    @SerializedName("portrait")
    String portrait;
    @Expose
    @SerializedName("uid")
    long uid;

    /**
     * Reads uid, name, portrait, level, gender and description in exactly the order writeToParcel
     * writes them. If the order differs, the values end up in the wrong fields or the read fails.
     */
    protected BlockUserInfo(Parcel parcel) {
        this.uid = parcel.readLong();
        this.name = parcel.readString();
        this.portrait = parcel.readString();
        this.level = parcel.readInt();
        this.gender = parcel.readInt();
        this.description = parcel.readString();
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    public int describeContents() {
        return 0;
    }

    public String getDescription() {
        return this.description;
    }

    public int getGender() {
        return this.gender;
    }

    public int getLevel() {
        return this.level;
    }

    public String getName() {
        return this.name;
    }

    public String getPortrait() {
        return this.portrait;
    }

    public long getUid() {
        return this.uid;
    }

    /**
     * The write order must mirror the Parcel constructor. A new field must be added at the same
     * position in both places.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(this.uid);
        parcel.writeString(this.name);
        parcel.writeString(this.portrait);
        parcel.writeInt(this.level);
        parcel.writeInt(this.gender);
        parcel.writeString(this.description);
    }
}
