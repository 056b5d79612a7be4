/*
 * Request body carrying one stream id, serialized under the JSON key streamId.
 */
package chat.meme.inke.p2pchat.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.SerializedName;

public class BalanceCheckRequestParams extends SecureParams {
    @SerializedName("streamId")
    public long streamId;

    public BalanceCheckRequestParams(long streamId) {
        this.streamId = streamId;
    }
}
