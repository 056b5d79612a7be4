/*
 * Wraps the current task board with a deposit value; TaskRunningFragment treats a deposit of 1 as
 * true and sends that flag with each task click.
 */
package chat.meme.inke.operate_activity.caster_task.model;

import androidx.annotation.Keep;

@Keep
public class TaskBoardResp {

    /**
     * 当前任务
     */
    private TaskBoard currentAnchorTaskInfo;
    private int       deposit;
    @Deprecated
    private int       refresh;

    public TaskBoard getCurrentAnchorTaskInfo() {
        return currentAnchorTaskInfo;
    }

    public int getDeposit() {
        return deposit;
    }

    /**
     * 已废弃，没用了
     */
    @Deprecated
    public int getRefresh() {
        return refresh;
    }
}
