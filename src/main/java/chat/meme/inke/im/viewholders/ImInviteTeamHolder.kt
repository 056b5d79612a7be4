/*
 * Renders a team invitation message as invite text naming the inviter and team, a team icon and a
 * tappable background. bindInvite first clears the text, icon and click listener, then fills them
 * only when the attachment holds a message with a non-empty teamId. A tap on an outgoing invite
 * opens the group chat, through ChatActivity or LiveRoomIMActivity depending on room and
 * picture-in-picture state. A tap on an incoming invite only posts a TeamInviteEvent on the
 * default EventBus.
 */
package chat.meme.inke.im.viewholders

import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import chat.meme.inke.handler.RtmRoomManager
import chat.meme.inke.im.chat.ChatActivity
import chat.meme.inke.im.live.LiveRoomIMActivity
import com.chika.live.R
import com.facebook.drawee.view.SimpleDraweeView
import com.fenvonor.meme.common.image.ImageLoader
import app.click.ThrottledClickListener
import app.chat.message.InviteTeamMessage
import app.im.model.NimMessageModel
import app.model.TeamInviteEvent
import app.pip.util.PipManager
import chat.meme.inke.im.userinfo.FollowedUserRepository
import org.greenrobot.eventbus.EventBus

class ImInviteTeamHolder(itemView: View) : ImBaseMessageHolder(itemView) {
    private var inviteContentView: TextView = itemView.findViewById(R.id.inviteContent)
    private var teamIconView: SimpleDraweeView = itemView.findViewById(R.id.teamIconView)
    private var bgLayout: ConstraintLayout = itemView.findViewById(R.id.im_invite_team_bg)

    fun bindInvite(messageContent: NimMessageModel<*>, time: Long) {
        message = messageContent
        updateTimer(time, messageContent.createTime)
        FollowedUserRepository.fetchFollowUserInfo(
            messageContent.msgTime.toString(),
            avatarListener
        )
        // The reset comes before any early return so that a reused row never keeps a previous
        // invite's text, icon or click target.
        inviteContentView.text = ""
        teamIconView.setImageURI(null as String?)
        bgLayout.setOnClickListener(null)
        val attachment = messageContent.attachment2 ?: return
        // The cast assumes the attachment is an InviteTeamMessage; any other type throws
        // ClassCastException.
        val inviteAttachment = attachment as InviteTeamMessage
        val team = inviteAttachment.message
        // A null team or an empty teamId leaves the row blank and not clickable.
        if (team == null || TextUtils.isEmpty(team.teamId)) {
            return
        }
        inviteContentView.text = itemView.context.getString(
            R.string.family_group_message_link_view,
            team.inviteName,
            team.teamName
        )
        ImageLoader.with(teamIconView).placeholder(R.drawable.default_head).load(team.teamIcon)
        // The lambda captures this bind's message and attachment, so a later bind replaces it
        // along with its data.
        bgLayout.setOnClickListener(ThrottledClickListener {
            onInviteClick(messageContent, inviteAttachment)
        })
    }

    private fun onInviteClick(
        messageContent: NimMessageModel<*>,
        inviteAttachment: InviteTeamMessage
    ) {
        if (messageContent.isOutgoing) {
            // An anchor id of 0 or less, or an active picture-in-picture window, opens
            // ChatActivity with the group intent; otherwise LiveRoomIMActivity opens the group
            // chat.
            if (RtmRoomManager.getAnchorId() <= 0 || PipManager.getInstance().isPipActive()) {
                itemView.context.startActivity(
                    ChatActivity.buildGroupIntent(
                        itemView.context,
                        inviteAttachment.message.teamId,
                        1
                    )
                )
            } else {
                LiveRoomIMActivity.startGroupChatActivity(
                    itemView.context,
                    inviteAttachment.message.teamId
                )
            }
        } else {
            // The event carries the team id and msgTime as a string, and any response to it is
            // left to the event's subscribers.
            val event = TeamInviteEvent(inviteAttachment.message.teamId, messageContent.msgTime.toString())
            EventBus.getDefault().post(event)
        }
    }
}
