/*
 * Holds stream, gift and anchor ids with the anchor's level and portrait URL, kept by @Keep.
 */
package chat.meme.inke.live.giftreward

import androidx.annotation.Keep

@Keep
data class AnchorInvite(val streamId: Long, val giftId: Long, val anchorLevel: Integer, val anchorPortraitUrl: String,
                   val anchorUid: Long) {
}
