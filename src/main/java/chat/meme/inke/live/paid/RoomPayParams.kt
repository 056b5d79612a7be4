/*
 * Request parameters with a fee and a stream ID, sent by PaidRoomPresenter.roomPayFee.
 */
package chat.meme.inke.live.paid

import androidx.annotation.Keep

import chat.meme.inke.bean.parameter.SecureParams

@Keep
data class RoomPayParams(
        val payFee: Int,
        val streamId: Long
): SecureParams()
