/*
 * Decodes a wish-task reward reply holding the number of available tasks, a limit and one progress
 * entry per task. Each entry holds an action, a list of state integers, a task id, a current value
 * and a max value. The class declares its own code field next to the FpnnResponse base. The nested
 * TaskState prints itself as JSON for logging.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.FpnnResponse;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WishTaskAwardResponse extends FpnnResponse implements Serializable {

    /**
     * A named response code that callers can compare against code.
     */
    public static final int CODE_FORBIDDEN = 100014;

    @SerializedName("availableTasks")
    @Expose
    public int availableTasks;
    @SerializedName("limit")
    @Expose
    public int limit;
    @SerializedName("list")
    @Expose
    public List<TaskState> list;
    @SerializedName("code")
    @Expose
    public int code;

    /**
     * Gson can create the object through this no-arg constructor and then fill its fields.
     */
    public WishTaskAwardResponse() {

    }

    public int getAvailableTasks() {
        return availableTasks;
    }

    public List<TaskState> getList() {
        return list;
    }

    public void setAvailableTasks(int availableTasks) {
        this.availableTasks = availableTasks;
    }

    public void setList(List<TaskState> list) {
        this.list = list;
    }

    /**
     * Being static, TaskState can be created without an enclosing response instance, which Gson
     * needs when building list elements.
     */
    public static class TaskState {
        @SerializedName("action")
        @Expose
        public int action;
        @SerializedName("states")
        @Expose
        public List<Integer> states;
        @SerializedName("taskId")
        @Expose
        public int taskId;
        /**
         * value and maxValue are read together as progress, for example 3 of 5.
         */
        @SerializedName("value")
        @Expose
        public int value;
        @SerializedName("maxValue")
        @Expose
        public int maxValue;

        public List<Integer> getStates() {
            return states;
        }

        public int getTaskId() {
            return taskId;
        }

        public void setStates(List<Integer> states) {
            this.states = states;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        /**
         * Renders the entry as JSON through JsonUtils.
         */
        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

}
