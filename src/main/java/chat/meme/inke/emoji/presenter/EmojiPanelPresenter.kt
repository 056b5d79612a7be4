/*
 * Supplies emoji tabs to a view callback, first from JSON cached in StringLruCache under
 * "emojiTab", otherwise from a network request. A successful network response is written back to
 * that cache, so later calls skip the network. Results arrive on the main thread. Both handlers
 * return without caching or calling back once the presenter is destroyed. onDestroy unsubscribes
 * the request still running.
 */
package chat.meme.inke.emoji.presenter

import android.text.TextUtils
import androidx.lifecycle.Lifecycle
import cache.StringLruCache
import chat.meme.inke.emoji.IEmojiPanel
import chat.meme.inke.emoji.model.EmojiTabs
import chat.meme.inke.foundation.BaseLifecyclePresenter
import chat.meme.inke.network.ConfigClient
import chat.meme.inke.network.response.ResponseSubscriber
import chat.meme.inke.utils.JsonUtils
import rx.android.schedulers.AndroidSchedulers
import rx.Subscription
import app.scheduler.Schedulers

class EmojiPanelPresenter(owner: Lifecycle?) : BaseLifecyclePresenter(owner), IEmojiPanel {
    override fun doGetEmojiTabs(id: Long, count: Int, callBack: IEmojiPanel.OnViewCallBack?) {
        // Serve the cached tabs when available, otherwise fall through to the network
        if (!TextUtils.isEmpty(StringLruCache.getInstance().getCachedValue("emojiTab"))) {
            val emojiTabs = JsonUtils.fromJsonString(
                StringLruCache.getInstance().getCachedValue("emojiTab"),
                EmojiTabs::class.java
            )
            // A cache entry that fails to parse, or a null callBack, falls through to the network
            // request instead of returning.
            if (emojiTabs != null && callBack != null) {
                callBack.doCallBackEmojiTabs(emojiTabs.emojTabs)
                return
            }
        }
        subscription = ConfigClient.getInstance()
            .emojiTabs(id, count)
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<EmojiTabs>("emoji/tabsNew") {
                override fun onResponseSucceed(response: EmojiTabs) {
                    super.onResponseSucceed(response)
                    // Stops a late response from reaching a view whose owner is already destroyed.
                    if (this@EmojiPanelPresenter.isDestroy) {
                        return
                    }
                    // The response is stored as JSON so the cached branch above can parse it back
                    // with JsonUtils.fromJsonString.
                    StringLruCache.getInstance().putValue("emojiTab", JsonUtils.toJson(response))
                    callBack?.doCallBackEmojiTabs(response.emojTabs)
                }

                override fun onResponseFailed(code: Int, reason: String?) {
                    super.onResponseFailed(code, reason)
                    if (this@EmojiPanelPresenter.isDestroy) {
                        return
                    }
                    callBack?.doCallBackFailed(reason)
                }
            })
    }

    private var subscription: Subscription? = null

    override fun onDestroy() {
        super.onDestroy()
        // Unsubscribing prevents onResponseSucceed or onResponseFailed from running after
        // teardown.
        subscription?.unsubscribe()
    }

}
