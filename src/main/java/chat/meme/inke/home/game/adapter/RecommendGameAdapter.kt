/*
 * Registers a MemeAdapter item type that renders a GameRecommendList as up to two horizontal rows
 * of game cards. Each row gets a horizontal layout manager, a transparent divider and a
 * GameRecommendAdapter whose taps go through the inherited handleClick and launchIfReady; a short
 * timer then nudges the row. After layout, each row's on-screen y is posted on EventBus as an
 * IntHolderA, the bottom row's only if the top row posted nothing. Scroll listeners copy each
 * row's active scrolling to the other, and syncListeners keeps one such listener per row across
 * rebinds.
 */
package chat.meme.inke.home.game.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.scheduler.Schedulers
import chat.meme.inke.databinding.ChildAdapterGameRecommendBinding
import chat.meme.inke.home.game.bean.GameInfoBean
import chat.meme.inke.home.game.bean.GameRecommendList
import chat.meme.inke.operate_activity.room_view.bottom.RecycleViewDivider
import com.chika.live.R
import com.fenvonor.meme.adapter.MemeAdapter
import app.game.home.GameClickHandler
import app.model.IntHolderA
import org.greenrobot.eventbus.EventBus
import app.recycler.addItem
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import java.util.WeakHashMap
import java.util.concurrent.TimeUnit

class RecommendGameAdapter : GameClickHandler() {

    // The row-sync listener currently attached to each row, so a rebind replaces it.
    private val syncListeners = WeakHashMap<RecyclerView, RecyclerView.OnScrollListener>()

    /**
     * put returns the listener stored earlier for this view, which is removed before the new one
     * is added, so a rebound row never stacks sync listeners. Weak keys let rows that are no
     * longer referenced drop out of the map.
     */
    private fun replaceSyncListener(recyclerView: RecyclerView, listener: RecyclerView.OnScrollListener) {
        syncListeners.put(recyclerView, listener)?.let { recyclerView.removeOnScrollListener(it) }
        recyclerView.addOnScrollListener(listener)
    }

    private fun setupRecyclerView(
        activity: Context,
        recyclerView: RecyclerView,
        list: List<GameInfoBean>
    ) {
        val decoration = RecycleViewDivider(
            activity,
            LinearLayoutManager.HORIZONTAL,
            9,
            Color.parseColor("#00000000")
        )

        recyclerView.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false))

        // Decorations left from an earlier bind are removed before the divider is added; any
        // exception from a removal is printed and ends the loop.
        val decorationCount = recyclerView.itemDecorationCount
        if (decorationCount > 0) {
            for (i in 0 until decorationCount) {
                try {
                    recyclerView.removeItemDecorationAt(i)
                } catch (e: Exception) {
                    e.printStackTrace()
                    break
                }
            }
        }

        recyclerView.addItemDecoration(decoration)
        // Row type and data from the card go to handleClick, and the game launches only when it
        // returns true. Source type 2 sends the cards' download listeners to
        // HomeGameDownloadDispatcher.
        recyclerView.adapter = GameRecommendAdapter(activity, list, object : NavigationListener {
            override fun callback(context: Context, rowType: Int, data: GameInfoBean, itemView: View) {
                if (handleClick(context, rowType, data)) {
                    launchIfReady(rowType, data, context)
                }
            }
        }, 2)

        // Scrolls the row a little on each tick
        val scrollTicker: (Long?) -> Unit = ScrollTicker(recyclerView)
        // Observable.timer emits a single value after 500 ms, so each setup nudges the row once by
        // 5dp, on the main thread.
        Observable.timer(500L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe(scrollTicker)
    }

    /**
     * getLocationOnScreen writes x to index 0 and y to index 1; only a positive y is posted, so a
     * row at or above the screen top sends nothing.
     */
    private fun postTopOffset(binding: ChildAdapterGameRecommendBinding, location: IntArray) {
        binding.adapterGameRecommendTop.getLocationOnScreen(location)
        if (location[1] > 0) {
            EventBus.getDefault().post(IntHolderA(location[1]))
        }
    }

    /**
     * Same rule as postTopOffset, for the bottom row.
     */
    private fun postBottomOffset(binding: ChildAdapterGameRecommendBinding, location: IntArray) {
        binding.adapterGameRecommendBottom.getLocationOnScreen(location)
        if (location[1] > 0) {
            EventBus.getDefault().post(IntHolderA(location[1]))
        }
    }

    fun registerPlayRecommend(context: Context, memeAdapter: MemeAdapter<Any?, Any?>) {
        // The view binding is created once per inflated view; bindWith casts it back with as,
        // which throws if it was left null.
        memeAdapter.addItem(R.layout.child_adapter_game_recommend) {
            onViewCreated { view ->
                binding = if (view != null) ChildAdapterGameRecommendBinding.bind(view) else null
            }

            // Only GameRecommendList items use this layout.
            matchBy(RecommendListPredicate)

            bindWith { item, _, _ ->
                val list = item as GameRecommendList
                val binding = this@addItem.binding as ChildAdapterGameRecommendBinding
                // Shared by both posted tasks: if the top row's task runs first and finds a
                // positive y, the bottom row's task sees a nonzero value and posts nothing.
                val location = intArrayOf(0, 0)

                // list.list[0] feeds the top row and list.list[1] the bottom; a missing or empty
                // inner list hides that row.
                if (list.list.size > 0 && list.list[0].isNotEmpty()) {
                    setupRecyclerView(
                        context,
                        binding.adapterGameRecommendTop,
                        list.list[0]
                    )
                    binding.adapterGameRecommendTop.setVisibility(View.VISIBLE)
                    binding.adapterGameRecommendTop.post { postTopOffset(binding, location) }
                } else {
                    binding.adapterGameRecommendTop.setVisibility(View.GONE)
                }

                if (list.list.size > 1 && list.list[1].isNotEmpty()) {
                    binding.adapterGameRecommendBottom.setVisibility(View.VISIBLE)
                    setupRecyclerView(
                        context,
                        binding.adapterGameRecommendBottom,
                        list.list[1]
                    )
                    binding.adapterGameRecommendBottom.post {
                        if (location[1] == 0) {
                            postBottomOffset(binding, location)
                        }
                    }
                } else {
                    binding.adapterGameRecommendBottom.setVisibility(View.GONE)
                }

                // Keeps the two rows scrolling together
                replaceSyncListener(binding.adapterGameRecommendTop, object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // Only scrolls in progress, such as dragging or settling, are copied: a
                        // drag of dx=12 on the top row moves the bottom row by 12. A scrollBy on
                        // an idle row, like the copied move or the 5dp nudge, is not passed on, so
                        // the two listeners don't feed each other.
                        if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                            binding.adapterGameRecommendBottom.scrollBy(dx, dy)
                        }
                    }
                })

                replaceSyncListener(binding.adapterGameRecommendBottom, object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        // Same rule in the other direction.
                        if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                            binding.adapterGameRecommendTop.scrollBy(dx, dy)
                        }
                    }
                })
            }
        }
    }
}
