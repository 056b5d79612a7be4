/*
 * Adds a click flag and ctime to a task; the running-task card enables its action button only when
 * clickEnable is 1.
 */
package chat.meme.inke.operate_activity.caster_task.model;

import androidx.annotation.Keep;

/**
 * 任务信息
 */
@Keep
public class TaskInfo extends BaseTaskInfo {

    private int clickEnable; // 是否可点击去完成任务
    private int ctime;

    public int getClickEnable() {
        return clickEnable;
    }

    public int getCtime() {
        return ctime;
    }
}
