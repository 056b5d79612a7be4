/*
 * Paging parameters for a moments feed, sent with offset, count and a video flag.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MomentsRequestParams extends SecureParams {
    @Expose
    @SerializedName("count")
    private long count;
    @Expose
    @SerializedName("offset")
    private long offset;
    /**
     * Always sent as 1, since no constructor or setter changes it.
     */
    @Expose
    @SerializedName("withVideo")
    private int withVideo = 1;

    public MomentsRequestParams(long offset, long count) {
        this.offset = offset;
        this.count = count;
    }
}
