package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * End-of-live stats. Each count is 0 when omitted.
 */
public class GarleTraResponse extends FpnnResponse implements Serializable {
    @Expose
    @SerializedName("viewerCount")
    private long viewerCount;//本次直播的观众数
    @Expose
    @SerializedName("tickets")
    private long tickets;//本次直播的钻石数
    @Expose
    @SerializedName("totalHearts")
    private long totalHearts;//本场直播头像点亮数
    @Expose
    @SerializedName("duration")
    private long duration;//直播时长

    public long getDuration() {
        return duration;
    }

    public long getTickets() {
        return tickets;
    }

    public long getTotalHearts() {
        return totalHearts;
    }

    public long getViewerCount() {
        return viewerCount;
    }

    /**
     * Only duration has a setter, so it alone can be replaced after parsing.
     */
    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Hand-built text naming all four stats.
     */
    @Override
    public String toString() {
        return "GarleTraResponse{" +
                "viewerCount=" + viewerCount +
                ", tickets=" + tickets +
                ", totalHearts=" + totalHearts +
                ", duration=" + duration +
                '}';
    }
}
