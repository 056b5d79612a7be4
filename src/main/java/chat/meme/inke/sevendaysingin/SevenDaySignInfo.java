/*
 * A Gson-mapped response for the seven-day sign-in display, holding the per-day prize list, the
 * current sign status and two flags. It is Parcelable so it can travel in Bundles and Intents.
 * HeaderViewHolder hides the seven-day section when this object or its prize list is null, and
 * treats a null currentSignInfo as zero days signed.
 */
package chat.meme.inke.sevendaysingin;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import signin.DaySignInStatusHolder;

import java.util.List;

public class SevenDaySignInfo implements Parcelable {
    @Expose
    @SerializedName("userSignPrizeInfoList")
    public List<SignPrize> signPrizeList;
    /**
     * On screen only its signInDays is read. It is parcelled as a nested Parcelable, so its own
     * class must write and read itself consistently.
     */
    @Expose
    @SerializedName("currentSignInfo")
    public DaySignInStatusHolder.PelraFenStatusInfo currentSignInfo;

    /**
     * Mapped from the JSON key getScoreFlag and parcelled as one byte, 1 for true and 0 for false.
     */
    @Expose
    @SerializedName("getScoreFlag")
    public boolean scoreFlag;
    /**
     * 是否重复设备
     */
    @Expose
    @SerializedName("repeatedDevice")
    public boolean repeatedDevice;

    /**
     * Read order is repeatedDevice, scoreFlag, prize list, currentSignInfo, and writeToParcel must use the
     * same order. A null list is written as a marker and reads back as null.
     */
    protected SevenDaySignInfo(Parcel in) {
        repeatedDevice = in.readByte() != 0;
        scoreFlag = in.readByte() != 0;
        signPrizeList = in.createTypedArrayList(SignPrize.CREATOR);
        currentSignInfo = in.readParcelable(DaySignInStatusHolder.PelraFenStatusInfo.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // same order as the Parcel constructor reads
        dest.writeByte((byte) (repeatedDevice ? 1 : 0));
        dest.writeByte((byte) (scoreFlag ? 1 : 0));
        dest.writeTypedList(signPrizeList);
        dest.writeParcelable(currentSignInfo, flags);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are reported.
        return 0;
    }

    /**
     * Parcelable requires this public static CREATOR. createFromParcel delegates to the Parcel
     * constructor, so the read order lives in one place.
     */
    public static final Parcelable.Creator<SevenDaySignInfo> CREATOR = new Creator<SevenDaySignInfo>() {

        @Override
        public SevenDaySignInfo[] newArray(int size) {
            return new SevenDaySignInfo[size];
        }

        @Override
        public SevenDaySignInfo createFromParcel(Parcel source) {
            return new SevenDaySignInfo(source);
        }
    };
}
