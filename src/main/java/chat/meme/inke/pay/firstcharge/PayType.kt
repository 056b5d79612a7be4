/*
 * Carries a single product id string for one payment type.
 */
package chat.meme.inke.pay.firstcharge

import androidx.annotation.Keep

@Keep
data class PayType(val product_id: String)
