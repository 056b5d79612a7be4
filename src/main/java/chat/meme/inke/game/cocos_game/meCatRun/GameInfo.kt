/*
 * Holds a game message model together with a rival id stored as a Long.
 */
package chat.meme.inke.game.cocos_game.meCatRun

import androidx.annotation.Keep
import chat.meme.inke.game.chat.ImGameMessageModel

@Keep
data class GameInfo(val gameInfo: ImGameMessageModel, val rival: Long)
