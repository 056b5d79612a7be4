/*
 * Describes one tab with tabId, nullable emojIds list, sorted nullable tabName map, type and
 * emojiType codes, buy flag, price and tabIcon.
 */
package chat.meme.inke.emoji.model

import androidx.annotation.Keep
import java.util.TreeMap

@Keep
data class EmojiTabModel(
        val tabId: Int,
        val emojIds: MutableList<Int>?,
        val tabName: TreeMap<String, String>?,
        val type: Int,
        val emojiType: Int,
        val buy: Boolean,
        val price: Int,
        val tabIcon: String?
)
