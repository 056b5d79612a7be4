/*
 * Request body for the set-password call: opt 0 removes the password, other values set `pwd`.
 */
package chat.meme.inke.live.pwd

import androidx.annotation.Keep
import chat.meme.inke.bean.parameter.SecureParams

@Keep
data class SetPwd(
        val uid: Long,
        val liveId: Long,
        val opt: Int,
        val pwd: String?
) : SecureParams()
