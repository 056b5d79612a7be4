/*
 * Adds an end time and the time zone offset, in seconds from LocaleHelper, to the base gift
 * request.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.utils.LocaleHelper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendGiftInBagReq extends BaseSendGiftInBagReq {
    @Expose
    @SerializedName("endTime")
    public final long endTime;
    @Expose
    @SerializedName("tzOffset")
    public final int tzOffset;


    public SendGiftInBagReq(long giftId, long number, long endTime, String words) {
        super(giftId, number, words);
        this.endTime = endTime;
        // The offset is captured at construction, so a zone change between building and sending
        // the request is not reflected.
        tzOffset = LocaleHelper.getTimeZoneOffsetSeconds();

    }
}
