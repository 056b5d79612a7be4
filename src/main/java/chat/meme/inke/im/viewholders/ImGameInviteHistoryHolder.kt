/*
 * Shows a chat message carrying a game attachment as a history card with the game's cover and
 * name, and lets the user start that game again. bindMessage stores the message and asks
 * FollowedUserRepository for the sender's info, keyed by the IM session id. When the attachment
 * and its model are both present, it keeps the model in gameMessage. A throttled tap on the
 * content background reaches onClick, which acts only after setListener has supplied a listener
 * and a model has been bound.
 */
package chat.meme.inke.im.viewholders

import android.view.View
import android.widget.TextView
import chat.meme.inke.game.chat.ImGameMessageModel
import chat.meme.inke.im.OnImFragmentListener
import chat.meme.inke.im.userinfo.FollowedUserRepository
import chat.meme.inke.utils.AnalyticsTracker
import chat.meme.inke.utils.DateUtils2
import com.chika.live.R
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.fenvonor.meme.common.image.ImageLoader
import com.fenvonor.meme.common.image.MeMeDraweeView
import app.click.ThrottledClickListener
import app.im.model.NimMessageModel
import app.user.info.GameAttachment

class ImGameInviteHistoryHolder(itemView: View) : ImBaseMessageHolder(itemView), View.OnClickListener {
    private val coverView: MeMeDraweeView
    private val nameView: TextView
    /**
     * Stays null until setListener is called, and onClick ignores taps while it is null.
     */
    private var listener: OnImFragmentListener? = null
    /**
     * Model from the last bind that got as far as the attachment model; onClick clones it.
     */
    private var gameMessage: ImGameMessageModel? = null

    init {
        // The whole content background is the tap target; taps pass through ThrottledClickListener
        // before reaching onClick.
        itemView.findViewById<View>(R.id.itemContentBg).setOnClickListener(ThrottledClickListener(this))
        coverView = itemView.findViewById(R.id.coverView)
        nameView = itemView.findViewById(R.id.nameView)
    }

    fun bindMessage(messageContent: NimMessageModel<*>, time: Long) {
        message = messageContent
        updateTimer(time, messageContent.createTime)
        // The cast assumes the wrapped module is an IMMessage; any other type throws
        // ClassCastException.
        val imMessage = messageContent.module as IMMessage
        FollowedUserRepository.fetchFollowUserInfo(imMessage.sessionId, avatarListener)
        // A missing attachment or model returns early, so the cover and name are not updated.
        val attachment = messageContent.attachment2 ?: return
        val gameAttachment = attachment as GameAttachment
        val message = gameAttachment.model ?: return
        gameMessage = message
        ImageLoader.with(coverView).load(message.privateIcon)
        nameView.text = context.getString(R.string.interactive_record, message.gameName)
    }

    override fun onClick(v: View) {
        val listener = listener ?: return
        val message = gameMessage ?: return
        // The clone lets the status and end time set below change without touching the model bound
        // to this row.
        val finalMessage = message.clone()
        finalMessage.status = 1
        // The end time is the current UTC milliseconds plus 30 000, so 30 seconds after the tap.
        finalMessage.endTime = DateUtils2.getUtcTimeMillis() + 30 * 1000
        listener.againGame(finalMessage)
        AnalyticsTracker.trackBasicEvent("game_record_click", 0, 0, message.gameId.toString(), "", 0, "");
    }

    fun setListener(listener: OnImFragmentListener?) {
        this.listener = listener
    }
}
