/*
 * Request for claiming a task award, adding task, device and user ids to SecureParams.
 */
package chat.meme.inke.task.user_task.model;

import androidx.annotation.Keep;

import chat.meme.inke.bean.parameter.SecureParams;

@Keep
public class TaskAwardReq extends SecureParams {

    public long taskId;
    public String deviceId;
    public long uid;

}
