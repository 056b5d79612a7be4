package chat.meme.inke.home.expiore.adapter

import android.content.Context
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import app.recycler.addItem
import chat.meme.inke.home.nearby.holder.NearbyHeartBeatVH
import com.chika.live.R
import com.fenvonor.meme.adapter.MemeAdapter
import heartbeat.ExploreHeartBeatInfo

/**
 * Heart-beat (1v1 match) entry of the Explore list: the NearbyHeartBeatVH card with the online
 * count; its animations run while the card is attached and stop when the page is destroyed.
 */
class HeartBeatAdapter(private val context: Context, private val lifecycle: Lifecycle) {

    private var heartBeatVH: NearbyHeartBeatVH? = null

    fun setupAdapter(memeAdapter: MemeAdapter<Any, Any>) = memeAdapter.addItem(R.layout.item_explore_heart_beat) {
        onViewCreated { view ->
            // Called on every bind: the card is set up once per item view.
            if (view.tag is NearbyHeartBeatVH) {
                heartBeatVH = view.tag as NearbyHeartBeatVH
                return@onViewCreated
            }
            val holder = NearbyHeartBeatVH(view)
            view.tag = holder
            heartBeatVH = holder
            view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) = holder.onViewAttachedToWindow()
                override fun onViewDetachedFromWindow(v: View) = holder.onViewDetachedFromWindow()
            })
            lifecycle.addObserver(object : DefaultLifecycleObserver {
                override fun onDestroy(owner: LifecycleOwner) = holder.onViewDetachedFromWindow()
            })
        }
        matchBy { item, _ -> item is ExploreHeartBeatInfo }
        bindWith { item, _, _ ->
            heartBeatVH?.setOnlineCount((item as ExploreHeartBeatInfo).matchNumber)
        }
    }
}
