/*
 * Handles the reply to a dress-up request started from a MyFrameAdapter row: on success it
 * broadcasts a refresh event and shows a toast, and on failure it only logs the code and message.
 */
package chat.meme.inke.party.store.adapter

import android.util.Log
import chat.meme.inke.bean.response.ToolBuyResp
import chat.meme.inke.network.response.ResponseSubscriber
import com.chika.live.R
import holder.UpdateMyFrameEvent
import org.greenrobot.eventbus.EventBus
import toast.ToastUtils

/**
 * The holder is used only for its item view's context when building the toast.
 */
class DressUpSubscriber(private val holder: MyFrameAdapter.AvatarHolder) :
    ResponseSubscriber<ToolBuyResp>() {
    override fun onResponseSucceed(t: ToolBuyResp) {
        super.onResponseSucceed(t)
        // Posts UpdateMyFrameEvent so that my dress list reloads, then shows a success toast.
        EventBus.getDefault().post(UpdateMyFrameEvent())
        ToastUtils(
            holder.itemView.context, R.string.partyroom_partymall_use_successfully
        ).show()
    }

    override fun onResponseFailed(code: Int, msg: String) {
        super.onResponseFailed(code, msg)
        Log.e("PartyStoreBuyDialog", "getPartyStore: $code  $msg")
    }
}
