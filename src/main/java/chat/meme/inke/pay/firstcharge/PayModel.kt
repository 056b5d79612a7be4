/*
 * Holds a nullable TreeMap from string keys to PayType, iterated in key order.
 */
package chat.meme.inke.pay.firstcharge

import androidx.annotation.Keep
import java.util.TreeMap

@Keep
data class PayModel(val channelPay: TreeMap<String, PayType>?)
