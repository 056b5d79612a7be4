package chat.meme.inke.home.game.bean

import androidx.annotation.Keep

@Keep
data class GameMoreListInfoBean(
        val list: List<GameInfoBean>
)
