/*
 * Gson-mapped coupon response; P2pRetrieveCouponPresenter reads only its inherited return code.
 */
package chat.meme.inke.p2pchat.coupon;

import chat.meme.inke.bean.response.CodeFpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class P2pCouponInfo extends CodeFpnnResponse{

    @SerializedName("type")
    @Expose
    public int type;

    @SerializedName("endtime")
    @Expose
    public long endtime;  //到期日期
}
