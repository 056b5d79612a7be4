/*
 * Describes one emoji entry with Int id and type, four nullable picture strings, and two nullable
 * TreeMaps whose keys stay sorted.
 */
package chat.meme.inke.emoji.model

import androidx.annotation.Keep
import java.util.TreeMap

@Keep
data class EmojiItemModel(
        val id: Int,
        val pic1: String?,
        val pic2: String?,
        val pic3: String?,
        val pic4: String?,
        val type: Int,
        val name: TreeMap<String, String>?,
        val sendCon: TreeMap<String, String>?
)
