/*
 * Request for one page of a moment's gifts. It is serialized with the momentId, count and
 * startOffset keys, and the page size defaults to 20 from offset 0.
 */
package chat.meme.inke.moments.gift.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MomentGiftRequest extends SecureParams {
    @Expose
    @SerializedName("momentId")
    private long momentId;
    /**
     * Sent under the key "count". Unless setFetchCount changes it, a page holds 20.
     */
    @Expose
    @SerializedName("count")
    private int fetchCount = 20;
    /**
     * Sent as "startOffset". It starts at 0, meaning the first page, and callers move it forward
     * for later pages.
     */
    @Expose
    @SerializedName("startOffset")
    private int offset = 0;

    public int getFetchCount() {
        return this.fetchCount;
    }

    public long getMomentId() {
        return this.momentId;
    }

    public int getOffset() {
        return this.offset;
    }

    public void setFetchCount(int fetchCount) {
        this.fetchCount = fetchCount;
    }

    public void setMomentId(long momentId) {
        this.momentId = momentId;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }
}
