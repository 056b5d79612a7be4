/*
 * Immutable item record with two coin amounts and their tags, an expiry string and an in-use flag.
 */
package chat.meme.inke.home.expiore.model

import androidx.annotation.Keep

@Keep
data class BigFansEnter(
    val buyId: Int,
    val desc: String,
    val expire: String,
    val gcoin: Int,
    val gtag: String,
    val isUse: Boolean,
    val mcoin: Int,
    val mtag: String,
    val pid: Int,
    val tag: String
)
