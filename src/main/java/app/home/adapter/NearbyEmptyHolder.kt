/*
 * Registers an empty-state row in a MemeAdapter. Rows holding an ExploreNearbyEmptyInfo use the
 * nearby-empty layout, and tapping such a row posts TabSwitchEvent(0) on the default EventBus for
 * whatever subscriber handles it.
 */
package app.home.adapter

import android.content.Context
import app.recycler.addItem
import chat.meme.inke.home.expiore.model.ExploreNearbyEmptyInfo
import com.chika.live.R
import com.fenvonor.meme.adapter.MemeAdapter
import event.TabSwitchEvent
import org.greenrobot.eventbus.EventBus

/**
 * 附近直播空态条目：点击视图后通过 EventBus 发出 TabSwitchEvent(0)。
 */
class NearbyEmptyHolder(private var context: Context) {

    fun setupAdapter(memeAdapter: MemeAdapter<Any, Any>) = memeAdapter.addItem(R.layout.item_adapter_nearby_live_empty) {
        matchBy { item, _ -> item is ExploreNearbyEmptyInfo }
        bindWith { _, _, _ ->
            itemView?.setOnClickListener {
                EventBus.getDefault().post(TabSwitchEvent(0))
            }
        }
    }
}
