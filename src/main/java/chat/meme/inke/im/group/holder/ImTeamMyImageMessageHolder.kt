/*
 * Binds an outgoing image message in a team chat row. bindContent stores the message and its file
 * attachment, which the click handlers then read: a tap opens a preview, a long press offers save
 * or delete, and tapping the fail icon asks to resend. The send state shows as a progress bar or a
 * fail icon, or, for other states with a failed attachment, as a dimmed image with an expired
 * notice.
 */
package chat.meme.inke.im.group.holder

import android.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import app.im.model.MsgStatusModel
import app.im.model.NimMessageModel
import app.model.ResourceHolderB
import app.model.TargetHolder
import app.util2.DisplayUtil
import chat.meme.inke.im.viewholders.ImThumbMessageHolder
import chat.meme.inke.view.MeMePopWindow
import com.chika.live.R
import com.net.core.util.picture.activity.ImagePreviewActivity
import com.net.core.util.picture.utils.GlideUtils
import com.netease.nimlib.sdk.msg.attachment.FileAttachment
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import org.greenrobot.eventbus.EventBus

class ImTeamMyImageMessageHolder(itemView: View) : ImThumbMessageHolder(itemView) {
    private val failIcon: ImageView = itemView.findViewById(R.id.msgFailIv)
    private val imageView: ImageView = itemView.findViewById(R.id.imImageIv)
    private val progressBar: ProgressBar = itemView.findViewById(R.id.msgProgress)
    private val expiredView: LinearLayout = itemView.findViewById(R.id.imVideoExpiredView)

    /**
     * Set on each bind; it is null only before the first bind, which the click handlers check.
     */
    private var attachment: FileAttachment? = null

    init {
        failIcon.setOnClickListener { clickResend() }
        imageView.setOnClickListener { clickLargeImage() }
        imageView.setOnLongClickListener { longClickContent(imageView) }
    }

    private fun clickLargeImage() {
        if (attachment == null) {
            return
        }
        // The remote url is preferred, and the local path is used when url is null.
        ImagePreviewActivity.launchByUrl(itemView.context,
                if (attachment?.url ==null) attachment?.path else attachment?.url, imageView)
    }

    private fun clickResend() {
        val builder = AlertDialog.Builder(itemView.context)
        builder.setMessage(R.string.im_resend_message)
        builder.setNegativeButton(R.string.cancel) { dialog, which -> }
        // Confirming posts a TargetHolder with the current message; cancelling only closes the
        // dialog.
        builder.setPositiveButton(R.string.confirm) { dialog, which ->
            EventBus.getDefault().post(TargetHolder(message))
        }
        builder.show()
    }

    private fun longClickContent(view: ImageView): Boolean {
        // Returning true still consumes the long press when there is no attachment, so no menu
        // appears.
        if (attachment == null) {
            return true
        }
        val window = MeMePopWindow(itemView.context, arrayOf<String>(
                itemView.context.getString(R.string.save),
                itemView.context.getString(R.string.delete)
        ), object : MeMePopWindow.Callback {

            override fun onClick(which: Int) {
                when (which) {
                    1 -> {
                        // Saves from url, or from path when url is null, the same choice the
                        // preview makes.
                        GlideUtils.saveImage(itemView.context, if (attachment?.url ==null) attachment?.path else attachment?.url)
                    }
                    2 -> {
                        // Posts a ResourceHolderB with the message that is current at click time.
                        EventBus.getDefault().post(ResourceHolderB(message))
                    }
                }
            }

            override fun onDismiss() {

            }
        })
        // Gravity is BOTTOM when the view's y exceeds DisplayUtil.getLongSide(), and TOP
        // otherwise.
        if (view.y > DisplayUtil.getLongSide()) {
            window.showAsDropDown(view, 0, 0, Gravity.BOTTOM)
        } else {
            window.showAsDropDown(view, 0, 0, Gravity.TOP)
        }
        return true
    }

    private fun updateSendStatus(messageContent: NimMessageModel<*>) {
        // The alpha and expired notice are reset first so that a recycled row does not keep the
        // dimmed look of an earlier message.
        imageView.alpha = 1f
        expiredView.visibility = View.GONE
        if (messageContent.statusValue ==MsgStatusModel.STATUS_SENDING) {
            progressBar.visibility = View.VISIBLE
            failIcon.visibility = View.GONE
        } else if (messageContent.statusValue ==MsgStatusModel.STATUS_SUCCESS) {
            progressBar.visibility = View.GONE
            failIcon.visibility = View.GONE
        } else if (messageContent.statusValue ==MsgStatusModel.STATUS_FAIL) {
            progressBar.visibility = View.GONE
            failIcon.visibility = View.VISIBLE
        } else {
            // This branch requires module to be an IMMessage, and the row is dimmed only when its
            // attachment status is fail.
            val msg = messageContent.module as IMMessage
            if (msg.getAttachStatus() ==AttachStatusEnum.fail) {
                imageView.alpha = 0.4f
                expiredView.visibility = View.VISIBLE
            }
        }
    }

    override fun bindContent(messageContent: NimMessageModel<*>, lastTimeStamp: Long) {
        message = messageContent
        // The attachment must be a FileAttachment: the cast throws on any other type, and on null
        // as well.
        attachment = messageContent.getAttachment2()as FileAttachment
        bindAttachment(attachment as FileAttachment, imageView)
        updateTimer(lastTimeStamp, messageContent.createTime)
        updateSendStatus(messageContent)
    }
}
