/*
 * Bundles an online count with optional nested game lists, mall data and nearby lives, any of
 * which may be null.
 */
package chat.meme.inke.home.expiore.model

import androidx.annotation.Keep
import chat.meme.inke.home.game.bean.GameInfoBean
import chat.meme.inke.home.nearby.model.NearbyLive

@Keep
data class ExploreInfo(
    val onlineNum: Int,
    val gameInfo: List<List<GameInfoBean>>?,
    val mallInfo: MallInfo?,
    val nearByLiveList: List<NearbyLive>?
)
