/*
 * Wraps a nullable mutable list of EmojiTabModel entries under emojTabs.
 */
package chat.meme.inke.emoji.model

import androidx.annotation.Keep

@Keep
data class EmojiTabs(
        val emojTabs: MutableList<EmojiTabModel>?
)
