/*
 * Request body naming one goal of one wish task by taskId and goalId, sent with the secure
 * parameters from SecureParams.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WishTaskAwardRequest extends SecureParams {

    @Expose
    @SerializedName("taskId")
    public int taskId;

    @Expose
    @SerializedName("goalId")
    public int goalId;

    /**
     * Both ids are stored as given with no range check.
     */
    public WishTaskAwardRequest(int taskId, int goalId) {
        this.taskId = taskId;
        this.goalId = goalId;
    }

}
