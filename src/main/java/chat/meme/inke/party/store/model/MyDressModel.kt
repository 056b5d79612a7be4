/*
 * Owned frames and room backgrounds; either list may be null.
 */
package chat.meme.inke.party.store.model

import androidx.annotation.Keep

@Keep
data class MyDressModel(
        val frameList: List<DressItemModel>?,
        val roomBkImgList: List<DressItemModel>?
)
