package chat.meme.inke.pk.reserve;

import chat.meme.inke.bean.parameter.SecureParams;

/**
 * Body of joinReservePk / noJoinReservePk.
 */
public class ReservePKReq extends SecureParams {
    public long streamId;
}
