/*
 * Describes one configured wish task: an id, title, type, a float action value and a list of goal
 * entries. Each entry carries reward and goal text, content and a goalId. Both the task and its
 * entries print themselves as JSON through JsonUtils. The class instances come from
 * WishTaskConfigListResponse's tasks list.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WishTaskConfigInfo implements Serializable {

    /**
     * The JSON key id fills taskId.
     */
    @SerializedName("id")
    @Expose
    private int taskId;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("type")
    @Expose
    private int type;
    @SerializedName("list")
    @Expose
    private List<WishTaskConfigContent> list;
    /**
     * action is a float here, while TaskState.action in the award response is an int.
     */
    @SerializedName("action")
    @Expose
    public float action;

    public List<WishTaskConfigContent> getList() {
        return list;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public void setList(List<WishTaskConfigContent> list) {
        this.list = list;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * This is a non-static inner class, so code outside must create it through a task instance, as
     * task.new WishTaskConfigContent(), and each entry keeps a reference to its task.
     */
    public class WishTaskConfigContent implements Serializable {

        @SerializedName("reward")
        @Expose
        private String reward;
        /**
         * goal and reward are strings, so any numeric meaning is left to the reader.
         */
        @SerializedName("goal")
        @Expose
        private String goal;
        @SerializedName("content")
        @Expose
        private String content;
        @SerializedName("goalId")
        @Expose
        private int goalId;

        public String getContent() {
            return content;
        }

        public String getGoal() {
            return goal;
        }

        public int getGoalId() {
            return goalId;
        }

        public String getReward() {
            return reward;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setGoal(String goal) {
            this.goal = goal;
        }

        public void setGoalId(int goalId) {
            this.goalId = goalId;
        }

        public void setReward(String reward) {
            this.reward = reward;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

    /**
     * Prints the whole task, including its entries, as JSON.
     */
    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

}
