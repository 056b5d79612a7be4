/*
 * Recharge dialog payload: the banner reads generalRecharge.recharged to decide hiding and
 * payinfo.android.channelPay to pick products and the payment channel.
 */
package chat.meme.inke.pay.firstcharge

import androidx.annotation.Keep

@Keep
data class RechargeDialogResponse(
        val bannerUrl: String?,
        val picUrl: String?,
        val firstRecharge: Boolean, //是否是首充
        val generalRecharge: GeneralRecharge?,
        val payinfo: PayInfo?
) {
    override fun toString(): String {
        return "RechargeDialogResponse(bannerUrl=$bannerUrl, picUrl=$picUrl, firstRecharge=$firstRecharge, generalRecharge=$generalRecharge, payinfo=$payinfo)"
    }
}
