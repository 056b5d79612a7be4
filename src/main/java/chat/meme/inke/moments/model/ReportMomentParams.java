/*
 * Parameters for reporting a moment, naming the moment and its author.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportMomentParams extends SecureParams {
    @Expose
    @SerializedName("authorUid")
    private long authorUid;
    @Expose
    @SerializedName("momentId")
    private long momentId;

    /**
     * momentId comes first, then authorUid. Both are longs, so swapping them goes unnoticed by the
     * compiler.
     */
    public ReportMomentParams(long momentId, long authorUid) {
        this.momentId = momentId;
        this.authorUid = authorUid;
    }
}
