/*
 * One member record; isInvited and checked are mutable, and checked starts false.
 */
package chat.meme.inke.im.group.model

import androidx.annotation.Keep

@Keep
data class GroupUserInfo(
        val uid: String,
        val nick: String?,
        val portrait: String?,
        val gender: Int,
        var isInvited: Int,
        val ctime: String,
        var checked: Boolean = false
)
