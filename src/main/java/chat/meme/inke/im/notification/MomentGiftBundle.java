/*
 * Parcelable holder for a moment-gift notification: moment id, time, gift id and count, plus a
 * user's portrait URL, nickname and uid. CREATOR rebuilds it through the Parcel constructor.
 */
package chat.meme.inke.im.notification;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class MomentGiftBundle implements Parcelable {

    public long momentId;
    public long ctime;
    public long giftId;
    public int count;
    public String portraitUrl;
    public String nickName;
    public long uid;

    public static final Creator<MomentGiftBundle> CREATOR = new Creator<MomentGiftBundle>() {
        @Override
        public MomentGiftBundle createFromParcel(Parcel in) {
            return new MomentGiftBundle(in);
        }

        @Override
        public MomentGiftBundle[] newArray(int size) {
            return new MomentGiftBundle[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Fields are written in a fixed order that the Parcel constructor reads back in the same
     * order; adding or reordering a field must change both, or values will be misread.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(momentId);
        parcel.writeLong(ctime);
        parcel.writeLong(giftId);
        parcel.writeInt(count);
        parcel.writeString(portraitUrl);
        parcel.writeString(nickName);
        parcel.writeLong(uid);
    }

    /**
     * The empty constructor lets callers fill the public fields directly.
     */
    public MomentGiftBundle() {
    }

    protected MomentGiftBundle(Parcel in) {
        momentId = in.readLong();
        ctime = in.readLong();
        giftId = in.readLong();
        count = in.readInt();
        portraitUrl = in.readString();
        nickName = in.readString();
        uid = in.readLong();
    }
}
