/*
 * Response pairing the game's ExtensionInfo with a flag saying whether the link entry is shown.
 */
package chat.meme.inke.game.schema

import androidx.annotation.Keep
import chat.meme.inke.game.in_room.model.ExtensionInfo

@Keep
data class GameLinkResponse(
        val enable: Boolean, /* 是否开启外链入口 */
        val gameInfo: ExtensionInfo
)
