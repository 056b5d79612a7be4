/*
 * Vote query parameters extending SecureParams: the constructor sets streamId and perfromUid,
 * which Gson writes under exactly those keys because of @SerializedName with @Expose.
 */
package chat.meme.inke.operate_activity.vote;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetVoteReq extends SecureParams {

    @SerializedName("streamId")
    @Expose
    public long streamId;

    @SerializedName("perfromUid")
    @Expose
    public long perfromUid;

    public GetVoteReq(long streamId, long perfromUid) {
        this.streamId = streamId;
        this.perfromUid = perfromUid;
    }
}
