/*
 * Request body listing the stream ids of playback recordings to delete; the constructor stores the
 * given array reference and it is serialized under streamIds.
 */
package chat.meme.inke.radio.playback.bean;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RadioPBackDelReq extends SecureParams {
    @Expose
    @SerializedName("streamIds")
    public Object[] streamIds;

    public RadioPBackDelReq(Object[] streamIds) {
        this.streamIds = streamIds;
    }
}
