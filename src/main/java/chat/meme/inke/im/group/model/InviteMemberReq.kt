/*
 * Carries a tid, a list of member strings, and optional msg and attach values.
 */
package chat.meme.inke.im.group.model

import androidx.annotation.Keep

@Keep
data class InviteMemberReq(val tid: String, val members: List<String>, val msg: String?, val attach: String?)
