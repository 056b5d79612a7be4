/*
 * Loads one page of draw details and splits the outcome across two LiveData fields: a non-empty
 * list goes to drawDetails, and an empty or missing list goes to emptyState.
 */
package chat.meme.inke.shop.more.vm

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import chat.meme.inke.network.ConfigClient
import chat.meme.inke.network.response.ResponseSubscriber
import chat.meme.inke.shop.bean.DrawDetailList

import com.chika.live.R

import toast.ToastUtils

class WelfareAwardModel : ViewModel() {

    val drawDetails = MutableLiveData<DrawDetailList>()
    /**
     * Only its firing matters, because the posted value is always an empty string.
     */
    val emptyState = MutableLiveData<String>()
    fun loadDrawDetail(context: Context, page: Int) {
        // Page size is fixed at 20 per request, and the caller picks the page number.
        ConfigClient.getInstance().drawDetail(page, 20).subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<DrawDetailList>("getDrawDetail") {
                override fun onResponseSucceed(info: DrawDetailList) {
                    if (info.list.isNullOrEmpty()) {
                        emptyState.postValue("")
                    } else {
                        drawDetails.postValue(info)
                    }
                }

                override fun onResponseFailed(code: Int, msg: String?) {
                    super.onResponseFailed(code, msg)
                    // A failure with a null message shows no toast, and no failure updates either
                    // LiveData.
                    msg?.let {
                        ToastUtils.makeText(
                            context,
                            context.getString(R.string.load_config_failed), 1
                        ).show()
                    }
                }
            })
    }
}
