/*
 * Holds the upper-section row of a wish task: a title, a target text, a reward text, a status both
 * as a display string and as an int, and goal and task ids. All fields are package-private with
 * matching getters and setters. Nothing links statusStr to status, so updating one setter does not
 * update the other.
 */
package chat.meme.inke.bean;

public class WishTaskTopInfo {

    String title;
    /**
     * Target and reward are display strings and are not parsed as numbers.
     */
    String target;
    String reward;
    String statusStr;
    /**
     * The numeric status kept alongside statusStr. The two setters below write them separately, so
     * both must be called when the status changes.
     */
    int status;

    int goalId; //目标id
    int taskId; //任务id

    /**
     * Stores each argument as given, with no validation or null checks.
     */
    public WishTaskTopInfo(String title, String target, String reward, String statusStr, int status, int goalId, int taskId) {
        this.title = title;
        this.target = target;
        this.reward = reward;
        this.statusStr = statusStr;
        this.status = status;
        this.goalId = goalId;
        this.taskId = taskId;
    }

    public int getGoalId() {
        return goalId;
    }

    public String getReward() {
        return reward;
    }

    public int getStatus() {
        return status;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public String getTarget() {
        return target;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public void setGoalId(int goalId) {
        this.goalId = goalId;
    }

    public void setReward(String reward) {
        this.reward = reward;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
