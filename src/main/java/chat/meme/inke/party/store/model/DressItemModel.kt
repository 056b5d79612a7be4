/*
 * One owned item with id, expiry, in-use flag and right id.
 */
package chat.meme.inke.party.store.model

import androidx.annotation.Keep

@Keep
data class DressItemModel(
        val id: Int,
        var expire: Long,
        val use: Boolean?,
        val rightId: Int
)
