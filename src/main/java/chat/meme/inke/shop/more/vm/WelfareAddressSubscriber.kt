/*
 * Handles the reply to posting a welfare delivery address. On success it either starts the
 * exchange through the WelfareThingModel that created it or reports completion straight into that
 * model's exchangeResult. On failure it shows a toast picked by error code.
 */
package chat.meme.inke.shop.more.vm

import android.content.Context

import chat.meme.inke.network.response.ResponseSubscriber
import chat.meme.inke.operate_activity.user_task.bean.ExchangeResp
import chat.meme.inke.shop.bean.WelfareAddressRequest
import chat.meme.inke.shop.bean.WelfareAddressResp

import com.chika.live.R

import toast.ToastUtils

class WelfareAddressSubscriber internal constructor(
    private val addressReq: WelfareAddressRequest,
    private val exchangeModel: WelfareThingModel,
    private val pid: Int,
    private val username: String,
    private val context: Context
) : ResponseSubscriber<WelfareAddressResp>("postWelfareAddress") {

    override fun onResponseSucceed(welfareAddressResp: WelfareAddressResp) {
        // Without a draw item the reward still has to be exchanged for the saved address
        if (addressReq.drawThingId == 0) {
            this.exchangeModel.exchangeWelfare(welfareAddressResp, this.addressReq, this.pid, this.username)
        } else {
            // With a draw item set, no exchange call is made. An empty ExchangeResp is posted
            // instead, so observers of exchangeResult react the same way as after a real exchange.
            this.exchangeModel.exchangeResult.postValue(ExchangeResp())
        }
    }

    override fun onResponseFailed(code: Int, msg: String?) {
        super.onResponseFailed(code, msg)
        // Codes 600006 and 600007 get their own messages, and every other code falls back to
        // R.string.op_failed.
        ToastUtils.makeText(
            this.context,
            this.context.getResources().getString(
                when (code) {
                    600006 -> {
                        R.string.other_vaild
                    }
                    600007 -> {
                        R.string.illegal_num
                    }
                    else -> {
                        R.string.op_failed
                    }
                }
            ), 1
        ).show()
    }
}
