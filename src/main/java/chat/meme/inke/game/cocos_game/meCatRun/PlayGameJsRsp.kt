/*
 * Pairs a method name string with its GameInfo parameters.
 */
package chat.meme.inke.game.cocos_game.meCatRun

import androidx.annotation.Keep

@Keep
data class PlayGameJsRsp(
    val method: String,
    val params: GameInfo)
