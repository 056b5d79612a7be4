/*
 * Names team tid and member ids to remove; msg and attach nullable.
 */
package chat.meme.inke.im.group.model

import androidx.annotation.Keep

@Keep
data class KickMemberReq(val tid: String, val members: List<String>, val msg: String?, val attach: String?)
