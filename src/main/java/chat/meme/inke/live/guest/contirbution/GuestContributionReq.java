/*
 * Request parameters for the guest contribution call, holding the stream id and guest id; the
 * private constructor leaves create as the only way to build one.
 */
package chat.meme.inke.live.guest.contirbution;

import androidx.annotation.Keep;

import chat.meme.inke.bean.parameter.SecureParams;

@Keep
public class GuestContributionReq extends SecureParams {
    private final long streamId;
    private final long guestId;

    private GuestContributionReq(long streamId, long guestId) {
        this.streamId = streamId;
        this.guestId = guestId;
    }

    public static GuestContributionReq create(long streamId, long guestId) {
        return new GuestContributionReq(streamId, guestId);
    }
}
