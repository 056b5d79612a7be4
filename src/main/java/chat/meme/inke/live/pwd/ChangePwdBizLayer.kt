/*
 * Handles "more function" menu triggers for the live room. Function id 11 opens the confirm dialog
 * for changing the password, and every other id and every operation jump is handed to
 * `MoreFunctionHelper`.
 */
package chat.meme.inke.live.pwd

import androidx.fragment.app.FragmentActivity
import chat.meme.inke.bean.LiveRoomActBean
import chat.meme.inke.live.core.layer.BaseBizLayer
import chat.meme.inke.live.core.layer.MoreFunction
import chat.meme.inke.operate_activity.bean.LiveRoomJumpType
import app.room.layer.MoreFunctionHelper

/**
 * 加密（改密）直播
 */
class ChangePwdBizLayer(activity: FragmentActivity) : BaseBizLayer(activity), MoreFunction {

    override fun onTriggerFunction(fid: Int): Boolean {
        // Returning true tells the caller that id 11 was handled here, so the helper is never
        // consulted for it.
        if (fid == 11) {
            ModifyConfirmDialog().show(fragmentManager, "change_pwd_confirm")
            return true
        }
        return MoreFunctionHelper.handleTriggerFunction(this, fid)
    }

    override fun onTriggerOperation(jumpType: LiveRoomJumpType, data: LiveRoomActBean): Boolean {
        return MoreFunctionHelper.handleTriggerOperation(this, jumpType, data)
    }

}
