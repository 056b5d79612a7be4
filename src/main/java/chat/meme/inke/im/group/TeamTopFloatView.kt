/*
 * A banner view for a family group chat with two modes. In request mode it walks a list of
 * applicants one at a time, skipping any with a valid TeamApplyStore record, and lets the user
 * approve or dismiss each one. In expired mode it shows a renewal notice for the team. An approval
 * runs a server check, then NIM passApply with PassApplyCallback, then AcceptInviteSubscriber,
 * which moves tipUserIndex through the internal accessors.
 */
package chat.meme.inke.im.group

import account.TeamApplyStore
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import app.model.FamilyEntryEvent
import app.pip.util.PipManager
import toast.ToastUtils
import chat.meme.inke.activity.GeneralUserInfoActivity
import chat.meme.inke.databinding.ViewTopFloatGroupChatBinding
import chat.meme.inke.family.view.activity.FamilyActivity
import chat.meme.inke.handler.RtmRoomManager
import chat.meme.inke.im.group.model.CheckFamily
import chat.meme.inke.im.group.model.GroupUserInfo
import chat.meme.inke.im.group.setting.vm.HandlerGroupModel
import chat.meme.inke.network.response.ResponseSubscriber
import chat.meme.inke.utils.logagent.KibanaLogBuilder
import com.chika.live.R
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.model.Team
import com.fenvonor.meme.common.image.ImageLoader
import org.greenrobot.eventbus.EventBus

class TeamTopFloatView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    var binding: ViewTopFloatGroupChatBinding? = ViewTopFloatGroupChatBinding.inflate(LayoutInflater.from(context), this, true)
    private var groupId: String? = null
    private var mode = 0
    private var users: List<GroupUserInfo>? = null
    private var teamInfo: Team? = null
    /**
     * This is the index into users of the applicant on display. findPendingUser rewrites it as it
     * skips recorded users, and AcceptInviteSubscriber advances it through setIndex.
     */
    private var tipUserIndex = 0

    private var callback: TopFloatCallback? = null

    init {
        binding?.layout?.setOnClickListener { _: View? ->
            if (mode == MODE_EXPIRED) {
                openFamilyEntry()
            }
        }
        binding?.confirmBtn?.setOnClickListener { v: View? ->
            if (mode == MODE_REQUEST) {
                // Approval needs a non-empty list and a team. Without them a request-mode click
                // does nothing, because the expired branch below does not match.
                if (users != null && !users!!.isEmpty() && this.teamInfo != null) {
                    checkFamilyAndPassApply(this.teamInfo!!.getId(), FAMILY_GROUP, users!![tipUserIndex])
                    return@setOnClickListener
                }
            }
            if (mode == MODE_EXPIRED) {
                openFamilyEntry()
            }
        }
        binding?.closeBtn?.setOnClickListener { v: View? ->
            if (mode == MODE_EXPIRED) {
                // In expired mode the record is keyed by the team id, which showExpireTip checks
                // before it shows the notice again.
                val store = TeamApplyStore.getInstance()
                store.recordTeamApply(groupId)
                visibility = GONE
            } else {
                // Dismissing records the applicant's uid so that findPendingUser skips it, then
                // moves on to the next pending applicant. If none is left, showUser hides the
                // banner.
                val store = TeamApplyStore.getInstance()
                store.recordTeamApply(users!![tipUserIndex].uid)
                tipUserIndex++
                showUser(findPendingUser(tipUserIndex))
            }
        }
        mode = MODE_REQUEST
    }

    fun showExpireTip(info: Team?, days: Int) {
        this.teamInfo = info
        val store = TeamApplyStore.getInstance()
        // A valid record for this team id keeps the notice hidden. Closing or opening the notice
        // writes that record.
        val team = store.getValidTeamApply(info?.getId())
        if (team != null) {
            visibility = GONE
            return
        }
        groupId = info?.getId()
        mode = MODE_EXPIRED
        binding?.userAvatarView?.visibility = GONE
        binding?.contentView?.text = context.getString(R.string.family_group_chat_expires, days.toString())
        binding?.confirmBtn?.setText(R.string.family_group_button_renew)
        visibility = VISIBLE
    }

    fun showInvites(team: Team?, users: List<GroupUserInfo>?) {
        this.teamInfo = team
        this.mode = MODE_REQUEST
        this.users = users
        this.tipUserIndex = 0
        this.showUser(this.findPendingUser(0))
    }

    private fun findPendingUser(index: Int): GroupUserInfo? {
        // Returns null for a missing or empty list, or for an index past the end. showUser treats
        // null as a signal to hide the banner.
        if (users == null || users!!.isEmpty() || index >= users!!.size || index >= users!!.size) return null
        val store = TeamApplyStore.getInstance()
        if (store.getValidTeamApply(users!![index].uid) == null) {
            this.tipUserIndex = index
            return users!![index]
        }
        // Recurses past each applicant with a valid record. For example, with three users where 0
        // and 1 are recorded, a call with 0 returns user 2 and sets tipUserIndex to 2. If all
        // three are recorded, it returns null and leaves tipUserIndex at 3.
        this.tipUserIndex = index + 1
        return findPendingUser(tipUserIndex)
    }

    private fun showUser(user: GroupUserInfo?) {
        callback?.isShowReadDot( user != null)
        if (user == null) {
            visibility = GONE
            return
        }
        binding?.confirmBtn?.setText(R.string.family_group_join_agree)
        binding?.userAvatarView?.visibility = VISIBLE
        ImageLoader.with(binding?.userAvatarView!!)
            .placeholder(R.drawable.default_head_round)
            .load(user.portrait)
        binding?.userAvatarView?.setOnClickListener { _: View? ->
            if (!TextUtils.isEmpty(user.uid)) {
                val streamId = RtmRoomManager.getStreamId()
                // Opening the profile is blocked with a toast while RtmRoomManager reports a
                // positive stream id.
                if (streamId > 0) {
                    ToastUtils(context, context.getString(R.string.tip_cant_leave_live)).show()
                } else {
                    GeneralUserInfoActivity.start(context, user.uid!!.toLong())
                }
            }
        }
        binding?.contentView?.text = context.getString(R.string.family_group_message_applied_me, user.nick)
        visibility = VISIBLE
    }

    private fun openFamilyEntry() {
        val store = TeamApplyStore.getInstance()
        // The team id is recorded first, so the notice stays hidden after the user moves on to the
        // family screen.
        store.recordTeamApply(groupId)
        visibility = GONE

        // FamilyEntryEvent is posted only when picture-in-picture is inactive and the current
        // stream id, as a string, equals the team creator. Otherwise FamilyActivity is started.
        if (!PipManager.getInstance().isPipActive && RtmRoomManager.getStreamId().toString() == teamInfo?.getCreator()) {
            EventBus.getDefault().post(FamilyEntryEvent())
        } else {
            val intent = Intent(context, FamilyActivity::class.java)
            context.startActivity(intent)
        }
    }

    private fun checkFamilyAndPassApply(tid: String, type: Int, info: GroupUserInfo) {
        val familyService = HandlerGroupModel.familyService2
        familyService.acceptInvite3Check(tid, teamInfo?.getCreator() ?: "", info.uid, object : ResponseSubscriber<CheckFamily>("acceptInvite") {
            public override fun onResponseSucceed(checkFamily: CheckFamily) {
                super.onResponseSucceed(checkFamily)
                // When the check's time is at or past expireTime, the join is refused with a
                // toast. Otherwise the NIM approval starts, and the rest of the chain runs in
                // PassApplyCallback and AcceptInviteSubscriber.
                if (checkFamily.time >= checkFamily.expireTime) {
                    ToastUtils.makeText(context, R.string.family_group_join_tips1).show()
                } else {
                    val service = NIMClient.getService(TeamService::class.java)
                    service.passApply(tid, info.uid).setCallback(PassApplyCallback(tid, type, info, this@TeamTopFloatView))
                }
            }

            // A failed check changes nothing on screen; it only writes a log line and sends a
            // GroupChat log event.
            public override fun onResponseFailed(errorCode: Int, errorString: String?) {
                super.onResponseFailed(errorCode, errorString)
                Log.d("TeamTopFloatView", "onResponseFailed: " + errorCode)
                KibanaLogBuilder.create("GroupChat").addRootInfo("group-flow", "checkFamily").addDetailInfo("flow-result", errorString.toString()).addDetailInfo("result-code", errorCode).addDetailInfo("opposite-uid", info.uid).addDetailInfo("opposite-type", type).addDetailInfo("opposite-tid", tid).addDetailInfo("opposite-from", "TeamTopFloatView").send()
            }
        })
    }

    // Accessors used by AcceptInviteSubscriber
    internal fun getUserInfos(): List<GroupUserInfo>? = users

    internal fun getIndex(): Int = tipUserIndex

    internal fun setIndex(index: Int) {
        tipUserIndex = index
    }

    /**
     * Like findPendingUser, this also moves tipUserIndex to the index it lands on.
     */
    internal fun getPendingUser(index: Int): GroupUserInfo? = findPendingUser(index)

    internal fun showUserOf(user: GroupUserInfo?) {
        showUser(user)
    }

    fun setCallback2(callback: TopFloatCallback) {
        this.callback = callback
    }

    interface TopFloatCallback {
        fun isShowReadDot(show: Boolean)
    }

    companion object {
        private const val MODE_REQUEST = 1
        private const val MODE_EXPIRED = 2
        private const val FAMILY_GROUP = 2
    }
}
