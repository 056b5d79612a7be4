/*
 * Shows a dialog inviting the user to join a NetEase IM team, reading the room flag, the team and
 * the inviter from the fragment arguments in onCreate. Once the view is built, the server's
 * family/check call may clear joinable if the invite has expired, unless the team is marked as the
 * user's own. Pressing join accepts the invite through the NIM TeamService, then confirms it with
 * the app server in acceptInvite2, which closes the dialog and opens the group chat. Both server
 * calls share one subscription, so starting one cancels the other, and dismiss and onDestroy
 * cancel whichever is pending.
 */
package chat.meme.inke.im.group

import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import chat.meme.inke.handler.PersonalInfoHandler
import chat.meme.inke.im.chat.ChatActivity
import chat.meme.inke.im.group.model.CheckFamily
import chat.meme.inke.im.live.LiveRoomIMActivity
import chat.meme.inke.network.ConfigClient
import chat.meme.inke.network.response.ResponseSubscriber
import chat.meme.inke.responsep.JavaBaseResponse
import chat.meme.inke.utils.logagent.KibanaLogBuilder
import com.chika.live.R
import com.facebook.drawee.view.SimpleDraweeView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.model.Team
import com.fenvonor.meme.common.image.ImageLoader
import app.util2.DisplayUtil
import rx.Subscription
import toast.ToastUtils

class JoinTeamInfoDialog() : DialogFragment() {

    /**
     * Holds the one server request in flight; each new request unsubscribes the previous one
     * before replacing it.
     */
    private var subscription: Subscription? = null
    private var backView: ImageView? = null
    private var teamIconView: SimpleDraweeView? = null
    private var teamTitleView: TextView? = null
    private var joinButton: TextView? = null
    private var inviter: String = ""
    /**
     * acceptInvite2 retries while this is below 2, so starting at 1 allows one retry and starting
     * at 0 allows two.
     */
    private var retryCount = 0
    /**
     * Stays true until family/check reports an expired invite, so a click before that check
     * returns is still allowed to join.
     */
    private var joinable = true
    /**
     * Chooses the layout, the window height and which chat screen opens after a successful join.
     */
    private var inRoom: Boolean = false
    private var teamInfo: Team? = null

    /**
     * The values go in the arguments, so a dialog that the fragment manager re-creates after a
     * rotation or a process restore shows the same team.
     */
    constructor(inRoom: Boolean = false, teamInfo: Team, inviter: String) : this() {
        arguments = Bundle().apply {
            putBoolean("inRoom", inRoom)
            putSerializable("teamInfo", teamInfo)
            putString("inviter", inviter)
        }
    }

    /**
     * Confirms the acceptance with the app server and, on success, leaves the dialog for the group
     * chat screen.
     */
    private fun acceptInvite2(teamId: String, inviter: String?) {
        subscription?.unsubscribe()
        subscription = ConfigClient.getInstance().acceptInvite(teamId, 1, inviter)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ResponseSubscriber<JavaBaseResponse>("inviteask/agree"){
                    override fun onResponseSucceed(response: JavaBaseResponse?) {
                        super.onResponseSucceed(response)
                        // The response arrives asynchronously, possibly after the activity saved
                        // its state, where a plain dismiss would throw.
                        dismissAllowingStateLoss()
                        if (inRoom) {
                            LiveRoomIMActivity.startGroupChatActivity(context, teamId)
                        } else {
                            startActivity(ChatActivity.buildGroupIntent(context, teamId, 1))
                        }
                    }

                    override fun onResponseFailed(code: Int, msg: String) {
                        super.onResponseFailed(code, msg)
                        // Example: from joinTeam's success path retryCount is 1, so one failure
                        // raises it to 2 and calls again, and a second failure stops here with no
                        // message to the user.
                        if (retryCount < 2){
                            retryCount++
                            acceptInvite2(teamId, inviter)
                        }
                    }

                })
    }

    private fun checkFamily(inviter: String) {
        subscription?.unsubscribe()
        // Sends the team id, which may be null if no team was passed, with the inviter and the
        // current user's uid as a string.
        subscription = ConfigClient.getInstance().checkFamily(teamInfo?.id, inviter, PersonalInfoHandler.getUserInfo().uid.toString())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(object : ResponseSubscriber<CheckFamily>("family/check") {
                    override fun onResponseSucceed(checkFamilyResult: CheckFamily) {
                        super.onResponseSucceed(checkFamilyResult)
                        // Example: time 100 and expireTime 100 keeps joining allowed, while time
                        // 101 blocks it.
                        joinable = checkFamilyResult.time <= checkFamilyResult.expireTime
                    }

                    override fun onResponseFailed(code: Int, msg: String) {
                        // A failed check leaves joinable as it was, so joining stays allowed.
                        super.onResponseFailed(code, msg)
                    }
                }
                )
    }

    // 加入按钮逻辑
    private fun joinTeam(teamId: String?) {
        // A null or empty id stops here, which is what makes the later non-null assertions on
        // teamId hold.
        if (TextUtils.isEmpty(teamId)) return
        NIMClient.getService(TeamService::class.java).acceptInvite(teamId, inviter)
                .setCallback(object : RequestCallback<Void> {
                    override fun onSuccess(result: Void?) {
                        // Resets the retry budget so the server confirmation gets at most one
                        // retry after the NIM join succeeds.
                        retryCount = 1
                        acceptInvite2(teamId!!, inviter)
                    }

                    override fun onFailed(errorCode: Int) {
                        // Codes 801 and 806 share the same toast; the error code is compared as a
                        // Short.
                        if (errorCode.toShort() == 801.toShort() || errorCode.toShort() == 806.toShort()) {
                            ToastUtils.makeText(context, R.string.family_group_add_full).show()
                        } else if (errorCode.toShort() == 807.toShort()) {
                            ToastUtils.makeText(context, R.string.family_group_message_join_out).show()
                        } else if (errorCode.toShort() == 809.toShort()) {
                            // Goes on to the server confirmation as on success, but without
                            // resetting retryCount.
                            acceptInvite2(teamId!!, inviter)
                        } else {
                            ToastUtils.makeText(context, R.string.family_group_error_tips).show()
                        }
                        // Every failure, including 809, is logged with its code and the team id
                        // under the "opposite-uid" key.
                        val logBuilder = KibanaLogBuilder.create("GroupChat")
                        logBuilder.addRootInfo("im-flow", "acceptInvite")
                        logBuilder.addDetailInfo("flow-result", "failed")
                        logBuilder.addDetailInfo("result-code", errorCode)
                        logBuilder.addDetailInfo("opposite-uid", teamId)
                        logBuilder.send()
                    }

                    // An exception is only logged; the user sees no toast.
                    override fun onException(exception: Throwable) {
                        val logBuilder = KibanaLogBuilder.create("GroupChat")
                        logBuilder.addRootInfo("im-flow", "acceptInvite")
                        logBuilder.addDetailInfo("flow-result", "exception")
                        logBuilder.addExceptionInfo(exception)
                        logBuilder.addDetailInfo("opposite-uid", teamId)
                        logBuilder.send()
                    }

                })
    }

    override fun dismiss() {
        super.dismiss()
        // Cancels the pending request after the dialog is gone so its callback cannot navigate
        // from a closed dialog.
        subscription?.unsubscribe()
    }

    override fun onDestroy() {
        subscription?.unsubscribe()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the dialog was built with the no-argument constructor and no
        // arguments were set.
        inRoom = requireArguments().getBoolean("inRoom")
        teamInfo = requireArguments().getSerializable("teamInfo") as Team?
        inviter = requireArguments().getString("inviter", "")
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.InviteTeamDialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // The window attributes are changed before the layout is inflated: inside a room the
        // dialog is a 310 dp sheet at the bottom, otherwise it fills the screen.
        val layoutParams = dialog?.window?.attributes

        layoutParams?.gravity = Gravity.BOTTOM
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        if (inRoom) {
            layoutParams?.height = DisplayUtil.dpToPxWithContext(context, 310f)
        } else {
            layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        }

        dialog?.window?.attributes = layoutParams

        // FLAG_FULLSCREEN hides the status bar while the dialog is shown.
        dialog?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        return inflater.inflate(if (inRoom) {
                                    R.layout.dialog_join_team_in_room
                                } else {
                                    R.layout.dialog_join_team
                                }, container, false )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        backView = view.findViewById(R.id.icBackView)
        backView?.setOnClickListener { dismiss() }
        teamIconView = view.findViewById(R.id.teamIconView)
        teamTitleView = view.findViewById(R.id.teamTitleView)

        joinButton = view.findViewById(R.id.joinTeamBtn)

        // Shows the name followed by the member count in parentheses, for example "Club(12)".
        teamTitleView?.text = teamInfo?.name + '(' + teamInfo?.memberCount + ')'
        teamIconView?.let { ImageLoader.with(it).placeholder(R.drawable.default_head_round)
                                            .load(teamInfo?.icon) }

        // When the invite has expired, a click shows a tip instead of joining.
        joinButton?.setOnClickListener {
            if (joinable) {
                joinTeam(teamInfo?.id)
            } else {
                ToastUtils.makeText(context, R.string.family_group_join_tips1).show()
            }
        }

        // The expiry check is skipped only when a team is present and marked as the user's own.
        if (teamInfo == null || !teamInfo!!.isMyTeam) {
            checkFamily(inviter)
        }
    }
}
