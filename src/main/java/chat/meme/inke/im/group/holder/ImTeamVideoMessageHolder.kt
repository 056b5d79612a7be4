/*
 * Binds a group video message into a list row. It sizes the cover by the video's aspect ratio,
 * uses progress, play, fail and expired overlays to show send and attachment status, and handles
 * taps. bindContent runs on every rebind and stores the message, UUID, URL and ratio that the
 * click handlers read later. A cover tap opens a player screen, a fail-icon tap asks whether to
 * resend, and a long press shows a popup; the resend and popup paths post events to the default
 * EventBus.
 */
package chat.meme.inke.im.group.holder

import android.app.AlertDialog
import android.content.DialogInterface
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.im.model.MsgStatusModel
import app.im.model.NimMessageModel
import app.model.ResourceHolderB
import app.model.TargetHolder
import app.util2.DisplayUtil
import chat.meme.inke.im.video.ImVideoPlayerFragment
import chat.meme.inke.im.viewholders.ImThumbMessageHolder
import chat.meme.inke.utils.IntentUtil
import chat.meme.inke.view.MeMePopWindow
import com.chika.live.R
import com.netease.nimlib.sdk.msg.attachment.VideoAttachment
import com.netease.nimlib.sdk.msg.constant.AttachStatusEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import org.greenrobot.eventbus.EventBus

class ImTeamVideoMessageHolder(itemView: View) : ImThumbMessageHolder(itemView) {
    /**
     * Set from the attachment on each bind; a null or empty value makes a cover tap do nothing.
     */
    private var videoUrl: String? = null
    private var coverUrl: String? = null
    private var messageUuid: String? = null
    /**
     * Width divided by height of the video, for example 1280x720 gives about 1.78; it picks the
     * cover size and is passed to the player.
     */
    private var aspectRatio = 0f
    private var popupWindow: MeMePopWindow? = null

    private val failIcon: ImageView
    private val coverView: ImageView
    private val expiredView: LinearLayout
    private val progressContainer: LinearLayout
    private val progressLabel: TextView
    private val playView: LinearLayout
    private val maskView: ImageView

    init {
        failIcon = itemView.findViewById(R.id.msgFailIv)
        coverView = itemView.findViewById(R.id.imVideoCoverView)
        expiredView = itemView.findViewById(R.id.imVideoExpiredView)
        progressLabel = itemView.findViewById(R.id.imVideoProgressLabelView)
        progressContainer = itemView.findViewById(R.id.imVideoProgressContainer)
        playView = itemView.findViewById(R.id.imVideoPlayView)
        maskView = itemView.findViewById(R.id.imVideoMaskView)

        // Listeners are attached once here, but the handlers read fields that bindContent updates,
        // so they act on the most recently bound message.
        failIcon.setOnClickListener(this::handleFailClick)
        coverView.setOnClickListener(this::handlePlayClick)
        coverView.setOnLongClickListener(this::handleLongClick)
    }

    private fun longClickContent(): Boolean {
        // The popup is built once per holder; its callback reads message when clicked, so it
        // stays current after rebinding.
        if (popupWindow == null) {
            popupWindow = MeMePopWindow(itemView.context, arrayOf(itemView.context.getString(R.string.delete)), object : MeMePopWindow.Callback {
                override fun onClick(index: Int) {
                    if (index == 1) {
                        EventBus.getDefault().post(ResourceHolderB(message))
                    }
                }

                override fun onDismiss() {

                }
            })
        }
        // Picks the popup gravity by comparing the cover's y offset inside its parent with the
        // display's long side.
        if (coverView.y > DisplayUtil.getLongSide()) {
            popupWindow?.showAsDropDown(coverView, 0, 0, Gravity.BOTTOM)
        } else {
            popupWindow?.showAsDropDown(coverView, 0, 0, Gravity.TOP)
        }
        return true
    }

    private fun onClickFail() {
        val builder = AlertDialog.Builder(itemView.context)
        builder.setMessage(R.string.im_resend_message)
        builder.setNegativeButton(R.string.cancel, ::onResendCancel)
        builder.setPositiveButton(R.string.confirm, ::onResendConfirm)
        builder.show()
    }

    private fun onResendCancel(di: DialogInterface, arg2: Int) {

    }

    private fun onResendConfirm(di: DialogInterface, arg2: Int) {
        // Confirming posts a TargetHolder that wraps the current message; the cancel callback does
        // nothing.
        EventBus.getDefault().post(TargetHolder(message))
    }

    private fun startPlayVideo() {
        // The local copy allows the null-or-empty check to smart-cast; a tap is ignored before any
        // bind or when the attachment download has failed.
        val videoUrl = videoUrl
        if (videoUrl.isNullOrEmpty()) return
        val m = (message ?: return).module as IMMessage
        if (m.attachStatus == AttachStatusEnum.fail) return
        val videoUri = Uri.parse(this.videoUrl)
        val bundle = ImVideoPlayerFragment.createArguments(videoUri, aspectRatio, coverUrl)
        IntentUtil.startWrapperActivity(itemView.context, ImVideoPlayerFragment::class.java.name, bundle, null)
    }

    private fun updateStatusViews(content: NimMessageModel<*>) {
        // The expired overlay and dimming are reset first because the holder is reused for other
        // messages; only the attachment-failure branch sets them again.
        expiredView.visibility = View.GONE
        coverView.alpha = 1f
        if (content.statusValue == MsgStatusModel.STATUS_SENDING) {
            // Progress is looked up by the UUID stored in bindContent; with no listener, the
            // progress row keeps whatever visibility it had before.
            attachmentListener?.let {
                val progress = it.getProgress(messageUuid)
                progressLabel.text = formatProgress(progress)
                progressContainer.visibility = View.VISIBLE
            }
            playView.visibility = View.GONE
            expiredView.visibility = View.GONE
            failIcon.visibility = View.GONE
        } else if (content.statusValue == MsgStatusModel.STATUS_SUCCESS) {
            progressContainer.visibility = View.GONE
            playView.visibility = View.VISIBLE
            failIcon.visibility = View.GONE
        } else if (content.statusValue == MsgStatusModel.STATUS_FAIL) {
            progressContainer.visibility = View.GONE
            playView.visibility = View.VISIBLE
            failIcon.visibility = View.VISIBLE
        } else {
            // Any other status falls back to the attachment state; when that is not fail, the
            // views stay as the reset above and the previous bind left them.
            val m = content.module as IMMessage
            if (m.attachStatus == AttachStatusEnum.fail) {
                playView.visibility = View.GONE
                progressContainer.visibility = View.GONE
                expiredView.visibility = View.VISIBLE
                coverView.alpha = .4f
            }

        }
    }

    private fun updateCoverSize() {
        val w: Int
        val h: Int
        // Three fixed sizes: a ratio above 1 gives 200x112 dp, below 1 gives 120x186 dp, and
        // exactly 1 gives a 140 dp square. A zero height yields Infinity, which is landscape, or
        // NaN for 0x0, which fails both tests and gets the square.
        if (aspectRatio > 1) {
            w = DisplayUtil.dpToPx(200f)
            h = DisplayUtil.dpToPx(112f)
        } else if (aspectRatio < 1) {
            w = DisplayUtil.dpToPx(120f)
            h = DisplayUtil.dpToPx(186f)
        } else {
            w = DisplayUtil.dpToPx(140f)
            h = w
        }
        coverView.layoutParams.width = w
        coverView.layoutParams.height = h
        // The mask gets the same size so it lines up exactly over the cover.
        maskView.layoutParams.width = w
        maskView.layoutParams.height = h
    }

    override fun bindContent(messageContent: NimMessageModel<*>, time: Long) {
        super.bindContent(messageContent, time)
        message = messageContent
        val m = messageContent.module as IMMessage
        // The UUID must be stored before updateStatusViews, which uses it to look up upload
        // progress.
        messageUuid = m.uuid
        updateTimer(time, messageContent.createTime)
        updateStatusViews(messageContent)
        val attachment = messageContent.attachment2 as VideoAttachment
        bindAttachment(attachment, coverView)
        this.videoUrl = attachment.url
        // The ratio must be computed before updateCoverSize reads it; for example, 720x1280 gives
        // 0.5625 and the portrait size.
        aspectRatio = attachment.width / attachment.height.toFloat()
        updateCoverSize()
    }


    private fun handleFailClick(@Suppress("UNUSED_PARAMETER") view: View?) {
        onClickFail()
    }

    private fun handlePlayClick(@Suppress("UNUSED_PARAMETER") v: View) {
        startPlayVideo()
    }

    private fun handleLongClick(@Suppress("UNUSED_PARAMETER") v: View): Boolean {
        return longClickContent()
    }
}
