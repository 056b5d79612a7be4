/*
 * Describes one room background image with its type and an optional, mutable expiry.
 */
package chat.meme.inke.party.store.model

import androidx.annotation.Keep

@Keep
data class RoomBkImgModel(val img: String, val type: Int, var expire: Long?)
