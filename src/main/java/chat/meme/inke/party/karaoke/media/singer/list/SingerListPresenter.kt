/*
 * Loads the singer list for one type from ConfigClient. The request runs on the io scheduler and
 * the result is delivered on the main thread. Success goes to setSingerData and failure to
 * responseFailed. Only one request is kept at a time: a new call unsubscribes the previous one, so
 * a late reply cannot replace newer data. onDestroy unsubscribes as well, which stops callbacks
 * from arriving after destruction.
 */
package chat.meme.inke.party.karaoke.media.singer.list

import androidx.lifecycle.Lifecycle
import chat.meme.inke.foundation.BaseLifecyclePresenter
import chat.meme.inke.network.ConfigClient
import chat.meme.inke.network.response.ResponseSubscriber
import chat.meme.inke.party.karaoke.media.singer.model.SingerBean
import rx.Subscription

class SingerListPresenter(
    lifecycle: Lifecycle?,
    private val callback: ISingerListener.ISingerCallBack?
) : BaseLifecyclePresenter(lifecycle), ISingerListener {
    private var subscription: Subscription? = null

    override fun onDestroy() {
        super.onDestroy()
        subscription?.unsubscribe()
    }

    override fun getSingerList(type: Int) {
        subscription?.unsubscribe()
        subscription = ConfigClient.getInstance().singerList(type)
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<SingerBean>(
                "ktv/singerList"
            ) {
                // The base handler runs first, then the result goes to the callback. A null
                // callback drops it.
                override fun onResponseSucceed(response: SingerBean) {
                    super.onResponseSucceed(response)
                    callback?.setSingerData(response)
                }

                override fun onResponseFailed(code: Int, msg: String) {
                    super.onResponseFailed(code, msg)
                    callback?.responseFailed()
                }
            })
    }
}
