/*
 * Request body for cancelling a call. The constructor stores the performer uid and reads the
 * sequence id from CallChainHelper once, at construction, not when the body is serialized.
 */
package chat.meme.inke.p2pchat.model;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.p2pchat.CallChainHelper;

import com.google.gson.annotations.SerializedName;

public class CancelCallRequestParams extends SecureParams {

    @SerializedName("performUid")
    long performUid;

    @SerializedName("seqId")
    String seqId;

    public CancelCallRequestParams(long performUid) {
        this.performUid = performUid;
        seqId = CallChainHelper.getInstance().getSeqId();
    }
}
