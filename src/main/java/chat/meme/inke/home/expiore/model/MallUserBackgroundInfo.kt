package chat.meme.inke.home.expiore.model

import androidx.annotation.Keep
import chat.meme.inke.shop.bean.GameMallListResp

/**
 * 商店用户背景
 */
@Keep
data class MallUserBackgroundInfo(
    var orderId: String,
    val list: List<GameMallListResp.UserBackgroundInfo>
)
