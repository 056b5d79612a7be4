/*
 * Groups banners, nearby and recommended user lists, and an online count into one value whose
 * properties cannot be reassigned.
 */
package chat.meme.inke.home.expiore.model

import androidx.annotation.Keep
import chat.meme.inke.home.banner.BannerBean

@Keep
data class NearbyInfo(
    val banners: List<BannerBean>,
    val list: List<NearbyListInfo>,
    val recommendList: List<NearbyListInfo>,
    val onlineNum: Int
)
