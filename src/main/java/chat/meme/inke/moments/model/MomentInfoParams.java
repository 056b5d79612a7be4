/*
 * Parameters that identify a moment by its author's uid and the moment id.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MomentInfoParams extends SecureParams {
    @Expose
    @SerializedName("momentId")
    private long momentId;
    @Expose
    @SerializedName("uid")
    private long uid;

    /**
     * Takes uid first, then momentId. This is the reverse of the other moment params here, and
     * both are longs, so a swap compiles silently.
     */
    public MomentInfoParams(long uid, long momentId) {
        this.uid = uid;
        this.momentId = momentId;
    }
}
