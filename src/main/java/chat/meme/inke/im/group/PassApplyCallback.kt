/*
 * Callback for the NIM TeamService passApply request that TeamTopFloatView starts after its server
 * check. On success it makes the family-service acceptInvite3 call, passing an
 * AcceptInviteSubscriber that advances the view. On failure or exception it sends a GroupChat log
 * event, and on failure it also shows a toast chosen by error code.
 */
package chat.meme.inke.im.group

import android.util.Log
import toast.ToastUtils
import chat.meme.inke.im.group.model.GroupUserInfo
import chat.meme.inke.im.group.setting.vm.HandlerGroupModel
import chat.meme.inke.utils.logagent.KibanaLogBuilder
import com.chika.live.R
import com.netease.nimlib.sdk.RequestCallback

class PassApplyCallback(val teamId: String, val type: Int, val userInfo: GroupUserInfo, val view: TeamTopFloatView): RequestCallback<Void?> {
    override fun onSuccess(result: Void?) {
        val familyService = HandlerGroupModel.familyService2
        // The family service is called only after the NIM approval succeeds; the same type and
        // teamId go to the subscriber for its failure log.
        familyService.acceptInvite3(teamId, type, userInfo.uid, AcceptInviteSubscriber(view, userInfo, type, teamId))
    }

    override fun onFailed(code: Int) {
        Log.d("TeamTopFloatView", "onFailed: " + code)
        KibanaLogBuilder.create("GroupChat").addRootInfo("group-flow", "passApply").addDetailInfo("flow-result", "onFailed").addDetailInfo("result-code", code).addDetailInfo("opposite-uid", userInfo.uid).addDetailInfo("opposite-type", type).addDetailInfo("opposite-tid", teamId).addDetailInfo("opposite-from", "TeamTopFloatView").send()
        // Codes are compared by their low 16 bits through toShort. 809 shows the already-added
        // text, 801 and 806 both show the group-full text, and any other code falls through to the
        // generic error toast.
        if (code.toShort() == 809.toShort()) {
            ToastUtils.makeText(view.context, view.context.resources.getString(R.string.family_group_added_tips)).show()
            return
        }
        if (code.toShort() == 801.toShort()) {
            ToastUtils.makeText(view.context, view.context.resources.getString(R.string.family_group_add_full)).show()
            return
        }
        if(code.toShort() == 806.toShort()) {
            ToastUtils.makeText(view.context, view.context.resources.getString(R.string.family_group_add_full)).show()
            return
        }
        ToastUtils.makeText(view.context, view.context.resources.getString(R.string.family_group_error_tips)).show()
    }

    override fun onException(exception: Throwable) {
        exception.printStackTrace()
        Log.d("TeamTopFloatView", "onException: " + Unit)
        KibanaLogBuilder.create("GroupChat").addRootInfo("group-flow", "passApply").addExceptionInfo("flow-ex", exception).addDetailInfo("opposite-uid", userInfo.uid).addDetailInfo("opposite-type", type).addDetailInfo("opposite-tid", teamId).addDetailInfo("opposite-from", "TeamTopFloatView").send()
    }
}
