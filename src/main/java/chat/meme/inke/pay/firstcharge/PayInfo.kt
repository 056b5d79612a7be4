/*
 * Holds one optional payment model stored under the android field.
 */
package chat.meme.inke.pay.firstcharge

import androidx.annotation.Keep

@Keep
data class PayInfo(val android: PayModel?)
