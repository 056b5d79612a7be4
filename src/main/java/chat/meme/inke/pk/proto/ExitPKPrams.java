/*
 * Exit-PK request that carries the stream id captured at construction and a mode that stays 0
 * unless the caller sets it.
 */
package chat.meme.inke.pk.proto;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.handler.RtmRoomManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ExitPKPrams extends SecureParams{
    @Expose
    @SerializedName("streamId")
    public long streamId = RtmRoomManager.getStreamId();

    @Expose
    @SerializedName("mode")
    public int mode;
}
