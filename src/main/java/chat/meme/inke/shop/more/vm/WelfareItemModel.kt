/*
 * Fetches one page of items for a welfare category and publishes the result through categoryType,
 * or null on failure.
 */
package chat.meme.inke.shop.more.vm

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import chat.meme.inke.network.ConfigClient
import chat.meme.inke.network.response.ResponseSubscriber
import chat.meme.inke.shop.bean.CategoryTypeInfo

class WelfareItemModel : ViewModel() {

    val categoryType = MutableLiveData<CategoryTypeInfo>()

    fun loadWelfareMore(type: Int, welfareId: Int, page: Int) {

        // Requests 20 items per page for the given type and welfareId, subscribing on the IO
        // scheduler and delivering on the main thread.
        ConfigClient.getInstance().getWelfareMore(type, welfareId, page, 20).subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<CategoryTypeInfo>("getCategoryType") {

                override fun onResponseFailed(code: Int, msg: String?) {
                    super.onResponseFailed(code, msg)
                    // Observers must handle null, which is how they learn that the request failed.
                    categoryType.postValue(null)
                }

                override fun onResponseSucceed(info: CategoryTypeInfo) {
                    categoryType.postValue(info)
                }
            })
    }

}
