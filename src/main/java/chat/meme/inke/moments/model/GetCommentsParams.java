/*
 * Parameters for fetching a page of comments on one moment. The id, offset and count are fixed at
 * construction, and a pet flag is set by default.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetCommentsParams extends SecureParams {
    @Expose
    @SerializedName("count")
    private int count;
    @Expose
    @SerializedName("momentId")
    private long momentId;
    @Expose
    @SerializedName("offset")
    private long offset;
    @SerializedName("needMePet")
    private boolean needMePet = true;

    public GetCommentsParams(long momentId, long offset, int count) {
        this.momentId = momentId;
        this.offset = offset;
        this.count = count;
    }
}
