/*
 * Holds one egg's timing state as read from JSON: its id, its smash seconds and two time values.
 * It can be sent in a Parcel, and two states count as the same egg when their eggId matches.
 */
package chat.meme.inke.operate_activity.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class EggSmashState implements Parcelable {

    /**
     * Rebuilds instances through the protected Parcel constructor. That constructor is the only
     * one declared.
     */
    public static final Creator<EggSmashState> CREATOR = new Creator<EggSmashState>() {
        @Override
        public EggSmashState createFromParcel(Parcel source) {return new EggSmashState(source);}

        @Override
        public EggSmashState[] newArray(int size) {return new EggSmashState[size];}
    };
    @Expose
    @SerializedName("eggId")
    public long eggId;
    @Expose
    @SerializedName("smashSec")
    public long smashSec;
    @Expose
    @SerializedName("now")
    public long now;
    @Expose
    @SerializedName("totalEndTime")
    public long totalEndTime;

    /**
     * Must read the four longs in the same order that writeToParcel writes them. A changed order
     * would put each value in the wrong field.
     */
    protected EggSmashState(Parcel in) {
        this.eggId = in.readLong();
        this.smashSec = in.readLong();
        this.now = in.readLong();
        this.totalEndTime = in.readLong();
    }

    /**
     * Compares eggId only. Two states for the same egg with different times are equal, which fits
     * hashCode below.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        EggSmashState that = (EggSmashState) obj;
        return eggId == that.eggId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.eggId);
        dest.writeLong(this.smashSec);
        dest.writeLong(this.now);
        dest.writeLong(this.totalEndTime);
    }

    /**
     * Hashes eggId alone so that equal states give equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(eggId);
    }
}
