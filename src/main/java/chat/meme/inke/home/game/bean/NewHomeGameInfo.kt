/*
 * Carries home game data; only the type list and the spread URL may be null.
 */
package chat.meme.inke.home.game.bean

import androidx.annotation.Keep

@Keep
data class NewHomeGameInfo(
    val curValidGameIds: List<String>,
    val gameRecommendList: List<Any>,
    val list: List<GameTypeInfo>?,
    val spreadGameUrl: String?
)
