/*
 * Holds a changeable order ID together with a read-only list of game mall items.
 */
package chat.meme.inke.home.expiore.model

import androidx.annotation.Keep
import chat.meme.inke.shop.bean.GameMallListResp

@Keep
data class MallUserBigFansEnterInfo(
    var orderId: String,
    val list: List<GameMallListResp.GameMallItem>
)
