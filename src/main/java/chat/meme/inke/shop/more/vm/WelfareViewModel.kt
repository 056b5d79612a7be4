/*
 * Backs the welfare draw screen. Separate loaders fetch the welfare info, the latest draw records
 * and the draw list, and drawWelfare performs a draw; each publishes into its own LiveData.
 * preloadImages fills drawableCache with one Drawable per image URL and announces each addition
 * through drawableCacheState, while clearDrawableCache empties the map. The three loaders do
 * nothing on failure beyond the base handling, so their LiveData keeps its previous value.
 */
package chat.meme.inke.shop.more.vm

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import chat.meme.inke.network.ConfigClient
import chat.meme.inke.network.response.ResponseSubscriber
import chat.meme.inke.shop.bean.DrawListInfo
import chat.meme.inke.shop.bean.LastDrawRecordsBean
import chat.meme.inke.shop.bean.WelfareDrawInfo
import chat.meme.inke.shop.bean.WelfareDrawRequest
import chat.meme.inke.shop.bean.WelfareInfo

import com.chika.live.R

import toast.ToastUtils

class WelfareViewModel : ViewModel() {


    val welfareInfo = MutableLiveData<WelfareInfo>()

    val lastDrawRecords = MutableLiveData<LastDrawRecordsBean>()

    // 抽奖结果
    val drawResult = MutableLiveData<WelfareDrawInfo>()

    val drawList = MutableLiveData<DrawListInfo>()


    // 缓存的图片 Drawable
    val drawableCache = mutableMapOf<String, Drawable>()
    /**
     * Receives the same map instance as drawableCache, so observers see every image loaded so far,
     * not only the latest one.
     */
    val drawableCacheState = MutableLiveData<Map<String, Drawable>>()


    /**
     * Starts one Glide bitmap load per item, bound to the activity's lifecycle through Glide.with.
     * Loads finish independently and in any order, and items sharing an image URL overwrite one
     * cache entry.
     */
    fun preloadImages(context: Activity, drawListInfo: MutableList<WelfareInfo.ListDTO.WekfareDTO>) {
        drawListInfo.forEach { item ->
            val imageUrl = item.image // 图片 URL
            com.bumptech.glide.Glide.with(context)
                .asBitmap()  // 使用 asBitmap 来获取 Bitmap 资源
                .load(imageUrl)
                .into(object : com.bumptech.glide.request.target.CustomTarget<android.graphics.Bitmap>() {
                    override fun onResourceReady(
                        resource: android.graphics.Bitmap,
                        transition: com.bumptech.glide.request.transition.Transition<in android.graphics.Bitmap>?
                    ) {
                        // 当图片加载好时，缓存到 Map 中
                        drawableCache[item.image] =
                            BitmapDrawable(context.resources, resource.copy(resource.config ?: android.graphics.Bitmap.Config.ARGB_8888, false))
                        // If several loads complete before the main thread dispatches, LiveData
                        // delivers only the last post. Observers still see every entry, because
                        // the map already holds them all.
                        drawableCacheState.postValue(drawableCache)
                    }

                    // Clearing the target leaves the cached copy in place.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        }

    }


    fun loadDrawList() {
        ConfigClient.getInstance().drawList().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<DrawListInfo>("getGiftDrawConfigs") {
                override fun onResponseSucceed(info: DrawListInfo) {
                    drawList.postValue(info)
                }

                // drawList stays unchanged here, so its observers get no signal of the failure.
                override fun onResponseFailed(code: Int, msg: String?) {
                    super.onResponseFailed(code, msg)
                }
            })
    }

    fun loadLastDrawRecords() {
        ConfigClient.getInstance().getLastDrawRecords().subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<LastDrawRecordsBean>("getLastDrawRecords") {
                override fun onResponseSucceed(info: LastDrawRecordsBean) {
                    lastDrawRecords.postValue(info)
                }

                override fun onResponseFailed(code: Int, msg: String?) {
                    super.onResponseFailed(code, msg)
                }
            })

    }


    fun loadWelfareInfo() {
        ConfigClient.getInstance().getWelfareInfo().subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<WelfareInfo>("getWelfareInfo") {
                override fun onResponseSucceed(info: WelfareInfo) {
                    welfareInfo.postValue(info)
                }

                override fun onResponseFailed(code: Int, msg: String?) {
                    super.onResponseFailed(code, msg)
                }
            })
    }


    /**
     * times is sent as the draw count in WelfareDrawRequest. The result goes to drawResult, while
     * failures only show a toast.
     */
    fun drawWelfare(context: Context, times: Int) {
        ConfigClient.getInstance()
            .welfareDraw(WelfareDrawRequest().apply { this.times = times })
            .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<WelfareDrawInfo>("postWelfareDraw") {
                override fun onResponseSucceed(info: WelfareDrawInfo) {
                    drawResult.postValue(info)
                }

                override fun onResponseFailed(code: Int, msg: String?) {
                    super.onResponseFailed(code, msg)
                    ToastUtils.makeText(
                        context, context.resources.getString(
                            when (code) {
                                // Code 600041 gets
                                // R.string.usertask_points_luckydraw_notenough_diamond, and every
                                // other failure shows R.string.lottery_failure_msg.
                                600041 -> {
                                    R.string.usertask_points_luckydraw_notenough_diamond
                                }

                                else -> {
                                    R.string.lottery_failure_msg
                                }
                            }
                        ), 1
                    ).show()
                }
            })
    }

    /**
     * Only the map is cleared and drawableCacheState is not posted again, so observers keep the
     * last reference, which is this same map, now empty.
     */
    fun clearDrawableCache() {
        drawableCache.clear()
    }

}
