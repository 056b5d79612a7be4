package chat.meme.inke.home.game.bean

import androidx.annotation.Keep

@Keep
data class GameBannerInfo(
        val code: String,
        val coverUrl: String,
        val dataSource: String,
        val iconPosition: Int,
        val isDynamicPic: Int,
        val rank: Int,
        val schema: String,
        val subType: Int,
        val top: Int,
        val type: String
)
