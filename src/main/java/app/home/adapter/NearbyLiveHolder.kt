/*
 * Registers a nearby-live row in a MemeAdapter whose content is a nested RecyclerView. The view
 * binding is created once per view in onViewCreated and reused on every bind. Each bind gives the
 * item's NearbyLive list to a new grid adapter.
 */
package app.home.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import app.game.home.GameClickHandler
import app.recycler.addItem
import chat.meme.inke.databinding.ChildAdapterExploreNearbyBinding
import chat.meme.inke.home.expiore.adapter.ItemExploreNearbyAdapter
import chat.meme.inke.home.expiore.model.ExploreNearbyLiveInfo
import chat.meme.inke.home.game.CustomGridLayoutManager
import chat.meme.inke.home.nearby.model.NearbyLive
import com.chika.live.R
import com.fenvonor.meme.adapter.MemeAdapter

/**
 * 附近直播条目：用嵌套 RecyclerView 展示 NearbyLive 列表（View Binding）。
 */
class NearbyLiveHolder(context: Context) : GameClickHandler() {

    var context: Context = context
        private set

    fun setupAdapter(memeAdapter: MemeAdapter<Any, Any>) = memeAdapter.addItem(R.layout.child_adapter_explore_nearby) {
        // The binding is stored on the row scope so that bindWith can cast it back instead of
        // binding the view again.
        onViewCreated { view -> binding = view?.let { ChildAdapterExploreNearbyBinding.bind(it) } }
        matchBy { item, _ -> item is ExploreNearbyLiveInfo }
        bindWith { item, _, _ ->
            val info = item as ExploreNearbyLiveInfo
            // This cast holds only because onViewCreated stored this binding type for this layout.
            val binding = this.binding as ChildAdapterExploreNearbyBinding
            setupGrid(this@NearbyLiveHolder.context, binding.exploreNearByRecycler, info.list)
        }
    }

    /** 列表为空时只关闭嵌套滚动，不设置 adapter */
    private fun setupGrid(context: Context, view: RecyclerView, list: List<NearbyLive>?) {
        view.isNestedScrollingEnabled = false
        // Only null skips setup. An empty list still gets a layout manager and an adapter. On
        // null, the view keeps whatever layout manager and adapter it already had.
        if (list != null) {
            view.layoutManager = CustomGridLayoutManager(context, 0, false)
            view.adapter = ItemExploreNearbyAdapter(context, list)
        }
    }

}
