/*
 * Builds the request body for answering an incoming call. Each static factory calls the
 * constructor, which stores the caller uid and reads the current sequence id from CallChainHelper
 * once, at construction. The factory then sets acceptType to 1 for acceptCall, 2 for notNotifyCall
 * or 0 for refuseCall.
 */
package chat.meme.inke.p2pchat.model;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.p2pchat.CallChainHelper;

import com.google.gson.annotations.SerializedName;

public class AcceptCallRequestParams extends SecureParams {

    @SerializedName("callUid")
    public long callUid;
    @SerializedName("acceptType")
    public int acceptType;

    @SerializedName("seqId")
    String seqId;

    public AcceptCallRequestParams(long callUid) {
        this.callUid = callUid;
        seqId = CallChainHelper.getInstance().getSeqId();
    }

    public static AcceptCallRequestParams acceptCall(long callUid) {
        AcceptCallRequestParams params = new AcceptCallRequestParams(callUid);
        params.acceptType = 1;
        return params;
    }

    public static AcceptCallRequestParams notNotifyCall(long callUid) {
        AcceptCallRequestParams params = new AcceptCallRequestParams(callUid);
        params.acceptType = 2;
        return params;
    }

    public static AcceptCallRequestParams refuseCall(long callUid) {
        AcceptCallRequestParams params = new AcceptCallRequestParams(callUid);
        params.acceptType = 0;
        return params;
    }

    /**
     * A refused request, with acceptType 0, makes both this and isNotNotify return false.
     */
    public boolean isAccept() {
        return acceptType == 1;
    }

    public boolean isNotNotify() {
        return acceptType == 2;
    }
}
