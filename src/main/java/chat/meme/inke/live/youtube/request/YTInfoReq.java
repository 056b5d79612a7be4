/*
 * Request parameters naming an anchor and a stream. Gson serializes them under "anchorId" and
 * "streamId"; @Expose marks both fields for serialization when Gson honours that annotation.
 */
package chat.meme.inke.live.youtube.request;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class YTInfoReq extends SecureParams {

    public YTInfoReq(long anchorId, long streamId) {
        this.anchorId = anchorId;
        this.streamId = streamId;
    }

    @SerializedName("anchorId")
    @Expose
    public long anchorId;

    @SerializedName("streamId")
    @Expose
    public long streamId;

}
