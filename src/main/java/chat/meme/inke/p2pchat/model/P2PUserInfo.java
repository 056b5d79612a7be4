/*
 * User snapshot holding uid, status, nick name, portrait, and video and voice prices. The full
 * constructor or a Parcel sets these once, and they are read only through getters because there
 * are no setters. Gson maps the same fields by their @SerializedName keys, and Parcelable lets
 * Android pass the object between components.
 */
package chat.meme.inke.p2pchat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class P2PUserInfo implements Parcelable {

    @Expose
    @SerializedName("uid")
    private long uid;
    @Expose
    @SerializedName("status")
    private int status;
    @Expose
    @SerializedName("nickName")
    private String nickName;
    @Expose
    @SerializedName("portrait")
    private String portrait;
    @Expose
    @SerializedName("videoPrice")
    private int videoPrice;
    @Expose
    @SerializedName("voicePrice")
    private int voicePrice;


    public P2PUserInfo(long uid, int status, String nickName, String portrait, int videoPrice, int voicePrice) {
        this.uid = uid;
        this.status = status;
        this.nickName = nickName;
        this.portrait = portrait;
        this.videoPrice = videoPrice;
        this.voicePrice = voicePrice;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here defines the Parcel layout: a long, an int, two strings, then two ints. The
     * Parcel constructor reads the same sequence, so a new field must be added at the same
     * position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uid);
        dest.writeInt(this.status);
        // writeString accepts null, so a null nick name or portrait comes back as null.
        dest.writeString(this.nickName);
        dest.writeString(this.portrait);
        dest.writeInt(this.videoPrice);
        dest.writeInt(this.voicePrice);
    }

    /**
     * Reads in the order written; reading voicePrice before videoPrice would swap the two prices.
     */
    protected P2PUserInfo(Parcel in) {
        this.uid = in.readLong();
        this.status = in.readInt();
        this.nickName = in.readString();
        this.portrait = in.readString();
        this.videoPrice = in.readInt();
        this.voicePrice = in.readInt();
    }

    /**
     * Parcelable factory, found by the name CREATOR, that rebuilds instances through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<P2PUserInfo> CREATOR = new Parcelable.Creator<P2PUserInfo>() {
        @Override
        public P2PUserInfo createFromParcel(Parcel source) {
            return new P2PUserInfo(source);
        }

        @Override
        public P2PUserInfo[] newArray(int size) {
            return new P2PUserInfo[size];
        }
    };

    public String getNickName() {
        return nickName;
    }

    public String getPortrait() {
        return portrait;
    }

    public int getStatus() {
        return status;
    }

    public long getUid() {
        return uid;
    }

    public int getVideoPrice() {
        return videoPrice;
    }

    public int getVoicePrice() {
        return voicePrice;
    }
}
