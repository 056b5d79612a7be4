/*
 * Gson response for a page of draw history. Each HistoryItem holds type, subtype and number in the
 * same shape as AwardInfo but as longs, so they can be passed straight to AwardInfo.getWheelInfo.
 * Each item also carries timeStamp and drawType.
 */
package chat.meme.inke.manager.wheel;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetLuckyDrawHistoryResp extends FpnnResponse{
    @Expose
    @SerializedName("list")
    public List<HistoryItem> list;

    public static class HistoryItem {

        @SerializedName("number")
        @Expose
        public long number;

        @Expose
        @SerializedName("subtype")
        public long subtype;

        @SerializedName("type")
        @Expose
        public long type;

        @Expose
        @SerializedName("timeStamp")
        public long timeStamp;

        @Expose
        @SerializedName("drawType")
        public long drawType;
    }

}
