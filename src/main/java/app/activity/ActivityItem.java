/*
 * Plain data holder that Gson maps to and from JSON, using the keys actId and activityContent.
 */
package app.activity;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ActivityItem {
    @Expose
    @SerializedName("actId")
    public long actId;

    @Expose
    @SerializedName("activityContent")
    public String activityContent;

}
