/*
 * Handles group membership actions for a settings screen: adding and removing members through
 * ConfigClient, accepting a join invite through GroupInviteManager and the NIM TeamService, and
 * loading member and invite-request lists. Each action starts an asynchronous request and reports
 * back only through LiveData. Results go to familyUsers, groupUserInfo, removedUsers or the
 * inherited dataLiveData, and user-facing errors go to the inherited statusLiveData as string
 * resource ids. Accepting an invite runs a check, then passApply, then a server confirmation, in
 * that order, and repeats the whole chain on failure, counted by retryCount.
 */
package chat.meme.inke.im.group.setting.vm

import android.annotation.SuppressLint
import android.util.Log

import androidx.lifecycle.MutableLiveData

import app.scheduler.Schedulers

import chat.meme.inke.bean.BizCode
import chat.meme.inke.family.vm.BaseFamilyViewModel
import chat.meme.inke.im.group.model.CheckFamily
import chat.meme.inke.im.group.model.FamilyUsers
import chat.meme.inke.im.group.model.GroupUserInfo
import chat.meme.inke.im.group.model.InviteMemberReq
import chat.meme.inke.im.group.model.KickMemberReq
import chat.meme.inke.network.ConfigClient
import chat.meme.inke.network.response.ResponseSubscriber
import chat.meme.inke.responsep.JavaBaseResponse
import chat.meme.inke.utils.logagent.KibanaLogBuilder

import com.chika.live.R
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.team.TeamService
import com.netease.nimlib.sdk.team.model.Team

import group.invite.GroupInviteManager

import im.messaging.ImMessageSender

import rx.android.schedulers.AndroidSchedulers

/**
 * The type argument FamilyUsers matches what fetchFamilyUsers posts to the inherited dataLiveData;
 * the other results use the fields declared below.
 */
class HandlerGroupModel : BaseFamilyViewModel<FamilyUsers>() {
    companion object {
        /**
         * One instance in the companion is shared by every HandlerGroupModel. The calls in this
         * class use the per-instance familyService2 below instead.
         */
        val familyService2 = GroupInviteManager()
    }

    /**
     * Carries the acceptInvite check, the acceptInvite3 confirmation and both list fetches.
     */
    private val familyService2 = GroupInviteManager()

    /**
     * Shared by every acceptInvite call on this instance and reset to 0 when acceptInvite3
     * succeeds or when the retries are used up.
     */
    private var retryCount = 0
    /**
     * Holds the invite request list from fetchInviteAskList, kept apart from dataLiveData, which
     * gets fetchFamilyUsers results.
     */
    val familyUsers = MutableLiveData<FamilyUsers>()
    /**
     * Set to the accepted user only when acceptInvite's final server step succeeds; no failure
     * path writes it.
     */
    val groupUserInfo = MutableLiveData<GroupUserInfo>()
    /**
     * Posted with the caller's own infos list, the same object passed in, when a kick or an add
     * request succeeds.
     */
    val removedUsers = MutableLiveData<List<GroupUserInfo>>()

    /**
     * The Subscription returned by subscribe is dropped, so nothing in this class can cancel this
     * request, and release does not reach it.
     */
    @SuppressLint("CheckResult")
    fun addMembers(team: Team, infos: List<GroupUserInfo>) {
        // These uids form the request body and are reused in the failure log; an empty infos list
        // still sends a request with no ids.
        val userIds = ArrayList<String>()
        infos.forEach {
            userIds.add(it.uid)
        }
        // The request runs on the computation scheduler and its callbacks arrive on the main
        // thread.
        ConfigClient.getInstance().addMembersEx(InviteMemberReq(team.id, userIds, null, null)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ResponseSubscriber<BizCode>("group/add") {
            override fun onResponseSucceed(bizCode: BizCode?) {
                super.onResponseSucceed(bizCode)
                // Invite messages go out only after the server has accepted the add, one per user
                // in list order.
                infos.forEach {
                    ImMessageSender.sendWithBlockCheck(ImMessageSender.createTeamInviteMessage(team, it.uid), it.uid, null)
                }
                removedUsers.postValue(infos)
            }

            override fun onResponseFailed(resultCode: Int, message: String?) {
                super.onResponseFailed(resultCode, message)
                KibanaLogBuilder.create("GroupChat").addRootInfo("group-flow","additionGroup")
                        .addDetailInfo("flow-result", message.toString())
                        .addDetailInfo("result-code", resultCode)
                        .addDetailInfo("opposite-uid", team.id)
                        .addDetailInfo("opposite-teamType", userIds.toString())
                        .send()
                // Codes 801 and 806 share one message, 809 has its own, and any other code falls
                // back to the generic error string.
                when (resultCode) {
                    801, 806 -> statusLiveData.postValue(R.string.family_group_add_full)
                    809 -> statusLiveData.postValue(R.string.family_group_added_tips)
                    else -> statusLiveData.postValue(R.string.family_group_error_tips)
                }
            }
        })
    }

    /**
     * Unlike addMembers, a failure here is only logged and nothing is posted to statusLiveData, so
     * observers get no error signal.
     */
    fun kickMembers(team: Team, infos: List<GroupUserInfo>) {
        val userIds = ArrayList<String>()
        infos.forEach {
            userIds.add(it.uid)
        }
        ConfigClient.getInstance().groupKick(KickMemberReq(team.id, userIds, null, null)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : ResponseSubscriber<BizCode>("groupKick") {
            override fun onResponseSucceed(bizCode: BizCode?) {
                super.onResponseSucceed(bizCode)
                removedUsers.postValue(infos)
            }

            override fun onResponseFailed(resultCode: Int, message: String?) {
                super.onResponseFailed(resultCode, message)
                KibanaLogBuilder.create("GroupChat").addRootInfo("group-flow","groupKick")
                        .addDetailInfo("flow-result", message.toString())
                        .addDetailInfo("result-code", resultCode)
                        .addDetailInfo("opposite-uid", userIds.toString())
                        .addDetailInfo("opposite-tid", team.id)
                        .send()
            }
        })
    }

    /**
     * Each nested callback reuses the same tid, type and userInfo. masterId is needed only by the
     * check and by restarts.
     */
    fun acceptInvite(tid: String, masterId: String, type: Int, userInfo: GroupUserInfo) {
        familyService2.acceptInvite3Check(tid, masterId, userInfo.uid,object : ResponseSubscriber<CheckFamily>("acceptInvite") {
            override fun onResponseSucceed(t: CheckFamily) {
                super.onResponseSucceed(t)
                // Only a strictly later time counts as expired. With time 100 and expireTime 100
                // the flow continues; with time 101 it posts the tip and stops. Expiry arrives as
                // a success here, not through onResponseFailed.
                if (t.time > t.expireTime) {
                    statusLiveData.postValue(R.string.family_group_join_tips1)
                    return
                }
                // passApply runs only after the check passes. If it fails, acceptInvite3 is never
                // called and retryCount is left unchanged.
                val im = NIMClient.getService(TeamService::class.java)
                im.passApply(tid, userInfo.uid).setCallback(object : RequestCallback<Void> {
                    override fun onSuccess(aVoid: Void?) {
                        // This call runs only after passApply succeeds, so each restart below
                        // calls passApply again for the same tid and uid.
                        familyService2.acceptInvite3(tid, type, userInfo.uid, object : ResponseSubscriber<JavaBaseResponse>() {
                            override fun onResponseSucceed(responseData: JavaBaseResponse?) {
                                super.onResponseSucceed(responseData)
                                // Reset before posting, so a later acceptInvite on this instance
                                // starts with the full retry budget.
                                retryCount = 0
                                groupUserInfo.postValue(userInfo)
                            }

                            // Trace for three failures in a row: retryCount goes from 0 to 1 with
                            // a restart, then from 1 to 2 with a restart, then is reset from 2 to
                            // 0 with no restart, so acceptInvite3 runs at most three times per
                            // chain. The log below is sent once per failure, after any restart has
                            // been started. The counter belongs to the instance, so two chains
                            // running at once share one budget.
                            override fun onResponseFailed(resultCode: Int, message: String) {
                                super.onResponseFailed(resultCode, message)
                                // Restart the whole accept flow, at most two more times
                                if (retryCount < 2) {
                                    retryCount++
                                    acceptInvite(tid, masterId, type, userInfo)
                                } else {
                                    retryCount = 0
                                }
                                KibanaLogBuilder.create("GroupChat").addRootInfo("group-flow","acceptInvite")
                                        .addDetailInfo("flow-result", message.toString())
                                        .addDetailInfo("result-code", resultCode)
                                        .addDetailInfo("opposite-uid", userInfo.uid)
                                        .addDetailInfo("opposite-type", type)
                                        .addDetailInfo("opposite-tid", tid)
                                        .addDetailInfo("opposite-from", "SettingGroupModel")
                                        .send()
                            }
                        })
                    }

                    // passApply failures are logged and mapped to the same status strings as in
                    // addMembers, with no retry.
                    override fun onFailed(i: Int) {
                        Log.d("HandlerGroupModel", "onFailed: $i")
                        KibanaLogBuilder.create("GroupChat").addRootInfo("group-flow","passApply")
                                .addDetailInfo("flow-result", "onFailed")
                                .addDetailInfo("result-code", i)
                                .addDetailInfo("opposite-uid", userInfo.uid)
                                .addDetailInfo("opposite-type", type)
                                .addDetailInfo("opposite-tid", tid)
                                .addDetailInfo("opposite-from", "SettingGroupModel")
                                .send()
                        when (i) {
                            801, 806 -> statusLiveData.postValue(R.string.family_group_add_full)
                            809 -> statusLiveData.postValue(R.string.family_group_added_tips)
                            else -> statusLiveData.postValue(R.string.family_group_error_tips)
                        }
                    }

                    // Exceptions are only logged; no status is posted and no retry is made.
                    override fun onException(throwable: Throwable) {
                        Log.d("HandlerGroupModel", "onException: ${throwable.printStackTrace()}")
                        KibanaLogBuilder.create("GroupChat").addRootInfo("group-flow","passApply")
                                .addExceptionInfo("flow-ex", throwable)
                                .addDetailInfo("opposite-uid", userInfo.uid)
                                .addDetailInfo("opposite-type", type)
                                .addDetailInfo("opposite-tid", tid)
                                .addDetailInfo("opposite-from", "SettingGroupModel")
                                .send()
                    }
                })
            }

            // A failed check ends the flow with logs only. Nothing is posted and retryCount is not
            // touched.
            override fun onResponseFailed(resultCode: Int, message: String?) {
                super.onResponseFailed(resultCode, message)
                Log.d("HandlerGroupModel", "onResponseFailed: $resultCode")
                KibanaLogBuilder.create("GroupChat").addRootInfo("group-flow","checkFamily")
                        .addDetailInfo("flow-result", message.toString())
                        .addDetailInfo("result-code", resultCode)
                        .addDetailInfo("opposite-uid", userInfo.uid)
                        .addDetailInfo("opposite-type", type)
                        .addDetailInfo("opposite-tid", tid)
                        .addDetailInfo("opposite-from", "SettingGroupModel")
                        .send()
            }
        })
    }

    /**
     * The result goes to the inherited dataLiveData; failures are only logged.
     */
    fun fetchFamilyUsers(teamId: String, teamType: Int) {
        familyService2.fetchFamilyUsers(teamId, teamType, object : ResponseSubscriber<FamilyUsers>("getFamilyUsers") {
            override fun onResponseSucceed(responseData: FamilyUsers) {
                super.onResponseSucceed(responseData)
                dataLiveData.postValue(responseData)
            }

            override fun onResponseFailed(resultCode: Int, message: String?) {
                super.onResponseFailed(resultCode, message)
                KibanaLogBuilder.create("GroupChat").addRootInfo("group-flow","getFamilyUsers")
                        .addDetailInfo("flow-result", message.toString())
                        .addDetailInfo("result-code", resultCode)
                        .addDetailInfo("opposite-uid", teamId)
                        .addDetailInfo("opposite-teamType", teamType)
                        .send()
            }
        })
    }

    fun fetchInviteAskList(teamId: String) {
        // Always passes 2 as the second argument, whatever teamId is given; the list goes to
        // familyUsers.
        familyService2.fetchInviteAskList(teamId, 2, object : ResponseSubscriber<FamilyUsers>("getInviteAskList") {
            override fun onResponseSucceed(responseData: FamilyUsers) {
                super.onResponseSucceed(responseData)
                familyUsers.postValue(responseData)
            }

            override fun onResponseFailed(resultCode: Int, message: String?) {
                super.onResponseFailed(resultCode, message)
                KibanaLogBuilder.create("GroupChat").addRootInfo("group-flow","getInviteAskList")
                        .addDetailInfo("flow-result", message.toString())
                        .addDetailInfo("result-code", resultCode)
                        .addDetailInfo("opposite-uid", teamId)
                        .send()
            }
        })
    }

    /**
     * Acts on the service owned by this instance, not on the shared companion object.
     */
    fun release() {
        // Cancels only work made through this instance's GroupInviteManager. addMembers and
        // kickMembers go through ConfigClient, so release does not cancel them.
        familyService2?.let {
            it.cancelSubscription()
        }
    }
}
