/*
 * Gson-mapped box activity record: an id, an action string, and nested actData whose
 * activityContentRtm entries are held in a TreeMap, so they iterate in key order.
 */
package chat.meme.inke.operate_activity.room_view.box;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.TreeMap;

public class BoxActivity {
    @SerializedName("activityId")
    @Expose
    public long activityId;

    @SerializedName("actData")
    @Expose
    public ActivityContent actData;

    @SerializedName("action")
    @Expose
    public String action;

    public class ActivityContent {
        @SerializedName("activityContentRtm")
        @Expose
        public TreeMap<String, String> activityContent;

    }

}
