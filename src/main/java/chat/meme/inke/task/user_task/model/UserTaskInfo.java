/*
 * Model of one user task as the server lists it, with progress counts, icons, a route and award
 * data. getTitle reduces the title map to one string through
 * LocalizedMapUtils.getCurrentLocaleValue. UserTaskVM publishes a list of these in taskListLive.
 * @Keep stops code shrinking from removing or renaming the class.
 */
package chat.meme.inke.task.user_task.model;

import androidx.annotation.Keep;

import chat.meme.inke.utils.LocalizedMapUtils;

import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

@Keep
public class UserTaskInfo {

    @SerializedName("uid")
    public long uid;
    @SerializedName("deviceId")
    public String deviceId;
    @SerializedName("taskId")
    public long taskId;
    @SerializedName("status")
    public int status;
    @SerializedName("color")
    public String color; // 颜色
    @SerializedName("pic")
    public String pic; // 图标
    @SerializedName("target")
    public int target; // 目标完成数量
    @SerializedName("cur")
    public int cur; // 当前完成数量
    @SerializedName("schema")
    public String schema; // S路由
    @SerializedName("awardPic")
    public String awardPic; // 奖励图标
    @SerializedName("awardCnt")
    public int awardCnt; // 奖励数量
    @SerializedName("title")
    public LinkedTreeMap<String, String> title; // 任务标题

    public String getTitle() {
        return LocalizedMapUtils.getCurrentLocaleValue(title);
    }
}
