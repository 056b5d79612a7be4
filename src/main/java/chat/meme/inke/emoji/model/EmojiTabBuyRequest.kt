/*
 * Carries only a tabId, the single Int field of this request.
 */
package chat.meme.inke.emoji.model

import androidx.annotation.Keep

@Keep
data class EmojiTabBuyRequest(
        val tabId: Int
)
