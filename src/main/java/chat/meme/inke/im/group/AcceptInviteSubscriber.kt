/*
 * Handles the server reply to accepting a group applicant shown in TeamTopFloatView. On success it
 * deletes that applicant's stored record, moves the view's index forward and shows the next
 * pending applicant. On failure it only sends a GroupChat log event with the uid, type and team
 * id.
 */
package chat.meme.inke.im.group

import account.TeamApplyStore
import chat.meme.inke.im.group.model.GroupUserInfo
import chat.meme.inke.network.response.ResponseSubscriber
import chat.meme.inke.responsep.JavaBaseResponse
import chat.meme.inke.utils.logagent.KibanaLogBuilder

class AcceptInviteSubscriber(val view: TeamTopFloatView, val userInfo: GroupUserInfo, private val type: Int, private val teamId: String?) : ResponseSubscriber<JavaBaseResponse?>() {

    public override fun onResponseSucceed(data: JavaBaseResponse?) {
        super.onResponseSucceed(data)
        val store = TeamApplyStore.getInstance()
        // The uid is read from the view's current index when the reply arrives, not from userInfo.
        store.deleteTeamApply(view.getUserInfos()!![view.getIndex()].uid)
        view.setIndex(view.getIndex() + 1)
        view.showUserOf(view.getPendingUser(view.getIndex()))
    }

    public override fun onResponseFailed(errorCode: Int, errorString: String) {
        super.onResponseFailed(errorCode, errorString)
        KibanaLogBuilder.create("GroupChat").addRootInfo("group-flow", "acceptInvite").addDetailInfo("flow-result", errorString).addDetailInfo("result-code", errorCode).addDetailInfo("opposite-uid", userInfo.uid).addDetailInfo("opposite-type", type).addDetailInfo("opposite-tid", teamId).addDetailInfo("opposite-from", "TeamTopFloatView").send()
    }
}
