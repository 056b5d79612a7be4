/*
 * Mall data pairing an order id with optional item and user-background lists; both lists may be
 * null.
 */
package chat.meme.inke.home.expiore.model

import androidx.annotation.Keep
import chat.meme.inke.shop.bean.GameMallListResp

@Keep
data class MallInfo(
    val bigFansEnters: List<GameMallListResp.GameMallItem>?,
    val orderId: String,
    val userBackgrounds: List<GameMallListResp.UserBackgroundInfo>?//用户背景
)
