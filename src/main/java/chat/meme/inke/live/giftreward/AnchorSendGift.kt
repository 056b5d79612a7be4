/*
 * Holds stream, gift and anchor ids with the anchor's portrait URL, kept by @Keep.
 */
package chat.meme.inke.live.giftreward

import androidx.annotation.Keep

@Keep
data class AnchorSendGift(val streamId: Long, val giftId: Long, val anchorPortraitUrl: String,
                   val anchorUid: Long) {
}
