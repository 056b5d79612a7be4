/*
 * Gson payload for sending a chat message: user id, text, optional reply text and an int success
 * flag.
 */
package app.nearby.payload;

import com.google.gson.annotations.SerializedName;

public class ChatSendRequest {

    @SerializedName("replyMsg")
    public String replyMsg;
    @SerializedName("uid")
    public long userId;
    @SerializedName("msg")
    public String msg;

    @SerializedName("sendSucc")
    public int sendSuccess;


    public ChatSendRequest(long userId, String msg, boolean success) {

        this.userId = userId;
        this.msg = msg;
        // The flag goes out as 1 or 0 rather than a JSON boolean, so true is sent as sendSucc 1.
        this.sendSuccess = success ? 1 : 0;
    }

}
