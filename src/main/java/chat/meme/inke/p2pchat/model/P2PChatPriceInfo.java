/*
 * Extends UserInfo2 with a voice price, a video price and an sdk value. Gson maps these from JSON,
 * and Parcelable lets Android pass the object between components.
 */
package chat.meme.inke.p2pchat.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.user2.UserInfo2;

import com.google.gson.annotations.SerializedName;

public class P2PChatPriceInfo extends UserInfo2 {

    @SerializedName("voicePrice")
    private int voicePrice;
    @SerializedName("videoPrice")
    private int videoPrice;
    @SerializedName("sdk")
    private int sdk;

    /**
     * No-arg constructor that leaves all three ints at 0; Gson can use it when it builds
     * instances.
     */
    public P2PChatPriceInfo() {

    }

    /**
     * Writes the parent's fields first, then voicePrice, videoPrice and sdk. The Parcel
     * constructor must read them in this exact order, or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.voicePrice);
        dest.writeInt(this.videoPrice);
        dest.writeInt(this.sdk);
    }

    /**
     * Mirror of writeToParcel: super(in) reads the UserInfo2 fields before the three ints are
     * read.
     */
    protected P2PChatPriceInfo(Parcel in) {
        super(in);
        this.voicePrice = in.readInt();
        this.videoPrice = in.readInt();
        this.sdk = in.readInt();
    }

    /**
     * Parcelable factory that rebuilds instances through the Parcel constructor; newArray returns
     * an array of nulls.
     */
    public static final Parcelable.Creator<P2PChatPriceInfo> CREATOR = new Parcelable.Creator<P2PChatPriceInfo>() {
        @Override
        public P2PChatPriceInfo createFromParcel(Parcel source) {
            return new P2PChatPriceInfo(source);
        }

        @Override
        public P2PChatPriceInfo[] newArray(int size) {
            return new P2PChatPriceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public int getSdk() {
        return sdk;
    }

    public int getVideoPrice() {
        return videoPrice;
    }

    public int getVoicePrice() {
        return voicePrice;
    }

    public void setVoicePrice(int voicePrice) {
        this.voicePrice = voicePrice;
    }

    public void setSdk(int sdk) {
        this.sdk = sdk;
    }

    public void setVideoPrice(int videoPrice) {
        this.videoPrice = videoPrice;
    }

}
