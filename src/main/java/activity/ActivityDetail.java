/*
 * Gson model of one activity: its id, a nested config with a name and four tip strings, a content
 * string, and gift details.
 */
package activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivityDetail {

    @SerializedName("actId")
    @Expose
    public long actId;

    @SerializedName("configInfo")
    @Expose
    public ActivityConfig configInfo;

    @SerializedName("activityContent")
    @Expose
    public String activityContent;

    /**
     * Reuses ActivityInfoResponse.GiftInfo, so changing that type's keys changes how gifts are
     * parsed here as well.
     */
    @SerializedName("giftInfo")
    @Expose
    public ActivityInfoResponse.GiftInfo giftInfo;

    public static class ActivityConfig {

        @SerializedName("actName")
        @Expose
        public String actName;

        @SerializedName("actTip1")
        @Expose
        public String actTip1;

        @SerializedName("actTip2")
        @Expose
        public String actTip2;

        @SerializedName("actTip3")
        @Expose
        public String actTip3;

        @SerializedName("actTip4")
        @Expose
        public String actTip4;

    }

}
