/*
 * Request body sent by GiftRandomHomePresenter, carrying the random gift ids and the anchor id as
 * performUid.
 */
package chat.meme.inke.gift.random.model;

import androidx.annotation.Keep;

import chat.meme.inke.bean.parameter.SecureParams;

@Keep
public class RandomGiftReq extends SecureParams {
    private final long[] giftIds;
    private final long performUid;

    public RandomGiftReq(long[] giftIds, long performUid) {
        this.giftIds = giftIds;
        this.performUid = performUid;
    }
}
