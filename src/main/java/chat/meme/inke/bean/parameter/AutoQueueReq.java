/*
 * Request that switches automatic queueing on or off for a stream, encoding the boolean as a
 * number.
 */
package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AutoQueueReq extends StreamId {
    public AutoQueueReq(long streamId, boolean autoNext) {
        super(streamId);
        // Converts the boolean to the 1 or 0 the serialized field carries, for example true
        // becomes 1.
        this.autoQueue = autoNext ? 1 : 0;
    }

    @Expose
    @SerializedName("autoQueue")
    public long autoQueue;// 1 to queue automatically, 0 otherwise

}
