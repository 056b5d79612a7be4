/*
 * Wraps the list of room background image entries in one object.
 */
package chat.meme.inke.party.store.model

import androidx.annotation.Keep

@Keep
data class RoomBkImgResponse(val list: List<RoomBkImgModel>)
