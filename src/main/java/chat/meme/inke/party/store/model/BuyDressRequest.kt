/*
 * Buy request: item id, type (0 frame, 1 background) and room stream.
 */
package chat.meme.inke.party.store.model

import androidx.annotation.Keep

@Keep
data class BuyDressRequest(
        val id: Int,
        val type: Int,
        val streamId: Long?
)
