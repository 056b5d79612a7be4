/*
 * Request for a PK's info. It sends pkId, the stream id captured at construction, and a
 * pkSupported value fixed at 8 that has no setter.
 */
package chat.meme.inke.pk.proto;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.handler.RtmRoomManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetPKInfoParams extends SecureParams {
    // 用来标记客户端支持的pk
    @Expose
    @SerializedName("pkSupported")
    private int pkSupported = 8;

    /**
     * Stays 0 unless assigned.
     */
    @Expose
    @SerializedName("pkId")
    public long pkId;

    @Expose
    @SerializedName("streamId")
    public long streamId = RtmRoomManager.getStreamId();
}
