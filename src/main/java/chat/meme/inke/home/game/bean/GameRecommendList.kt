package chat.meme.inke.home.game.bean

import androidx.annotation.Keep
import java.util.ArrayList

/**
 * Holds a mutable list of GameInfoBean groups that starts empty rather than null.
 */
@Keep
class GameRecommendList {
    var list: MutableList<List<GameInfoBean>> = ArrayList()
}
