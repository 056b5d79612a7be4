/*
 * One price option: its coin amounts, its value, its first-purchase value and a first-buy flag.
 */
package chat.meme.inke.game.payment.model

import androidx.annotation.Keep

@Keep
data class GameCoin(
        val priceId: Int,
        val bbCoin: Int,
        val gameCoin: Int,
        val value: Float,
        val firstValue: Float,
        val firstBuy: Boolean
)
