/*
 * Data holder for a nullable integer flag and nullable message, annotated @Keep.
 */
package chat.meme.inke.game.in_room.model

import androidx.annotation.Keep

@Keep
data class CloseGameResponse(val isShowChar: Int?, val msg: String?)
