/*
 * Parameters for fetching a page of users who liked a moment. All four values are fixed at
 * construction.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LikeUsersParams extends SecureParams {
    @Expose
    @SerializedName("count")
    private int count;
    @Expose
    @SerializedName("momentId")
    private long momentId;
    @Expose
    @SerializedName("offset")
    private long offset;
    @Expose
    @SerializedName("uid")
    private long uid;

    /**
     * The argument order is momentId, offset, count, uid. The three longs can be swapped without a
     * compile error, so keep the order when calling.
     */
    public LikeUsersParams(long momentId, long offset, int count, long uid) {
        this.momentId = momentId;
        this.offset = offset;
        this.count = count;
        this.uid = uid;
    }
}
