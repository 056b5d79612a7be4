/*
 * Holds a reviveCount integer and a TaskInfoDto read by Gson; reviveCount defaults to 0 and
 * taskInfo to null when the JSON omits them.
 */
package chat.meme.inke.answer.model.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AwardReviveEntity {
    @SerializedName("reviveCount")
    private int reviveCount;

    @SerializedName("taskInfo")
    private TaskInfoDto taskInfo;

    public int getReviveCount() {
        return reviveCount;
    }

    public TaskInfoDto getTaskInfo() {
        return taskInfo;
    }

    public void setReviveCount(int reviveCount) {
        this.reviveCount = reviveCount;
    }

    public void setTaskInfo(TaskInfoDto taskInfo) {
        this.taskInfo = taskInfo;
    }
}
