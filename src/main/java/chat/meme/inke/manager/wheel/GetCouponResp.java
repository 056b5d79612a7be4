/*
 * Gson response holding the coupon counts for a single draw and for a ten-draw; a missing key
 * leaves its count at 0.
 */
package chat.meme.inke.manager.wheel;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetCouponResp extends FpnnResponse {

    @Expose
    @SerializedName("singleCoupon")
    public long singleCoupon;//1次抽奖的折扣券

    @Expose
    @SerializedName("tenCoupon")
    public long tenCoupon;//10次抽奖的折扣券

}
