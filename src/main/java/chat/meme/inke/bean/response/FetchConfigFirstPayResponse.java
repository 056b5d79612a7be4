/*
 * First-purchase offer config read from JSON and passed between Android components as a
 * Parcelable. Gson fills the fields, and writeToParcel flattens them in a fixed order. The Parcel
 * constructor, reached through CREATOR, reads them back in exactly that order. Only disabled and
 * valid can be changed after loading.
 */
package chat.meme.inke.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FetchConfigFirstPayResponse implements Parcelable {
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("timestamp")
    private long timestamp;
    /**
     * 是否可以禁用条目
     */
    @Expose
    @SerializedName("disabled")
    private boolean disabled;

    /**
     * The JSON keys firstStyle and secondStyle land in longTitle and shortTitle.
     */
    @Expose
    @SerializedName("firstStyle")
    private String longTitle;

    @Expose
    @SerializedName("secondStyle")
    private String shortTitle;
    /**
     * 是否可以显示
     */
    @Expose
    @SerializedName("valid")
    private boolean valid;

    @Expose
    @SerializedName("bonus")
    private String bonus;

    @Expose
    @SerializedName("bonusUrl")
    private String bonusUrl;

    @Expose
    @SerializedName("bonusTitle")
    private String bonusTitle;

    @Expose
    @SerializedName("bonusSubTitle")
    private String bonusSubTitle;

    public String getBonus() {
        return bonus;
    }

    public String getBonusSubTitle() {
        return bonusSubTitle;
    }

    public String getBonusTitle() {
        return bonusTitle;
    }

    public String getBonusUrl() {
        return bonusUrl;
    }

    public String getContent() {
        return content;
    }

    public String getLongTitle() {
        return longTitle;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isValid() {
        return valid;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the contract with the Parcel constructor below. Parcel stores values
        // without names, so adding, removing or reordering a field on one side only shifts every
        // later read onto the wrong value.
        dest.writeString(this.content);
        dest.writeLong(this.timestamp);
        // Booleans travel as a single byte, 1 for true and 0 for false. They are restored by
        // testing for non-zero.
        dest.writeByte(this.disabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.longTitle);
        dest.writeString(this.shortTitle);
        dest.writeByte(this.valid ? (byte) 1 : (byte) 0);
        dest.writeString(this.bonus);
        dest.writeString(this.bonusUrl);
        dest.writeString(this.bonusTitle);
        dest.writeString(this.bonusSubTitle);
    }

    /**
     * Reads in the same sequence writeToParcel wrote: content, timestamp, disabled, the two
     * titles, valid, then the four bonus strings.
     */
    protected FetchConfigFirstPayResponse(Parcel in) {
        this.content = in.readString();
        this.timestamp = in.readLong();
        this.disabled = in.readByte() != 0;
        this.longTitle = in.readString();
        this.shortTitle = in.readString();
        this.valid = in.readByte() != 0;
        this.bonus = in.readString();
        this.bonusUrl = in.readString();
        this.bonusTitle = in.readString();
        this.bonusSubTitle = in.readString();
    }

    /**
     * Required by Parcelable: the platform calls createFromParcel to rebuild an instance and
     * newArray to make typed arrays.
     */
    public static final Parcelable.Creator<FetchConfigFirstPayResponse> CREATOR = new Parcelable.Creator<FetchConfigFirstPayResponse>() {
        @Override
        public FetchConfigFirstPayResponse createFromParcel(Parcel source) {
            return new FetchConfigFirstPayResponse(source);
        }

        @Override
        public FetchConfigFirstPayResponse[] newArray(int size) {
            return new FetchConfigFirstPayResponse[size];
        }
    };
}
