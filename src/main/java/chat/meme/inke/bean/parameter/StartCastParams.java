/*
 * Parameters for starting a live broadcast (title, password, price, level limit, location, tags,
 * room options and a payload map), serialized as JSON through SecureParams and also handed between
 * Android components as a Parcelable. The constructor switches language to the device locale and
 * seeds the payload with platform and build entries. Fields outside the parcel list come back with
 * their initializer values.
 */
package chat.meme.inke.bean.parameter;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import chat.meme.inke.utils.LocaleHelper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Keep
public class StartCastParams extends SecureParams implements Parcelable {

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("password")
    public String password;

    @Expose
    @SerializedName("callUid")
    public long callUid;

    @Expose
    @SerializedName("price")
    public int price;

    @Expose
    @SerializedName("levelLimit")
    public int levelLimit;

    /**
     * Sent as 8 unless a caller changes it; it is parcelled, so a changed value survives a round
     * trip.
     */
    @Expose
    @SerializedName("pkSupported")
    public int pkSupported = 8;

    @Expose
    @SerializedName("status")
    private int status = 3;

    @Expose
    @SerializedName("tags")
    private List<String> tags = new ArrayList<>();

    /**
     * Appends without checking for duplicates, so adding the same tag twice sends it twice.
     */
    public void addTag(String tag) {
        tags.add(tag);
    }

    @Expose
    @SerializedName("topic")
    public long topic;

    @Expose
    @SerializedName("roomType")
    public int roomType = 0;

    @Expose
    @SerializedName("location")
    private String location;

    @Expose
    @SerializedName("latitude")
    private double latitude;

    @Expose
    @SerializedName("longitude")
    private double longitude;

    @Expose
    @SerializedName("seqId")
    public String seqId;

    /**
     * Sent as additionalInfos; private with no setter here, so its contents come from the
     * constructor or from a parcel.
     */
    @Expose
    @SerializedName("additionalInfos")
    private Map<String, String> payload = new HashMap<>();

    @Expose
    @SerializedName("sdk")
    public int sdk;

    @Expose
    @SerializedName("viewerSing")
    public int viewerSing = 1;

    @Expose
    @SerializedName("autoQueue")
    public int autoQueue = 0;

    public boolean needAudit = false;

    public String roomCoverUrl;

    /**
     * transient and not parcelled, so after a Parcel round trip it is always true, whatever the
     * sender had set.
     */
    public transient boolean enableLocation = true;

    /**
     * Bundle key under which the payload map is parcelled.
     */
    private static final String PARCELED_MAP_NAME = "payload";
    private static final String PLATFORM_TAG = "platform";
    private static final String BUILD_NUM = "buildNum";
    private static final String PLATFORM_NAME = "Android";

    /**
     * Replaces the app language set by SecureParams with the device language, then adds two
     * payload entries: platform set to Android and buildNum set to "2036".
     */
    public StartCastParams() {
        super();
        lang = LocaleHelper.getDeviceLanguage();
        payload.put(PLATFORM_TAG, PLATFORM_NAME);
        int version = 2036;
        payload.put(BUILD_NUM, String.valueOf(version));
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setLevelLimit(int levelLimit) {
        this.levelLimit = levelLimit;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return this.location;
    }

    public int getLevelLimit() {
        return this.levelLimit;
    }

    public String getPassword() {
        return this.password;
    }

    public String getTitle() {
        return this.title;
    }

    /**
     * Write order must match the Parcel constructor exactly. lang is not written; the Parcel
     * constructor sets it to the device language again.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.password);
        dest.writeInt(this.levelLimit);
        dest.writeString(this.location);
        dest.writeDouble(this.latitude);
        dest.writeDouble(this.longitude);
        dest.writeStringList(this.tags);
        dest.writeInt(this.pkSupported);
        dest.writeInt(this.status);
        // The map goes through a Bundle as a Serializable; the cast holds because payload is only
        // assigned a HashMap or the map read back from a parcel.
        Bundle bundle = new Bundle();
        bundle.putSerializable(PARCELED_MAP_NAME, (Serializable) this.payload);
        dest.writeBundle(bundle);
        dest.writeString(roomCoverUrl);
        // The boolean is stored as one byte, 1 or 0; the reader treats only 1 as true.
        dest.writeByte((byte) (needAudit ? 1 : 0));
        dest.writeInt(price);
        dest.writeLong(callUid);
        dest.writeLong(topic);
        dest.writeInt(roomType);
        dest.writeString(seqId);
        dest.writeInt(sdk);
        dest.writeInt(viewerSing);
        dest.writeInt(autoQueue);
    }

    /**
     * The implicit super() runs here, so lang is set back to the device language below, and the
     * session token is read again.
     */
    protected StartCastParams(Parcel in) {
        lang = LocaleHelper.getDeviceLanguage();
        // Each field initializer of this class has already run (tags, payload, pkSupported 8,
        // status 3 and so on); each read below replaces one of them.
        this.title = in.readString();
        this.password = in.readString();
        this.levelLimit = in.readInt();
        this.location = in.readString();
        this.latitude = in.readDouble();
        this.longitude = in.readDouble();
        this.tags = in.createStringArrayList();
        this.pkSupported = in.readInt();
        this.status = in.readInt();
        // Reads the bundle with this class's loader and takes the map back out under the same key
        // it was written with.
        Bundle bundle = in.readBundle(getClass().getClassLoader());
        this.payload = (Map<String, String>) bundle.getSerializable(PARCELED_MAP_NAME);
        this.roomCoverUrl = in.readString();
        this.needAudit = in.readByte() == 1;
        this.price = in.readInt();
        this.callUid = in.readLong();
        this.topic = in.readLong();
        this.roomType = in.readInt();
        this.seqId = in.readString();
        this.sdk = in.readInt();
        this.viewerSing = in.readInt();
        this.autoQueue = in.readInt();
    }

    /**
     * Required by Parcelable; Android calls createFromParcel to rebuild an instance through the
     * protected Parcel constructor.
     */
    public static final Creator<StartCastParams> CREATOR = new Creator<StartCastParams>() {
        @Override
        public StartCastParams createFromParcel(Parcel source) {
            return new StartCastParams(source);
        }

        @Override
        public StartCastParams[] newArray(int size) {
            return new StartCastParams[size];
        }
    };

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
