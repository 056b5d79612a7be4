/*
 * Wraps a PushBundle under the JSON key "data" for Gson and carries it through a Parcel. The
 * constructor that reads a Parcel must read the same single field that writeToParcel writes.
 */
package chat.meme.inke.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PushPayloadParcel implements Parcelable {
    public static final Creator<PushPayloadParcel> CREATOR = new Creator<PushPayloadParcel>() {
        @Override
        public PushPayloadParcel createFromParcel(Parcel in) {
            return new PushPayloadParcel(in);
        }

        @Override
        public PushPayloadParcel[] newArray(int size) {
            return new PushPayloadParcel[size];
        }
    };
    @Expose
    @SerializedName("data")
    public PushBundle data;

    public PushPayloadParcel() {
    }

    protected PushPayloadParcel(Parcel in) {
        // Reads with PushBundle's class loader so the nested Parcelable can be created;
        // writeParcelable also accepts a null data.
        data = in.readParcelable(PushBundle.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(data, flags);
    }
}
