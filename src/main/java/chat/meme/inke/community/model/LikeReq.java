/*
 * Like request that also records whether a MePet like is included.
 */
package chat.meme.inke.community.model;

import androidx.annotation.Keep;

@Keep
public class LikeReq extends BaseLikeReq {
    private final boolean withMePet;

    /**
     * withMePet comes before type here, and the other values are passed on in the base
     * constructor's own order.
     */
    public LikeReq( long mCommunityId, long momentId, boolean withMePet, int type, long uid) {
        super(mCommunityId, momentId, type, uid);
        this.withMePet = withMePet;
    }
}
