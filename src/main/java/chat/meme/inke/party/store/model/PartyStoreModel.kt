/*
 * Carries counts plus frame and room background resources for the party store.
 */
package chat.meme.inke.party.store.model

import androidx.annotation.Keep

@Keep
data class PartyStoreModel(val frameCnt: Int,
        val roomBkImgCnt: Int,
        val frame: ResourceModel,
        val roomBkImg: ResourceModel
)
