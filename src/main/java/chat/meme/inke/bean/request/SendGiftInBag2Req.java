/*
 * Extends the end-time gift request with a guestUid fixed at construction. The other arguments go
 * straight to the parent constructor.
 */
package chat.meme.inke.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendGiftInBag2Req extends SendGiftInBagReq {
    @Expose
    @SerializedName("guestUid")
    public final long guestUid;

    public SendGiftInBag2Req(long giftId, long number, long endTime, long guestUid, String words) {
        super(giftId, number, endTime, words);
        this.guestUid = guestUid;
    }
}
