/*
 * Signed request to spin the wheel once or ten times. It carries the current stream, whether to
 * spend a coupon and the share-free value.
 */
package chat.meme.inke.manager.wheel;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.handler.RtmRoomManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LuckyDrawReq extends SecureParams {
    /**
     * 单抽
     */
    public static final int TYPE_ONE = 0;
    /**
     * 10连抽
     */
    public static final int TYPE_TEN = 1;

    @Expose
    @SerializedName("type")
    public int type;

    @Expose
    @SerializedName("streamId")
    public long streamId = RtmRoomManager.getStreamId();

    @Expose
    @SerializedName("useCoupon")
    public int useCoupon;

    @Expose
    @SerializedName("shareFree")
    public int shareFree;

    public LuckyDrawReq(int type, boolean useCoupon, int shareFree) {
        this.type = type;
        // Sent as 1 or 0 rather than as a JSON boolean.
        this.useCoupon = useCoupon ? 1 : 0;
        this.shareFree = shareFree;
    }
}
