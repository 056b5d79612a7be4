package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.JavaBaseResponse;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GrabRedEnvelopeResponse extends JavaBaseResponse {
    @SerializedName("data")
    @Expose
    private GrabRedEnvelopeData data;

    public GrabRedEnvelopeData getData() {
        return data;
    }

    public void setData(GrabRedEnvelopeData data) {
        this.data = data;
    }

    /**
     * Result of grabbing a red envelope. status is the server's raw string, and both counts are 0
     * when omitted.
     */
    public static class GrabRedEnvelopeData {
        @SerializedName("jewelCount")
        @Expose
        private int jewelCount;
        @SerializedName("amount")
        @Expose
        private int amount;
        @SerializedName("status")
        @Expose
        private String status;

        public int getAmount() {
            return amount;
        }

        public int getJewelCount() {
            return jewelCount;
        }

        public String getStatus() {
            return status;
        }

        public void setAmount(int amount) {
            this.amount = amount;
        }

        public void setJewelCount(int jewelCount) {
            this.jewelCount = jewelCount;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        /**
         * Returns the JsonUtils.toJson form instead of a hand-built string.
         */
        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }
}
