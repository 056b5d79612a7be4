/*
 * Adds a MemeAdapter view type for GameRecommendList rows, which show up to two horizontal game
 * lists, top from list[0] and bottom from list[1]. Each list is hidden when it is missing or
 * empty, and otherwise gets a horizontal grid layout, a transparent divider and a fresh
 * GameRecommendAdapter. Scroll listeners link the two lists so that dragging one moves the other
 * by the same amount. Game clicks go through the inherited handleClick and launchIfReady.
 */
package chat.meme.inke.home.expiore.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.game.home.GameClickHandler
import app.recycler.ItemHolder
import app.recycler.addItem
import app.util2.DisplayUtil
import chat.meme.inke.databinding.ChildAdapterExploreRecommendBinding
import chat.meme.inke.home.game.CustomGridLayoutManager
import chat.meme.inke.home.game.adapter.GameRecommendAdapter
import chat.meme.inke.home.game.adapter.NavigationListener
import chat.meme.inke.home.game.bean.GameInfoBean
import chat.meme.inke.home.game.bean.GameRecommendList
import chat.meme.inke.operate_activity.room_view.bottom.RecycleViewDivider
import com.chika.live.R
import com.fenvonor.meme.adapter.MemeAdapter

class ExploreRecommendGameAdapter(private val appContext: Context) :
    GameClickHandler() {

    fun setupMemeAdapter(memeAdapter: MemeAdapter<Any, Any>) {
        memeAdapter.addItem(R.layout.child_adapter_explore_recommend) {
            onViewCreated { viewBase ->
                binding = viewBase?.let { ChildAdapterExploreRecommendBinding.bind(it) }
            }

            // This sets the matching rule on the same item holder, so only GameRecommendList data
            // is bound here.
            setupDefaultItem(this)

            bindWith { data: Any?, _, _ ->
                val recommend = data as GameRecommendList
                val boundGameBinding = binding as ChildAdapterExploreRecommendBinding
                // The size check comes first so that list[0] is never read from an empty outer
                // list.
                if (recommend.list.size <= 0 || recommend.list[0].isEmpty()) {
                    boundGameBinding.adapterGameRecommendTop.visibility = View.GONE
                } else {
                    setupRecyclerView(
                        boundGameBinding.adapterGameRecommendTop,
                        recommend.list[0]
                    )
                    boundGameBinding.adapterGameRecommendTop.visibility = View.VISIBLE
                }

                if (recommend.list.size > 1 && recommend.list[1].isNotEmpty()) {
                    boundGameBinding.adapterGameRecommendBottom.visibility = View.VISIBLE
                    setupRecyclerView(
                        boundGameBinding.adapterGameRecommendBottom,
                        recommend.list[1]
                    )
                } else {
                    boundGameBinding.adapterGameRecommendBottom.visibility = View.GONE
                }

                // A recycled row is bound again, so the old listeners are removed before new ones
                // are added. Without this, each rebind would stack one more listener per list.
                boundGameBinding.adapterGameRecommendTop.clearOnScrollListeners()
                boundGameBinding.adapterGameRecommendBottom.clearOnScrollListeners()
                //设置滚动同步
                boundGameBinding.adapterGameRecommendTop.addOnScrollListener(
                    createScrollListener(
                        boundGameBinding.adapterGameRecommendBottom
                    )
                )
                boundGameBinding.adapterGameRecommendBottom.addOnScrollListener(
                    createScrollListener(
                        boundGameBinding.adapterGameRecommendTop
                    )
                )

            }
        }
    }

    private fun setupRecyclerView(view: RecyclerView, data: List<GameInfoBean>) {
        view.isNestedScrollingEnabled = false
        view.layoutManager = CustomGridLayoutManager(appContext, RecyclerView.HORIZONTAL, false)
        var divider: RecyclerView.ItemDecoration = RecycleViewDivider(
            appContext,
            LinearLayoutManager.HORIZONTAL, 9,
            Color.parseColor("#00000000")
        )
        // Only one divider is kept per RecyclerView: on a rebind the existing decoration is reused
        // and the one just built is dropped, so spacing does not build up.
        if (view.itemDecorationCount > 0) {
            divider = view.getItemDecorationAt(0)
        } else {
            view.addItemDecoration(divider)
        }

        view.adapter =
            GameRecommendAdapter(appContext, data, object : NavigationListener {
                override fun callback(
                    context: Context,
                    from: Int,
                    gameInfo: GameInfoBean,
                    view: View
                ) {
                    // The game is launched only when handleClick returns true.
                    if (handleClick(context, from, gameInfo)) {
                        launchIfReady(from, gameInfo, context)
                    }
                }
            }, 1)

        // After the adapter is set, the list starts shifted 5dp to the right.
        view.scrollBy(DisplayUtil.dpToPx(5f), 0)
    }

    private fun createScrollListener(view: RecyclerView): RecyclerView.OnScrollListener {
        return object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only scrolls made while this list is dragging or settling are mirrored. A list
                // moved by scrollBy stays idle, so its own listener does not echo the movement
                // back, which avoids an endless loop between the two lists.
                if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    view.scrollBy(dx, dy)
                }
            }
        }
    }

    private fun setupDefaultItem(initializer: ItemHolder<Any, Any>) {
        initializer.matchBy { data: Any?, position: Int ->
            data is GameRecommendList
        }
    }
}
