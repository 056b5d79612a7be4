/*
 * Carries the integer code returned by family modify and dress requests.
 */
package chat.meme.inke.family.model

import androidx.annotation.Keep

@Keep
data class FamilyCommBean(val code:Int)
