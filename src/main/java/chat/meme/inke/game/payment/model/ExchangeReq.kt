/*
 * Mutable exchange request: a user, a price id, and game and stream ids that may be null.
 */
package chat.meme.inke.game.payment.model

import androidx.annotation.Keep

@Keep
data class ExchangeReq(
        var uid: Long,
        var priceId: Int,
        var gameId: Int?,
        var streamId: Long?
)
