package chat.meme.inke.home.expiore.model

import androidx.annotation.Keep
import chat.meme.inke.home.nearby.model.NearbyLive

/**
 * description ： 探索页附近直播数据类型
 */
@Keep
data class ExploreNearbyLiveInfo(
    var list: List<NearbyLive>?
)
