/*
 * Request holding a frame id, a stream id and a right id, where both ids may be null.
 */
package chat.meme.inke.party.store.model

import androidx.annotation.Keep

@Keep
data class DressUpRequest(
        var frameId: Int?,
        val streamId: Long,
        val rightId: Int?
)
