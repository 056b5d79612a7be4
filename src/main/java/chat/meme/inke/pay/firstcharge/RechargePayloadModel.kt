/*
 * Immutable holder for two banner URLs, the passthrough key, the stage flag and two lists of
 * doubles. toString prints every field by name.
 */
package chat.meme.inke.pay.firstcharge

data class RechargePayloadModel(
        val roomBannerUrl: String?, //直播间banner
        val rechargeBannerUrl: String?, //我的页面banner
        val passthrough: String?,
        val stageFlag: String?,
        val enterEffect: ArrayList<Double>?,
        val messageBackgroud: ArrayList<Double>?
) {
    override fun toString(): String {
        return "RechargePayloadModel(roomBannerUrl=$roomBannerUrl, rechargeBannerUrl=$rechargeBannerUrl, passthrough=$passthrough, stageFlag=$stageFlag, enterEffect=$enterEffect, messageBackgroud=$messageBackgroud)"
    }
}
