/*
 * Wraps a nullable list of GroupUserInfo member records.
 */
package chat.meme.inke.im.group.model

import androidx.annotation.Keep

@Keep
data class FamilyUsers(
        val list: List<GroupUserInfo>?
)
