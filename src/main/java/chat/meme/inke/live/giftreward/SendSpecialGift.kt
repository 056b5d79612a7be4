/*
 * Holds stream and gift ids, the anchor and sender names, anchor level and portrait, a uid, and
 * the invisible and showAddFamily flags, kept by @Keep.
 */
package chat.meme.inke.live.giftreward

import androidx.annotation.Keep

@Keep
data class SendSpecialGift(val streamId: Long, val giftId: Long, val anchorNickName: String,
                           val nickName: String,
                           val anchorLevel: Integer, val anchorPortraitUrl: String,
                           val invisible: Boolean, val uid: Long, val showAddFamily:Boolean)
   {
}
