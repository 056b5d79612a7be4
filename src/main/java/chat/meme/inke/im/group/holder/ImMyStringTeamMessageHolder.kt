/*
 * Binds an outgoing text message in a team chat row. The text is linkified and shown, the send
 * state switches between a progress bar and a fail icon, and the time header comes from the base
 * holder. Tapping the fail icon asks to resend, and a long press opens a copy/delete menu whose
 * choices MessageMenuCallback handles through the holder's current message.
 */
package chat.meme.inke.im.group.holder

import android.text.SpannableString
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.im.model.MsgStatusModel
import app.im.model.NimMessageModel
import app.model.ResourceHolderB
import app.util2.DisplayUtil
import chat.meme.inke.utils.CommonUtils
import chat.meme.inke.utils.LinkifyCompatFix
import chat.meme.inke.view.MeMePopWindow
import com.chika.live.R
import com.netease.nimlib.sdk.msg.model.IMMessage
import io.github.rockerhieu.emojicon.EmojiconTextView
import java.util.regex.Pattern
import org.greenrobot.eventbus.EventBus

class ImMyStringTeamMessageHolder(itemView: View) : ImTeamBaseMessageHolder(itemView) {

    private val failIcon: View = itemView.findViewById(R.id.msgFailIv)
    private val contentView: EmojiconTextView = itemView.findViewById(R.id.imContentTv)
    private val progressBar: ProgressBar = itemView.findViewById(R.id.msgProgress)

    init {
        failIcon.setOnClickListener { clickResend() }
        contentView.setOnLongClickListener { longClickContent(contentView) }
    }

    private fun longClickContent(view: TextView): Boolean {
        // Flags the text view under the im_content_tv tag before the menu opens.
        view.setTag(R.id.im_content_tv, true)
        val window = MeMePopWindow(itemView.context, arrayOf<String>(
                itemView.context.getString(R.string.copy),
                itemView.context.getString(R.string.delete)
        ), MessageMenuCallback(view, this@ImMyStringTeamMessageHolder))
        // The menu opens with BOTTOM gravity when the view's y exceeds the value from
        // DisplayUtil.getLongSide(), and with TOP otherwise.
        if (view.y > DisplayUtil.getLongSide()) {
            window.showAsDropDown(view, 0, 0, Gravity.BOTTOM)
        } else {
            window.showAsDropDown(view, 0, 0, Gravity.TOP)
        }
        return true
    }

    class MessageMenuCallback(private val view: TextView, private val holder: ImMyStringTeamMessageHolder) : MeMePopWindow.Callback {

        override fun onClick(which: Int) {
            // Choice 1 copies the view's current text, and choice 2 posts a ResourceHolderB
            // carrying the holder's message as it is when clicked; any other value is ignored.
            when (which) {
                1 ->CommonUtils. copyText(view.text.toString())
                2 -> {
                    EventBus.getDefault().post(ResourceHolderB(holder.message))
                }
            }
        }

        override fun onDismiss() {

        }
    }

    private fun updateSendStatus(messageContent: NimMessageModel<*>?) {
        if (messageContent == null) {
            return
        }
        // Only the three listed states change the views; any other status leaves the progress bar
        // and fail icon as the recycled row had them.
        val f = messageContent.statusValue
        if (f ==MsgStatusModel.STATUS_SENDING) {
            progressBar.visibility = View.VISIBLE
            failIcon.visibility = View.GONE
        } else if (f ==MsgStatusModel.STATUS_SUCCESS) {
            progressBar.visibility = View.GONE
            failIcon.visibility = View.GONE
        } else if (f ==MsgStatusModel.STATUS_FAIL) {
            progressBar.visibility = View.GONE
            failIcon.visibility = View.VISIBLE
        }
    }

    fun bindContent(messageContent: NimMessageModel<IMMessage?>, lastTimeStamp: Long) {
        message = messageContent
        // The shown text is taken from messageId, and a null value becomes an empty string.
        val content = messageContent.messageId
        val spannableString = SpannableString(if (content == null) "" else content)
        // Matches of http or https URLs become link spans; the filter accepts every match and the
        // transform keeps each URL unchanged.
        val gotLink = LinkifyCompatFix.addLinks(spannableString, Pattern.compile("(http|https)://[-a-zA-Z0-9@:%._\\+~#=]{1,256}\\.[a-zA-Z0-9()]{1,6}\\b([-a-zA-Z0-9()@:%_\\+.~#?&//=]*)"), null, { s, start, end ->
            true
        },
                { matcher, url ->
                    url
                })
        // Link movement is applied only when at least one link was found.
        if (gotLink) {
            LinkifyCompatFix.applyLinkMovement(contentView)
        }
        contentView.setText(spannableString)
        showTimeIfNeeded(lastTimeStamp, messageContent.createTime)
        updateSendStatus(messageContent)

    }
}
