/*
 * Immutable holder for three URL strings, a charged flag and an account string; @Keep stops code
 * shrinking from removing or renaming it.
 */
package chat.meme.inke.pay.model

import androidx.annotation.Keep

@Keep
data class IapGuideModel
(
        val bannerUrl: String,
        val backgroundUrl: String,
        val buttonUrl: String,
        val charged: Boolean,
        val account: String
)
