/*
 * Immutable like request carrying community, moment, type and user ids.
 */
package chat.meme.inke.community.model;

import androidx.annotation.Keep;

@Keep
public class BaseLikeReq {
    protected final long communityId;
    protected final long momentId;
    protected final long uid;
    protected final int type;

    /**
     * Arguments take type before uid, which is not the field order, so callers must match the
     * parameter order.
     */
    public BaseLikeReq( long communityId, long momentId, int type, long uid) {
        this.communityId = communityId;
        this.momentId = momentId;
        this.uid = uid;
        this.type = type;
    }
}
