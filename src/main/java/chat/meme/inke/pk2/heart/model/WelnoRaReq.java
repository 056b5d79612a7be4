/*
 * Adds a further stream id to the opponent user id and stream id inherited from
 * HeartBaseInviteReq.
 */
package chat.meme.inke.pk2.heart.model;

import androidx.annotation.Keep;

@Keep
public class WelnoRaReq extends HeartBaseInviteReq {
    public long streamId;

    public WelnoRaReq(long oppUid, long oppStreamId, long streamId) {
        super(oppUid, oppStreamId);
        this.streamId = streamId;
    }
}
