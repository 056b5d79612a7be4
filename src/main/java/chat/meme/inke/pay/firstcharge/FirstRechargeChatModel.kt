/*
 * Kept data record of a user's id, nickname, message background and level.
 */
package chat.meme.inke.pay.firstcharge

import androidx.annotation.Keep

@Keep
data class FirstRechargeChatModel(
    val uid:Long,
    val nickName: String?,
    val messageBackground: Int,
    val level: Int
)
