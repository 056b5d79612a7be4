/*
 * Holds a result code and the coin amount gained, and @Keep preserves it from shrinking.
 */
package chat.meme.inke.live.game_operate

import androidx.annotation.Keep

@Keep
data class GameGuideResult(var code: Long, var gotCoin: Long) {
}
