/*
 * A short-lived screen that fetches the hot feed list, opens the first usable live room in
 * AudienceActivity, and then closes itself. onCreate sets up a translucent, immersive window and
 * starts the request; the close button can end the screen early. requestHotFeed runs the call on
 * the io scheduler and handles it on the main thread, and the subscription is kept so onDestroy
 * can drop it. filterStreamFeeds flattens every section into StreamFeed entries that can be
 * opened, and each path of the success handler ends in finish().
 */
package chat.meme.inke.activity

import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import chat.meme.inke.bean.response.StreamFeed
import chat.meme.inke.cynedor.bean.HotFeedBean
import chat.meme.inke.network.ConfigClient
import chat.meme.inke.network.response.OldResponseSubscriber
import chat.meme.inke.utils.NetworkUtils

import com.chika.live.R

import app.util2.DisplayUtil
import rx.android.schedulers.AndroidSchedulers
import toast.ToastUtils

import rx.Subscription

class LiveRoomDispatchActivity : FragmentActivity() {

    /**
     * Set only when the network check passes; it stays null otherwise, which is why onDestroy uses
     * a safe call.
     */
    private var subscription: Subscription? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            // Failing to add the flag is only logged, so the screen still opens.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        } catch (ignore: Exception) {
            ignore.printStackTrace()
        }
        DisplayUtil.setActivityImmersive(this)
        setContentView(R.layout.activity_live_room_dispatch)
        requestHotFeed()
        // The safe call skips the listener if the layout has no view with this id.
        findViewById<View>(R.id.closeAudienceBtn)?.setOnClickListener { onCloseClick(this@LiveRoomDispatchActivity, it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        subscription?.unsubscribe()
    }

    private fun requestHotFeed() {
        // Without a network connection, the activity shows a long toast and closes without making
        // a request.
        if (!NetworkUtils.isEnabled()) {
            ToastUtils.makeText(this, getString(R.string.network_connection_failed), Toast.LENGTH_LONG).show()
            finish()
            return
        }
        subscription = ConfigClient.getInstance().getHotFeedList(true).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : OldResponseSubscriber<HotFeedBean?>("blend/index") {
            override fun onResponseSucceed(bean: HotFeedBean?) {
                super.onResponseSucceed(bean)
                val data = bean?.data
                // A missing bean, missing data, or an empty section list falls through to the
                // finish() at the end.
                if (data != null && data.list != null && data.list!!.isNotEmpty()) {
                    val feedList = data.list!!.firstOrNull { !it?.list.isNullOrEmpty() }?.list
                    // The first section that holds feeds is checked for emptiness. If no section
                    // holds feeds, this finishes.
                    if (!feedList.isNullOrEmpty()) {
                        // The room that opens comes from all sections, not from feedList. For
                        // example, if the first section holding feeds has only password rooms, an
                        // open room in a later section is chosen.
                        val feedSections = filterStreamFeeds(data.list)
                        // This is reached when every feed is a password room, a paid room, or has
                        // no ext.
                        if (feedSections.isNullOrEmpty()) {
                            finish()
                            return
                        }
                        // This is the first opened-room feed in section order, then feed order.
                        // Only non-null ext values are added, so the !! holds.
                        val feedSection = feedSections[0]!!
                        val audienceIntent = AudienceActivity.createIntent(this@LiveRoomDispatchActivity, feedSection)
                        audienceIntent.putExtra("live_room_flow", true)
                        // The is_auto_mic extra is added only for group chat rooms or party video
                        // chats.
                        if (feedSection.isGroupChatRoom || feedSection.isPartyVideoChat) {
                            audienceIntent.putExtra("is_auto_mic", true)
                        }
                        startActivityForResult(audienceIntent, 7004)
                        // Passing zeros removes the transition animation, so the handoff to the
                        // audience screen does not show this screen leaving.
                        overridePendingTransition(0, 0)
                        finish()
                        return
                    }
                }
                // This is reached when there is no data or when no section holds any feeds.
                finish()
            }
        })
    }

    /**
     * Returns null for a null or empty input; otherwise it returns a list, possibly empty. For
     * example, sections [[A(password), B], [C(paid), D]] give [B.ext, D.ext].
     */
    private fun filterStreamFeeds(list: MutableList<HotFeedBean.FeedSection?>?): java.util.ArrayList<StreamFeed?>? {
        if (!list.isNullOrEmpty()) {
            val result: java.util.ArrayList<StreamFeed?>? = java.util.ArrayList()
            try {
                val classifyList = list
                var i = 0
                val listSize = classifyList.size
                while (i < listSize) {
                    val feedSection = classifyList[i]
                    if (feedSection != null) {
                        val list2 = feedSection.list
                        if (!list2.isNullOrEmpty()) {
                            val size2 = feedSection.list.size
                            for (i2 in 0 until size2) {
                                val feed = feedSection.list[i2]
                                // 跳过需要密码或付费的直播间
                                if (feed?.ext?.isNeedPwd == true) {
                                    continue
                                }
                                if (feed?.ext?.isPaidRoom == true) {
                                    continue
                                }
                                // A null feed or a feed without ext adds nothing.
                                if (feed?.ext != null) {
                                    result!!.add(feed.ext)
                                }
                            }
                        }
                    }
                    i++
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return result
        }
        return null
    }

    private fun onCloseClick(activity: LiveRoomDispatchActivity, it: View?) {
        activity.finish()
    }
}
