/*
 * Backs a group settings screen by calling the NetEase IM team and user services and publishing
 * the results through LiveData. searchTeam posts a found Team to dataLiveData. initTeamMembersData
 * first queries the member list, then loads member profiles either in one request or in sequential
 * batches of 150, and ends by posting one list or null to userInfos. The name, announcement and
 * icon updates call TeamService.updateTeam. Name and announcement success texts go to
 * messageLiveData, and every failure is sent to the Kibana log builder. Leaving a group goes
 * through a GroupInviteManager held in the companion object, so that manager and the team service
 * are shared by every instance of this model.
 */
package chat.meme.inke.im.group.setting.vm

import android.util.Log
import androidx.lifecycle.MutableLiveData
import chat.meme.inke.bean.BizCode
import chat.meme.inke.family.vm.BaseFamilyViewModel
import chat.meme.inke.network.response.ResponseSubscriber
import chat.meme.inke.utils.logagent.KibanaLogBuilder
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.RequestCallbackWrapper
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum
import com.netease.nimlib.sdk.team.model.Team
import com.netease.nimlib.sdk.team.model.TeamMember
import com.netease.nimlib.sdk.uinfo.UserService
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo
import group.invite.GroupInviteManager
import org.greenrobot.eventbus.EventBus
import app.state2.ToggleState

class SettingGroupModel : BaseFamilyViewModel<Team>() {
    /**
     * Receives the success texts posted by updateAnnouncement and updateTeamName; it is exposed to
     * the UI only through messageLiveData2.
     */
    private val messageLiveData = MutableLiveData<String>()
    /**
     * The loaded member profiles, shared by both fetch paths. Failures, and a null member list,
     * post null here, so observers must read null as "load failed".
     */
    private var userInfos = MutableLiveData<List<NimUserInfo>?>()

    fun searchTeam(teamId: String) {
        try {
            NIMClient.getService(TeamService::class.java)
                .searchTeam(teamId).setCallback(object : RequestCallbackWrapper<Team?>() {
                    // Code 200 means the team exists. The team is posted even if the SDK hands
                    // back null with that code, and every other code is only logged.
                    override fun onResult(i: Int, team: Team?, throwable: Throwable?) {
                        when (i) {
                            //群存在
                            200 ->
                                dataLiveData.postValue(team)
                            else -> KibanaLogBuilder.create("GroupChat")
                                .addRootInfo("im-flow", "searchTeam")
                                .addDetailInfo("flow-result", "failed")
                                .addDetailInfo("result-code", i)
                                .addDetailInfo("opposite-uid", teamId)
                                .send()
                        }
                        // This check runs whatever the result code was, so a non-200 result that
                        // carries a throwable produces two log events.
                        if (throwable != null) {
                            KibanaLogBuilder.create("GroupChat")
                                .addRootInfo("im-flow", "searchTeam")
                                .addDetailInfo("flow-result", "exception")
                                .addExceptionInfo(throwable)
                                .addDetailInfo("opposite-uid", teamId)
                                .send()
                        }
                    }
                })
        } catch (e: Exception) {
            // Only catches errors thrown while getting the service or registering the callback;
            // errors reported later through the callback never reach here.
            e.printStackTrace()
        }
    }

    /**
     * Returns the same mutable instance, not a read-only view, so holders of it can post values as
     * well.
     */
    val messageLiveData2: MutableLiveData<String>
        get() = messageLiveData

    /**
     * 获取群成员的用户信息
     */
    fun fetchUserInfo2(teamId: String, accounts: List<String>) {
        // Single request for all accounts, used when a group has 150 members or fewer.
        NIMClient.getService(UserService::class.java)
            .fetchUserInfo(accounts)
            .setCallback(object : RequestCallback<List<NimUserInfo>?> {
                override fun onSuccess(param: List<NimUserInfo>?) {
                    // A null success list posts nothing, so observers see no update at all in that
                    // case.
                    param?.let {
                        userInfos.postValue(it)
                    }
                }

                override fun onFailed(code: Int) {
                    Log.d("SettingGroupModel", "onFailed: $code")
                    userInfos.postValue(null)
                }

                override fun onException(exception: Throwable?) {
                    Log.d("SettingGroupModel", "onException: " + exception?.message)
                    userInfos.postValue(null)
                    KibanaLogBuilder.create("GroupChat")
                        .addRootInfo("group-flow", "queryMemberList")
                        .addDetailInfo("flow-result", "onException")
                        .addExceptionInfo("flow-result", exception)
                        .addDetailInfo("opposite-uid", teamId)
                        .send()
                }
            })
    }

    fun getUserInfos(): MutableLiveData<List<NimUserInfo>?> {
        return userInfos
    }

    /**
     * Fetches profiles chunk by chunk, each request starting only after the previous one succeeds,
     * and gathers the results in acc. For 320 accounts the chunks are 150, 150 and 20, so indexes
     * 0 to 2 make three calls, and index 3 posts acc.
     */
    private fun fetchUserInfoChunks(
        teamId: String,
        chunks: List<List<String>>,
        index: Int,
        acc: MutableList<NimUserInfo>
    ) {
        // The end of the chain. With an empty chunk list this posts an empty list straight away.
        if (index >= chunks.size) {
            userInfos.postValue(acc)
            return
        }
        NIMClient.getService(UserService::class.java)
            .fetchUserInfo(chunks[index])
            .setCallback(object : RequestCallback<List<NimUserInfo>?> {
                override fun onSuccess(param: List<NimUserInfo>?) {
                    // A null result adds nothing but still moves on to the next chunk.
                    param?.let { acc.addAll(it) }
                    fetchUserInfoChunks(teamId, chunks, index + 1, acc)
                }

                // Any failed chunk posts null and ends the chain, so profiles already gathered in
                // acc are dropped.
                override fun onFailed(code: Int) {
                    Log.d("SettingGroupModel", "onFailed: $code")
                    userInfos.postValue(null)
                }

                override fun onException(exception: Throwable?) {
                    Log.d("SettingGroupModel", "onException: " + exception?.message)
                    userInfos.postValue(null)
                }
            })
    }

    /**
     * initTeamMembersData 初始化群成员
     * @param teamId 群ｉｄ
     */
    fun initTeamMembersData(teamId: String) {
        teamService.queryMemberList(teamId)
            .setCallback(object : RequestCallbackWrapper<List<TeamMember>>() {
                // Only a null member list is handled as failure. The result code and throwable are
                // otherwise ignored.
                override fun onResult(i: Int, team: List<TeamMember>?, throwable: Throwable?) {
                    team ?: run {
                        userInfos.postValue(null)
                        return
                    }
                    val members: MutableList<String> = ArrayList(team.size)
                    for (teamMember: TeamMember in team) {
                        members.add(teamMember.account)
                    }
                    // 成员过多时分两批获取用户信息
                    if (members.size > 150) {
                        fetchUserInfoChunks(teamId, members.chunked(150), 0, ArrayList())
                    } else {
                        fetchUserInfo2(teamId, members)
                    }
                }
            })
    }

    fun releaseRepostory() {
        // repository2 lives in the companion object, so this acts on the manager shared by every
        // instance.
        repository2.cancelSubscription()
    }

    fun quitTeam(teamId: String, attach: String) {
        // The subscriber keeps teamId only so that a failure can be logged against it.
        repository2.leaveGroup(teamId, attach, QuitTeamSubscriber(teamId))
    }

    fun updateAnnouncement(teamId: String, announcement: String) {
        // The safe call means a null request from updateTeam registers no callback, and nothing is
        // reported.
        teamService.updateTeam(teamId, TeamFieldEnum.Announcement, announcement)?.setCallback(
            object : RequestCallback<Void?> {
                override fun onSuccess(param: Void?) {
                    messageLiveData2.postValue("更新公告成功")
                }

                // Failures are only logged. No message is posted, so the UI gets no feedback.
                override fun onFailed(code: Int) {
                    KibanaLogBuilder.create("GroupChat").addRootInfo("group-flow", "updateAnnouncement")
                        .addDetailInfo("flow-result", "onException")
                        .addDetailInfo("flow-code", code)
                        .addDetailInfo("opposite-uid", teamId)
                        .addDetailInfo("opposite-announcement", announcement).send()
                }

                override fun onException(exception: Throwable?) {
                    KibanaLogBuilder.create("GroupChat").addRootInfo("group-flow", "updateAnnouncement")
                        .addDetailInfo("flow-result", "onException")
                        .addExceptionInfo("flow-result", exception)
                        .addDetailInfo("opposite-uid", teamId)
                        .addDetailInfo("opposite-announcement", announcement).send()

                }
            }
        )
    }

    fun updateTeamIcon(teamId: String, icon: String) {
        // Icon updates post no success message. Results are handled by UpdateTeamIconCallback.
        teamService.updateTeam(teamId, TeamFieldEnum.ICON, icon)
            ?.setCallback(UpdateTeamIconCallback(teamId, icon))
    }

    fun updateTeamName(teamId: String, groupName: String) {
        teamService.updateTeam(teamId, TeamFieldEnum.Name, groupName)
            ?.setCallback(object : RequestCallback<Void?> {
                override fun onSuccess(param: Void?) {
                    messageLiveData2.postValue("更新群名成功")
                }

                override fun onFailed(code: Int) {
                    KibanaLogBuilder.create("GroupChat").addRootInfo("group-flow", "updateTeamName")
                        .addDetailInfo("flow-result", "onFailed")
                        .addDetailInfo("flow-code", code)
                        .addDetailInfo("opposite-uid", teamId)
                        .addDetailInfo("opposite-groupName", groupName)
                        .send()
                }

                override fun onException(exception: Throwable?) {
                    KibanaLogBuilder.create("GroupChat").addRootInfo("group-flow", "updateTeamName")
                        .addDetailInfo("flow-result", "onException")
                        .addExceptionInfo("flow-result", exception)
                        .addDetailInfo("opposite-uid", teamId)
                        .addDetailInfo("opposite-groupName", groupName)
                        .send()

                }
            })
    }

    /**
     * Callback for icon updates that logs failures together with the team id and icon. Success
     * does nothing.
     */
    class UpdateTeamIconCallback(private val teamid: String, private val icon: String) : RequestCallback<Void?> {
        override fun onSuccess(v: Void?) {}
        override fun onException(exception: Throwable?) {
            KibanaLogBuilder.create("GroupChat").addRootInfo("group-flow", "updateTeamIcon")
                .addDetailInfo("flow-result", "onException")
                .addExceptionInfo("flow-result", exception)
                .addDetailInfo("opposite-uid", teamid)
                .addDetailInfo("opposite-icon", icon)
                .send()
        }

        override fun onFailed(code: Int) {
            // Failed icon updates are logged under the group-flow key "teamService", not
            // "updateTeamIcon", so log searches must use that key.
            KibanaLogBuilder.create("GroupChat").addRootInfo("group-flow", "teamService")
                .addDetailInfo("flow-result", "onFailed")
                .addDetailInfo("flow-code", code)
                .addDetailInfo("opposite-uid", teamid)
                .addDetailInfo("opposite-icon", icon)
                .send()
        }
    }

    /**
     * Calls the base handling first, then posts ToggleState(true) on success or ToggleState(false)
     * on failure to the default EventBus for other screens to react.
     */
    class QuitTeamSubscriber(private val teamid: String) : ResponseSubscriber<BizCode>("quitTeam") {
        public override fun onResponseSucceed(response: BizCode) {
            super.onResponseSucceed(response)
            EventBus.getDefault().post(ToggleState(true))
        }

        public override fun onResponseFailed(errNo: Int, msg: String?) {
            super.onResponseFailed(errNo, msg)
            EventBus.getDefault().post(ToggleState(false))
            KibanaLogBuilder.create("GroupChat")
                .addRootInfo("group-flow", "quitTeam")
                .addDetailInfo("flow-result", "onResponseFailed")
                .addDetailInfo("opposite-uid", teamid)
                .send()
        }
    }

    companion object {
        /**
         * Created once, when the companion object is first used, and shared by every
         * SettingGroupModel.
         */
        private val repository2 = GroupInviteManager()
        private val teamService: TeamService = NIMClient.getService(TeamService::class.java)
    }
}
