/*
 * Periodic keep-alive parameters for a stream, stamped with the construction time. A public caster
 * flag can be set after construction.
 */
package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HeartBeatParams extends SecureParams {

    @Expose
    @SerializedName("streamId")
    public long streamId;

    @Expose
    @SerializedName("time")
    @Deprecated
    private long timestamp;

    @SerializedName("isCaster")
    public boolean isCaster;

    public HeartBeatParams(long streamId) {
        this.streamId = streamId;
        // Milliseconds since the epoch, taken once when the object is built.
        this.timestamp = System.currentTimeMillis();
    }
}
