/*
 * Parameters for liking a moment, with an optional pet flag.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SetLikeParams extends SecureParams {
    @Expose
    @SerializedName("momentId")
    private long momentId;
    @SerializedName("withMePet")
    private boolean withMePet;

    /**
     * Leaves withMePet false.
     */
    public SetLikeParams(long momentId) {
        this.momentId = momentId;
    }

    public SetLikeParams(long momentId, boolean withMePet) {
        this.momentId = momentId;
        this.withMePet = withMePet;
    }
}
