/*
 * Snapshot of a task batch: server current time, batch id, begin and end times, status, and a task
 * list read from tidList through getTaskInfoList; each listed task clamps its score when read.
 */
package chat.meme.inke.operate_activity.caster_task.model;

import androidx.annotation.Keep;

import java.util.List;

/**
 * 运营任务整体状态
 */
@Keep
public class TaskStatus {

    private long currentTime;
    private List<BaseTaskInfo>  tidList;
    private String batchId;
    private long beginAt;
    private long endAt;
    private int status;

    public String getBatchId() {
        return batchId;
    }

    public long getBeginAt() {
        return beginAt;
    }

    public long getCurrentTime() {
        return currentTime;
    }

    public long getEndAt() {
        return endAt;
    }

    public int getStatus() {
        return status;
    }

    public List<BaseTaskInfo> getTaskInfoList() {
        return tidList;
    }
}
