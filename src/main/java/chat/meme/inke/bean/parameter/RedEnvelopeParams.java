/*
 * Request body naming a stream, a performer uid and a sender uid, serialized together with the
 * shared SecureParams fields; no id is checked, so 0 passes through as is.
 */
package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RedEnvelopeParams extends SecureParams {
    @Expose
    @SerializedName("streamId")
    private long streamId;

    @Expose
    @SerializedName("performer")
    private long performer;

    @Expose
    @SerializedName("from")
    private long from;

    public RedEnvelopeParams(long streamId, long performer, long from) {
        this.streamId = streamId;
        this.performer = performer;
        this.from = from;
    }
}
