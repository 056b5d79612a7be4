/*
 * Gson-mapped activity record holding an id, a content string and a nullable countdown map whose
 * String keys stay sorted because it is a TreeMap.
 */
package chat.meme.inke.operate_activity.redpackege.bean;

import androidx.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.TreeMap;

public class ActivityInfo {
    @Expose
    @SerializedName("actId")
    long actId;

    @Expose
    @SerializedName("activityContent")
    String activityContent;

    @Expose
    @SerializedName("countdown")
    @Nullable
    TreeMap<String, Long> countdown;
}
