package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.handler.RtmRoomManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetVersionStatusRequest extends SecureParams {
    /**
     * This is read from RtmRoomManager when the instance is created, not when it is sent.
     */
    @Expose
    @SerializedName("streamId")
    public long streamId = RtmRoomManager.getStreamId();
}
