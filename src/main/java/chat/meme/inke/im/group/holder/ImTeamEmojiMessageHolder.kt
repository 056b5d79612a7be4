/*
 * Binds a team emoji message: it shows the time header, then looks up the emoji's resources by id
 * and loads their pic2 image, falling back to a bundled drawable.
 */
package chat.meme.inke.im.group.holder

import android.text.TextUtils
import android.view.View
import app.im.model.EmojiMessageModel
import app.im.model.NimMessageModel
import chat.meme.inke.im.viewholders.ImBaseMessageHolder
import chat.meme.inke.operate_activity.LiveRoomResourceHelper
import chat.meme.inke.party.live.model.PartyEmojResListResp
import com.chika.live.R
import com.facebook.drawee.view.SimpleDraweeView
import com.fenvonor.meme.common.image.ImageLoader

class ImTeamEmojiMessageHolder(itemView: View) : ImBaseMessageHolder(itemView) {
    private val emojiView: SimpleDraweeView = itemView.findViewById(R.id.emojiIconView)

    fun bindEmojiMessage(messageContent: NimMessageModel<*>, lastTimeStamp: Long) {
        message = messageContent
        updateTimer(lastTimeStamp, messageContent.createTime)
        val attach = messageContent.attachment2
        // An attachment of any other type loads no image, and a null emojiMessage returns early;
        // in both cases the view keeps its earlier image.
        if (attach is EmojiMessageModel) {
            val emoji = attach.emojiMessage
            if (emoji == null) {
                return
            }
            val resList: PartyEmojResListResp.EmojiResList? = LiveRoomResourceHelper.getInstance().getEmojiResList(emoji.emojId)
            // Falls back when no resource list exists for the id or its pic2 is null or empty.
            if (resList != null && !TextUtils.isEmpty(resList.pic2)) {
                ImageLoader.with(emojiView).load(resList.pic2)
            } else {
                ImageLoader.with(emojiView).loadResource(R.drawable.mepet_img_success)
            }
        }
    }
}
