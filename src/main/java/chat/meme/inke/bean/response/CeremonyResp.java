/*
 * Gson model of a ceremony activity response: a background, a title, content lines, status and
 * type codes, and an end time.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.JavaBaseResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CeremonyResp extends JavaBaseResponse {

    @SerializedName("data")
    public DataBean data;

    public static class DataBean {
        @SerializedName("activityBackground")
        public String activityBackground;
        @SerializedName("status")
        public int status;
        @SerializedName("type")
        public int type;
        @SerializedName("activityTitle")
        public String activityTitle;
        @SerializedName("activityContent")
        public List<String> activityContent;
        /**
         * endTime stays 0 when the JSON omits it.
         */
        @SerializedName("endTime")
        public long endTime = 0;
    }
}
