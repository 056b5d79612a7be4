/*
 * Holds the live id, prop id and comment for one prop message request as final fields set once in
 * the constructor, on top of SecureParams.
 */
package chat.meme.inke.prop.model;

import androidx.annotation.Keep;

import chat.meme.inke.bean.parameter.SecureParams;

@Keep
public class SendPropMsgReq extends SecureParams {

    private final long liveId;
    private final long propId;
    private final String comment;

    public SendPropMsgReq(long liveId, long propId, String comment) {
        this.liveId = liveId;
        this.propId = propId;
        this.comment = comment;
    }
}
