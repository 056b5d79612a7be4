/*
 * Result of sending a gift, built on FpnnResponse and also implementing NodeExtension. It maps a
 * transaction id, counts, effect flags, the gift id actually used, the uids that received the gift
 * and a new level from the reply.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.gift.show.NodeExtension;
import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SentGiftInfo extends FpnnResponse implements NodeExtension {

    @Expose
    @SerializedName("transId")
    public String transId;
    @Expose
    @SerializedName("newCount")
    public int newCount;
    @Expose
    @SerializedName("animation")
    public int animation;
    @Expose
    @SerializedName("boom")
    public int boom;
    @Expose
    @SerializedName("danmaku")
    public int danmaku;

    @Expose
    @SerializedName("actualGiftId")
    public long actualGiftId;

    @SerializedName("receiveOkUids")
    @Expose
    public List<Long> receiveOkUids;

    @SerializedName("newLevel")
    @Expose
    public int newLevel;

    public int bufferTime;
    public int superBufferTime;
    @SerializedName("needCount")
    public boolean needCount;
}
