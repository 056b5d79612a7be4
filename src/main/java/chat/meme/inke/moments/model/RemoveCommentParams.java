/*
 * Parameters for deleting one comment, identified within its moment.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemoveCommentParams extends SecureParams {
    @Expose
    @SerializedName("commentId")
    private long commentId;
    @Expose
    @SerializedName("momentId")
    private long momentId;

    /**
     * momentId comes before commentId. Both are longs, so a swap compiles without error.
     */
    public RemoveCommentParams(long momentId, long commentId) {
        this.momentId = momentId;
        this.commentId = commentId;
    }
}
