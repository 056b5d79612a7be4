/*
 * Small-charge offer read from JSON and handed between Android components as a Parcelable. Gson
 * fills the fields, writeToParcel writes them in declaration order, and the Parcel constructor,
 * reached through CREATOR, reads them back in that same order. Every field is read-only after
 * loading.
 */
package chat.meme.inke.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FetchSmallChargeResponse implements Parcelable {
    @Expose
    @SerializedName("content")
    private String content;

    /**
     * time, startTime and endTime are kept as the raw longs sent; no unit conversion happens here.
     */
    @Expose
    @SerializedName("time")
    private long time;

    @Expose
    @SerializedName("enabled")
    private boolean enabled;

    @Expose
    @SerializedName("startTime")
    private long startTime;

    @Expose
    @SerializedName("endTime")
    private long endTime;

    @Expose
    @SerializedName("amount")
    private double amount;

    @Expose
    @SerializedName("productId")
    private String productId;

    @Expose
    @SerializedName("type")
    private int type;

    public double getAmount() {
        return amount;
    }

    public String getContent() {
        return content;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getProductId() {
        return productId;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled;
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
        // Order is content, time, enabled, startTime, endTime, amount, productId, type. The
        // constructor must read the same sequence, since a mismatch silently misreads every later
        // field.
        dest.writeString(this.content);
        dest.writeLong(this.time);
        // enabled goes out as one byte, 1 or 0, and comes back true for any non-zero byte.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeDouble(this.amount);
        dest.writeString(this.productId);
        dest.writeInt(this.type);
    }

    protected FetchSmallChargeResponse(Parcel in) {
        this.content = in.readString();
        this.time = in.readLong();
        this.enabled = in.readByte() != 0;
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.amount = in.readDouble();
        this.productId = in.readString();
        this.type = in.readInt();
    }

    /**
     * Lets the platform rebuild single instances and typed arrays from a Parcel.
     */
    public static final Parcelable.Creator<FetchSmallChargeResponse> CREATOR = new Parcelable.Creator<FetchSmallChargeResponse>() {
        @Override
        public FetchSmallChargeResponse createFromParcel(Parcel source) {
            return new FetchSmallChargeResponse(source);
        }

        @Override
        public FetchSmallChargeResponse[] newArray(int size) {
            return new FetchSmallChargeResponse[size];
        }
    };
}
