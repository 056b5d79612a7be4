package chat.meme.inke.im.envelope

import androidx.annotation.Keep

import java.io.Serializable

/**
 * Serializable pair of amount bounds plus an open flag.
 */
@Keep
data class RedEnvelopeModel(val minAmount: Int, val maxAmount: Int, val open: Boolean) : Serializable
