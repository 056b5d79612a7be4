/*
 * A price list that may be null, alongside bbCoin and gameCoin totals held as Long.
 */
package chat.meme.inke.game.payment.model

import androidx.annotation.Keep

@Keep
data class GameCoinExchange(
        val priceList: List<GameCoin>?,
        val bbCoinTotal: Long,
        val gameCoinTotal: Long
)
