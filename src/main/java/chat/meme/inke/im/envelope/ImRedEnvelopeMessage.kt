/*
 * Serializable envelope text and amount, read back from an intent extra by RedEnvelopInfoActivity.
 */
package chat.meme.inke.im.envelope

import androidx.annotation.Keep

import java.io.Serializable

@Keep
data class ImRedEnvelopeMessage(var content: String?, var amount: Int) : Serializable
