package chat.meme.inke.home.game.bean

import androidx.annotation.Keep

/**
 * Holds one recommended game entry, with its game id, animation and effect urls, enable flag,
 * weight, region, and begin and end values.
 */
@Keep
data class GameRecommendInfo(
        val animationUrl: String,
        val beginAt: Int,
        val ctime: Int,
        val effectUrl: String,
        val enable: Int,
        val endAt: Int,
        val gameId: String,
        val id: Int,
        val mtime: Int,
        val region: String,
        val weight: Int
)
