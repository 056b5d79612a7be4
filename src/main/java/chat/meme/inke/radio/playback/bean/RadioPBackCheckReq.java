/*
 * Request body holding one stream id, set once in the constructor, for checking a playback
 * recording.
 */
package chat.meme.inke.radio.playback.bean;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RadioPBackCheckReq extends SecureParams {
    @Expose
    @SerializedName("streamId")
    public long streamId;

    public RadioPBackCheckReq(long streamId) {
        this.streamId = streamId;
    }
}
