/*
 * Sends the pay-fee and cancel-fee requests for a paid room and passes the result code to a
 * PaidRoomCallBack. Both requests share one subscription slot, so starting either one drops any
 * request still pending. onDestroy drops the last request. Each subscriber checks isDestroy()
 * before touching the callback, so a response that arrives after destruction is ignored.
 */
package chat.meme.inke.live.paid

import androidx.lifecycle.Lifecycle

import chat.meme.inke.StreamingApplication
import chat.meme.inke.bean.response.CodeFpnnResponse
import chat.meme.inke.bean.response.ObjectReturn
import chat.meme.inke.foundation.BaseLifecyclePresenter
import chat.meme.inke.network.SimpleSubscriber

import com.chika.live.R

import api.InkeApi

import rx.Subscription

import toast.ToastUtils

class PaidRoomPresenter(
    lifecycle: Lifecycle?,
    private var callback: PaidRoomCallBack?
) : BaseLifecyclePresenter(lifecycle) {

    private var subscription: Subscription? = null


    fun roomPayFee(payFee: Int, streamId: Long) {
        val subscriber: SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> =
            object : SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null, "roomPayFee") {
                override fun onNext(objectReturn: ObjectReturn<CodeFpnnResponse>?) {
                    super.onNext(objectReturn)
                    if (isDestroy()) {
                        return
                    }
                    // A null objectReturn gives a null code, and that null is passed on to the
                    // callback unchanged.
                    val response = objectReturn?.getResultObj(CodeFpnnResponse::class.java)
                    callback?.payCallBack(response?.code)
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    if (isDestroy()) {
                        return
                    }
                    // The code comes from errorStatus, or is null if errorStatus is null, so
                    // failures reach the callback through the same payCallBack path as responses.
                    callback?.payCallBack(errorStatus?.code)

                }
            }
        // Unsubscribing first means a response to an earlier request can no longer reach the
        // callback once this request starts.
        subscription?.unsubscribe()
        subscription =
            InkeApi.getInstance().roomPayFee2(RoomPayParams(payFee, streamId), subscriber)
    }

    /**
     * The streamId argument is sent as the liveId field of CancelPayFeeParams.
     */
    fun cancelPayFee(streamId: Long, currentUserId: Long) {
        val subscriber: SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> =
            object : SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null, "cancelPayFee") {
                override fun onNext(objectReturn: ObjectReturn<CodeFpnnResponse>?) {
                    super.onNext(objectReturn)
                    if (isDestroy()) {
                        return
                    }
                    val response = objectReturn?.getResultObj(CodeFpnnResponse::class.java)
                    callback?.payCallBack(response?.code)
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)
                    if (isDestroy()) {
                        return
                    }
                    // Unlike roomPayFee, a failed cancel only shows a toast and never calls the
                    // callback.
                    ToastUtils.makeText(
                        StreamingApplication.getInstance(),
                        R.string.coderoom_liveroom_newcode_toast_removefailed
                    )
                        .show()
                }
            }
        subscription?.unsubscribe()
        subscription =
            InkeApi.getInstance().cancelPayFee2(CancelPayFeeParams(streamId, currentUserId), subscriber)
    }

    override fun onDestroy() {
        super.onDestroy()
        subscription?.unsubscribe()
    }
}
