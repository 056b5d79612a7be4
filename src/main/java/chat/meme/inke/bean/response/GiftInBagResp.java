package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * list stays null when the response has no "list" key.
 */
public class GiftInBagResp extends FpnnResponse implements Serializable {
    @Expose
    @SerializedName("list")
    public List<GiftInBagInfo> list;

    /**
     * One bag entry. Numeric fields are 0 and code is null when omitted.
     */
    public static class GiftInBagInfo {
        @Expose
        @SerializedName("giftId")
        public long giftId;
        @Expose
        @SerializedName("isPart")
        public int isPart;
        @Expose
        @SerializedName("endTime")
        public long endTime;
        @Expose
        @SerializedName("code")
        public String code;
        @Expose
        @SerializedName("level")
        public int level;
        @Expose
        @SerializedName("count")
        public int count;
        @Expose
        @SerializedName("propId")
        public long propId;
        @Expose
        @SerializedName("type")
        public int type;

        /**
         * Any non-zero isPart counts as a fragment, not only 1.
         */
        public boolean isFrag() {
            return isPart != 0;
        }
    }
}
