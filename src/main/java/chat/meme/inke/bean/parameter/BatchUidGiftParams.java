/*
 * Gift-sending parameters aimed at several recipients at once, extending GiftParams with a list of
 * receiver uids.
 */
package chat.meme.inke.bean.parameter;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class BatchUidGiftParams extends GiftParams {
    public List<Long> receiveUids;

    public BatchUidGiftParams(long streamId, long giftId, long combo, boolean isFirst, int count, long
            comboId,
                              int isRandomGift, int randomCount, List<Long> receiveUid) {
        // guestUid is fixed at 0 because the recipients travel in receiveUids. The list reference
        // is stored directly, so later changes to the caller's list show up here.
        super(0, streamId, giftId, combo, isFirst, count, comboId, isRandomGift, randomCount);
        this.receiveUids = receiveUid;
    }
}
