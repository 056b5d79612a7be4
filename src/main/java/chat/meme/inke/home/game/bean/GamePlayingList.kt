package chat.meme.inke.home.game.bean

import androidx.annotation.Keep

/**
 * Row of the games tab listing the games the user is playing now.
 */
@Keep
class GamePlayingList {
    var gameList: MutableList<GameInfoBean> = ArrayList()
}
