package chat.meme.inke.home.game.bean

import androidx.annotation.Keep

/**
 * Pairs an integer type with an untyped list payload that readers must cast themselves.
 */
@Keep
data class GameTypeInfo(
        val list: Any,
        val type: Int
)
