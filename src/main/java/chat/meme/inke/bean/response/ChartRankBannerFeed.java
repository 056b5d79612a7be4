/*
 * Ranking banner response that Gson fills from JSON and that can also pass between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor must handle the three
 * fields in the same order: position, then the fans list, then the master list. If either side
 * changes that order, the values read back are shifted into the wrong fields.
 */
package chat.meme.inke.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChartRankBannerFeed extends FpnnResponse implements Parcelable {
    @Expose
    @SerializedName(value = "fansList")
    private List<String> fansList;

    @Expose
    @SerializedName(value = "masterList")
    private List<String> masterList;

    @Expose
    @SerializedName(value = "position")
    public int position;

    /**
     * Reads in the order writeToParcel writes; a null list written by writeStringList comes back
     * as null from createStringArrayList.
     */
    protected ChartRankBannerFeed(Parcel in) {
        position = in.readInt();
        fansList = in.createStringArrayList();
        masterList = in.createStringArrayList();
    }

    /**
     * Static CREATOR field that Android uses to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ChartRankBannerFeed> CREATOR = new Creator<ChartRankBannerFeed>() {
        @Override
        public ChartRankBannerFeed createFromParcel(Parcel in) {
            return new ChartRankBannerFeed(in);
        }

        @Override
        public ChartRankBannerFeed[] newArray(int size) {
            return new ChartRankBannerFeed[size];
        }
    };

    public List<String> getFansList() {
        return fansList;
    }

    public void setFansList(List<String> fansList) {
        this.fansList = fansList;
    }

    public List<String> getMasterList() {
        return masterList;
    }

    public void setMasterList(List<String> masterList) {
        this.masterList = masterList;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeStringList(fansList);
        dest.writeStringList(masterList);
    }
}
