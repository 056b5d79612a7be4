package chat.meme.inke.home.expiore.model

import androidx.annotation.Keep

/** 卡片房-中奖用户*/
@Keep
data class WinUserInfo (
    val awardCount: Int, // 用户可获得奖金
    val isInvisible: Int, // 0 不隐身 1隐身
    val nick: String,
    val portrait: String
)
