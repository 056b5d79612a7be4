/*
 * Holds the fields shared by the gift-sending requests in this package. The gift id, count and
 * words are fixed at construction. The stream, recipient, type and moment ids are set later
 * through setters and stay 0 if no setter is called. Because it extends SecureParams, every
 * subclass also carries whatever that class provides.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseSendGiftInBagReq extends SecureParams {

    @Expose
    @SerializedName("giftId")
    public final long giftId;
    @Expose
    @SerializedName("number")
    public final long number;
    @Expose
    @SerializedName("words")
    public final String words;

    /**
     * These four fields are public and mutable, unlike the final ones above, so a caller can also
     * assign them directly instead of through the setters.
     */
    @Expose
    @SerializedName("streamId")
    public long streamId;
    @Expose
    @SerializedName("toUid")
    public long toUid;
    @Expose
    @SerializedName("type")
    public int type;
    @Expose
    @SerializedName("momentId")
    public long momentId;

    public BaseSendGiftInBagReq(long giftId, long number, String words) {
        this.giftId = giftId;
        this.number = number;
        this.words = words;
    }

    public void setMomentId(long momentId) {
        this.momentId = momentId;
    }

    public void setStreamId(long streamId) {
        this.streamId = streamId;
    }

    public void setToUid(long toUid) {
        this.toUid = toUid;
    }

    public void setType(int type) {
        this.type = type;
    }
}
