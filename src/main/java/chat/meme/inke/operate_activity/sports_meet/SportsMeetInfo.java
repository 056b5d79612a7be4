/*
 * Gson model of a sports-meet response with three task entries, follow, share and anchorTask, all
 * of type SportsTask.
 */
package chat.meme.inke.operate_activity.sports_meet;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SportsMeetInfo {

    @Expose
    @SerializedName("follow")
    public SportsTask follow;
    @Expose
    @SerializedName("share")
    public SportsTask share;
    @Expose
    @SerializedName("anchorTask")
    public SportsTask anchorTask;

    /**
     * current and upLimit are ints, so they read 0 when absent from the JSON. url, title and
     * description are package-private, which lets OpFollowProgressView in the same package read
     * them for sharing.
     */
    public static class SportsTask {
        @Expose
        @SerializedName("current")
        public int current;
        @Expose
        @SerializedName("upLimit")
        public int upLimit;
        @Expose
        @SerializedName("url")
        String url;
        @Expose
        @SerializedName("title")
        String title;
        @Expose
        @SerializedName("icon")
        public String icon;
        @Expose
        @SerializedName("description")
        String description;
        @Expose
        @SerializedName("uids")
        private String uids;
        @Expose
        @SerializedName("channel")
        public String channel;
    }
}
