/*
 * Holds the lower-section row of a wish task: a title, a description, a status both as a display
 * string and as an int, goal and task ids, an immutable task state and an action code. The
 * taskAction_ constants list the values the public action field is expected to carry. Every field
 * except taskState can be changed after construction, and statusStr and status are updated
 * separately, so callers must keep the two in agreement.
 */
package chat.meme.inke.bean;

import chat.meme.inke.bean.response.WishTaskAwardResponse;

public class WishTaskBottomInfo {

    /**
     * Action codes 0 to 4 for the action field. The constructor accepts any int, so these values
     * are a convention and are not enforced.
     */
    public static final int taskAction_none=0;
    public static final int taskAction_time=1;
    public static final int taskAction_share=2;
    public static final int taskAction_follow=3;
    public static final int taskAction_like=4;

    String title;
    String description;

    String statusStr;
    int status;

    int goalId; //目标id
    int taskId; //任务id
    /**
     * Final and without a setter, so the state is fixed by the constructor; the only way to change
     * it is to build a new instance.
     */
    public final WishTaskAwardResponse.TaskState taskState;

    /**
     * Public and mutable with no setter, so callers may reassign it directly. It is not checked
     * against the taskAction_ codes.
     */
    public int action;

    /**
     * Assignment order has no effect because each field is set independently. Note that action is
     * the last parameter even though it is assigned first.
     */
    public WishTaskBottomInfo(String title, String description, String statusStr, int status, int goalId, int taskId, WishTaskAwardResponse.TaskState taskState, int action) {
        this.action=action;
        this.title = title;
        this.description = description;
        this.statusStr = statusStr;
        this.status = status;
        this.goalId = goalId;
        this.taskId = taskId;
        this.taskState = taskState;
    }

    public String getDescription() {
        return description;
    }

    public int getGoalId() {
        return goalId;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGoalId(int goalId) {
        this.goalId = goalId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
