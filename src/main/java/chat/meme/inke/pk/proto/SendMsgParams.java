/*
 * Request that sends a text message, with the stream id read from RtmRoomManager when the object
 * is built.
 */
package chat.meme.inke.pk.proto;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.handler.RtmRoomManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendMsgParams extends SecureParams {
    @Expose
    @SerializedName("msg")
    public String msg;

    @Expose
    @SerializedName("streamId")
    public long streamId = RtmRoomManager.getStreamId();


    public SendMsgParams(String msg) {
        // Stored as given, null included.
        this.msg = msg;
    }
}
