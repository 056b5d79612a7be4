/*
 * Request parameters with a live ID and a user ID, sent by PaidRoomPresenter.cancelPayFee.
 */
package chat.meme.inke.live.paid

import androidx.annotation.Keep

import chat.meme.inke.bean.parameter.SecureParams

@Keep
data class CancelPayFeeParams(
        var liveId: Long,
        var uid: Long
): SecureParams()
