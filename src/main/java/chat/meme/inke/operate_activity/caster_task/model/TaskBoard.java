/*
 * Describes one task batch for a stream: batch id, begin and end times, status and the task list.
 * getTaskList returns the anchorTaskConfigs list itself, which may be null, and
 * TaskRunningFragment checks for null or empty before passing it to TaskRunningAdapter.
 */
package chat.meme.inke.operate_activity.caster_task.model;

import androidx.annotation.Keep;

import java.util.ArrayList;

/**
 * 新任务板模块的任务列表结构
 */
@Keep
public class TaskBoard {

    private String              batchId;
    private int                 beginAt;
    private int                 endAt;
    private int                 status;
    private long                streamId;
    private ArrayList<TaskInfo> anchorTaskConfigs;

    /**
     * 批次 ID
     */
    public String getBatchId() {
        return batchId;
    }

    public int getBeginAt() {
        return beginAt;
    }

    public int getEndAt() {
        return endAt;
    }

    public int getStatus() {
        return status;
    }

    public long getStreamId() {
        return streamId;
    }

    /**
     * 任务列表
     */
    public ArrayList<TaskInfo> getTaskList() {
        return anchorTaskConfigs;
    }
}
