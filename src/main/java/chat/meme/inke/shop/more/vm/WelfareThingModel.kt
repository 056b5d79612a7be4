/*
 * Runs the two-step welfare claim. submitWelfareAddress posts the delivery address, and its
 * WelfareAddressSubscriber then calls exchangeWelfare with the saved address id unless the request
 * names a draw item. Both paths end in exchangeResult, which observers read as the claim
 * finishing. Exchange failures never update LiveData; they only show a toast chosen by error code,
 * and one code also broadcasts an event on the default EventBus.
 */
package chat.meme.inke.shop.more.vm

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import chat.meme.inke.StreamingApplication
import chat.meme.inke.network.ConfigClient
import chat.meme.inke.network.response.ResponseSubscriber
import chat.meme.inke.operate_activity.user_task.bean.ExchangeBodyReq
import chat.meme.inke.operate_activity.user_task.bean.ExchangeResp
import chat.meme.inke.shop.bean.WelfareAddressRequest
import chat.meme.inke.shop.bean.WelfareAddressResp

import com.chika.live.R

import app.model.IntHolderN

import org.greenrobot.eventbus.EventBus

import toast.ToastUtils

class WelfareThingModel : ViewModel() {

    /**
     * Set after a successful exchange, or with an empty ExchangeResp by WelfareAddressSubscriber
     * when the address request carries a draw item; it is never set on failure.
     */
    val exchangeResult = MutableLiveData<ExchangeResp>()

    /**
     * Expects resp to come from a successful address submission, because its addressId is what the
     * exchange is sent with. The name argument is used only in one failure message.
     */
    fun exchangeWelfare(
        resp: WelfareAddressResp,
        request: WelfareAddressRequest,
        pid: Int,
        name: String
    ) {
        ConfigClient.getInstance().mytaskExchage(
            ExchangeBodyReq().apply {
                this.setAddressId(resp.addressId.toString())
                this.setPid(pid)
            }
        ).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<ExchangeResp>("exchangeWelfareAddress") {
                override fun onResponseSucceed(info: ExchangeResp) {
                    exchangeResult.postValue(info)
                }

                override fun onResponseFailed(code: Int, errorMsg: String?) {
                    super.onResponseFailed(
                        code,
                        errorMsg
                    )
                    // Codes 600006 and 600007 share one message, and any code not listed falls
                    // back to R.string.user_mission47.
                    when (code) {

                        600006, 600007 -> {
                            ToastUtils.makeText(
                                StreamingApplication.getInstance2(),
                                StreamingApplication.getInstance2()
                                    .getString(R.string.user_mission43),
                                0
                            ).show()
                        }
                        600008 -> {
                            ToastUtils.makeText(
                                StreamingApplication.getInstance2(),
                                StreamingApplication.getInstance2()
                                    .getString(R.string.user_mission53),
                                0
                            ).show()
                        }
                        600009 -> {
                            ToastUtils.makeText(
                                StreamingApplication.getInstance2(),
                                StreamingApplication.getInstance2()
                                    .getString(R.string.user_mission31_diamond),
                                0
                            ).show()
                        }
                        600011 -> {
                            ToastUtils.makeText(
                                StreamingApplication.getInstance2(),
                                StreamingApplication.getInstance2()
                                    .getString(R.string.user_mission46),
                                0
                            ).show()
                        }
                        600012 -> {
                            // The R.string.usertask_points_null template is filled with the name
                            // passed to exchangeWelfare.
                            ToastUtils.makeText(
                                StreamingApplication.getInstance2(),
                                String.format(
                                    StreamingApplication.getInstance2()
                                        .getString(R.string.usertask_points_null),
                                    name
                                ),
                                0
                            ).show()
                            // Besides the toast, this code posts IntHolderN(2) on the default
                            // EventBus for subscribers elsewhere; no other failure code does so.
                            EventBus.getDefault().post(IntHolderN(2))
                        }
                        else -> {
                            ToastUtils.makeText(
                                StreamingApplication.getInstance2(),
                                StreamingApplication.getInstance2()
                                    .getString(R.string.user_mission47),
                                0
                            ).show()
                        }
                    }
                }
            })
    }

    /**
     * Entry point of the claim: the address is posted first, and only its subscriber decides
     * whether exchangeWelfare runs. Callers should therefore observe exchangeResult rather than
     * calling exchangeWelfare themselves.
     */
    fun submitWelfareAddress(
        context: Context,
        request: WelfareAddressRequest,
        pid: Int,
        name: String
    ) {
        ConfigClient.getInstance().postWelfareAddress(request).subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(WelfareAddressSubscriber(request, this, pid, name, context))
    }
}
