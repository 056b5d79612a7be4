/*
 * Immutable request naming a stream and a user to remove from it, sent with the secure parameters
 * inherited from SecureParams.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TickUserOutReq  extends SecureParams {


    @Expose
    @SerializedName("streamId")
    public final long streamId;

    @Expose
    @SerializedName("uid")
    public final long uid;

    @Expose
    @SerializedName("kickType")
    public final int kickType;

    /**
     * kickType is 0 when isTickOutLive is true and 1 when it is false; for example, passing false
     * sends kickType 1.
     */
    public TickUserOutReq(long streamId, long uid, boolean isTickOutLive) {
        this.streamId = streamId;
        this.uid = uid;
        this.kickType = !isTickOutLive ? 1 : 0;
    }

}
