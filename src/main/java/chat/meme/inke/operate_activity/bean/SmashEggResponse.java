/*
 * Result of an egg smash: a success flag and optional text for tips, award and title. Only the
 * flag is written to a Parcel, so smashInfo is null in an instance rebuilt from one.
 */
package chat.meme.inke.operate_activity.bean;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

@Keep
public class SmashEggResponse implements Parcelable {
    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Parcelable.Creator<SmashEggResponse> CREATOR = new Parcelable.Creator<SmashEggResponse>() {
        @Override
        public SmashEggResponse createFromParcel(Parcel source) {return new SmashEggResponse(source);}

        @Override
        public SmashEggResponse[] newArray(int size) {return new SmashEggResponse[size];}
    };
    private boolean smashRes;
    private SmashInfoBean smashInfo;

    /**
     * Reads back the one byte that writeToParcel writes. Any nonzero value means true.
     */
    protected SmashEggResponse(Parcel in) {
        this.smashRes = in.readByte() != 0;
    }

    /**
     * Returns null after parceling, because smashInfo is not carried.
     */
    public SmashInfoBean getSmashInfo() {
        return smashInfo;
    }

    public boolean isSmashRes() {
        return smashRes;
    }

    public void setSmashInfo(SmashInfoBean smashInfo) {
        this.smashInfo = smashInfo;
    }

    public void setSmashRes(boolean smashRes) {
        this.smashRes = smashRes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Stores the flag as 1 for true and 0 for false, matching the read in the constructor.
        dest.writeByte(this.smashRes ? (byte) 1 : (byte) 0);
    }

    /**
     * A plain holder with getters and setters. It does not implement Parcelable, which is why the
     * parcel methods above leave it out.
     */
    @Keep
    public static class SmashInfoBean {
        private String tips;
        private String awardText;
        private String title;

        public String getAwardText() {
            return awardText;
        }

        public String getTips() {
            return tips;
        }

        public String getTitle() {
            return title;
        }

        public void setAwardText(String awardText) {
            this.awardText = awardText;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
