/*
 * Adds a list of receiver uids. The list has no @Expose, so a Gson limited to exposed fields omits
 * it, and the caller's list is stored as given rather than copied.
 */
package chat.meme.inke.bean.request;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public class SendGiftInBagBatchReq extends SendGiftInBagReq {
    public final List<Long> receiveUids;

    public SendGiftInBagBatchReq(long giftId, long number, long endTime, List<Long> receiveUids, String words) {
        super(giftId, number, endTime, words);
        this.receiveUids = receiveUids;
    }
}
