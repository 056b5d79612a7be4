/*
 * Gson model of the task-list response that requestTasks passes to showLayer and updateProgress.
 * finishFlag 1 means finished, and taskList is walked in order as ascending score thresholds
 * starting from curScore. configMap and its fields carry no @SerializedName, so Gson matches them
 * by field name, and @Keep keeps those names through shrinking.
 */
package chat.meme.inke.live.operate.KrishnaRaasleela;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class KrishnaRaasleelaResp {

    public ConfigMap configMap;
    @SerializedName("finishFlag")
    public int finishFlag;
    @SerializedName("giftId")
    public long giftId;
    @SerializedName("taskList")
    public List<TaskListItem> taskList;
    @SerializedName("curScore")
    public long curScore;

    @Keep
    public static class TaskListItem {
        @SerializedName("name")
        public String name;

        @SerializedName("score")
        public long score;

        @SerializedName("image")
        public String image;

    }

    @Keep
    public static class ConfigMap {
        public String statusBgColor;
        public String statusTextColor;
        public String progressColorEnd;
        public String progressColorStart;
        public String progressBgColor;
        public String progressTextColor;
        public String giftTitleColor;
        public String buttonTextColor;
        public String buttonUrl;
        public String bgUrl;
        public String titleUrl;
    }
}
