/*
 * Loads explore data for the home explore page and passes the result to one view callback. Each
 * call to doGetExploreData fetches on the IO scheduler and delivers on the Android main thread. On
 * success it empties GameDownloadNotifier's listeners before handing the data on. On failure it
 * only reports the failure. The stored subscription is cancelled when the lifecycle-bound
 * presenter is destroyed.
 */
package chat.meme.inke.home.expiore

import androidx.lifecycle.Lifecycle
import chat.meme.inke.foundation.BaseLifecyclePresenter
import chat.meme.inke.home.expiore.model.ExploreInfo
import chat.meme.inke.network.ConfigClient
import chat.meme.inke.network.response.ResponseSubscriber
import app.download2.GameDownloadNotifier
import rx.Subscription

class HomeExplorePresent(lifecycle: Lifecycle?) :
    BaseLifecyclePresenter(lifecycle),
    IHomeExplorePresenter {

    private var viewCallBack: IHomeExplorePresenter.OnViewCallBack? = null
    /**
     * Each doGetExploreData call replaces this with the newest request.
     */
    private var subscription: Subscription? = null

    override fun onDestroy() {
        super.onDestroy()
        subscription?.unsubscribe()
    }

    override fun doGetExploreData() {
        subscription = ConfigClient.getInstance()
            .homeExplore
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<ExploreInfo>() {
                override fun onResponseSucceed(response: ExploreInfo) {
                    super.onResponseSucceed(response)
                    // When no callback is set, the response is ignored and the notifier's
                    // listeners are left as they were.
                    if (viewCallBack != null) {
                        // This runs before onCallBackGameInfo, so listeners for the old data are
                        // gone before the view is refreshed.
                        GameDownloadNotifier.clearListeners()
                        viewCallBack?.onCallBackGameInfo(response)
                    }
                }

                override fun onResponseFailed(code: Int, message: String?) {
                    super.onResponseFailed(code, message)
                    if (viewCallBack != null) {
                        viewCallBack?.onFailCallBack()
                    }
                }
            })
    }

    override fun setOnViewCallBack(callBack: IHomeExplorePresenter.OnViewCallBack?) {
        viewCallBack = callBack
    }
}
