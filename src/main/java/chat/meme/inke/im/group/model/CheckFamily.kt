/*
 * Holds expireTime and time values plus an optional maxShowDays count.
 */
package chat.meme.inke.im.group.model

import androidx.annotation.Keep

@Keep
data class CheckFamily(
        val expireTime: Long,
        val time: Long,
        val maxShowDays: Int?
)
