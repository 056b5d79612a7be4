/*
 * Mutable record pairing a nullable recharged flag with a stage flag string.
 */
package chat.meme.inke.pay.firstcharge

import androidx.annotation.Keep

@Keep
data class GeneralRecharge(var recharged: Boolean?, var stageFlag: String)
