/*
 * Holds a response that extends JavaBaseResponse with three nullable mutable lists: emoji items,
 * and frame and bkImg picture resources.
 */
package chat.meme.inke.emoji.model

import androidx.annotation.Keep
import chat.meme.inke.responsep.JavaBaseResponse

@Keep
data class EmojResListResp(

        val emojResList: MutableList<EmojiItemModel>?,

        val frameResList: MutableList<PicResModel>?,

        val bkImgResList: MutableList<PicResModel>?
) : JavaBaseResponse()
