/*
 * Pairs a team tid with an attach string that cannot be null.
 */
package chat.meme.inke.im.group.model

import androidx.annotation.Keep

@Keep
data class LeaveGroupReq(val tid: String, val attach: String)
