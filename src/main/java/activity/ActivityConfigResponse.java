/*
 * Gson model for a config response: the inherited ConfigResponse fields plus a "data" object
 * holding an id, the user's current score and a list of content strings, each left at 0 or null
 * when absent.
 */
package activity;

import chat.meme.inke.bean.response.ConfigResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActivityConfigResponse extends ConfigResponse {
    @SerializedName("data")
    @Expose
    public ActivityConfigData data;

    public static class ActivityConfigData {
        @SerializedName("tid")
        @Expose
        public long tid;

        @SerializedName("userCurrentScore")
        @Expose
        public long userCurrentScore;

        @SerializedName("activityContent")
        @Expose
        public List<String> activityContent;
    }
}
