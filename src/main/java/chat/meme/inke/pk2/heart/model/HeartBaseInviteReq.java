/*
 * Request parameters naming an opponent by user id and stream id; subclasses extend it with
 * further fields.
 */
package chat.meme.inke.pk2.heart.model;

import androidx.annotation.Keep;

import chat.meme.inke.bean.parameter.SecureParams;

@Keep
public class HeartBaseInviteReq extends SecureParams {
    public long oppStreamId;
    public long oppUid;

    public HeartBaseInviteReq(long oppUid, long oppStreamId) {
        this.oppStreamId = oppStreamId;
        this.oppUid = oppUid;
    }
}
