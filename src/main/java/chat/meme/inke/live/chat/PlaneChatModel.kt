/*
 * Immutable chat record holding content, an optional schema and a showToWho int, marked @Keep.
 */
package chat.meme.inke.live.chat

import androidx.annotation.Keep

@Keep
data class PlaneChatModel(val content: String,
                          val schema: String?,
                          val showToWho: Int)
