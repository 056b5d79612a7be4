/*
 * Adds the currently-playing games row to the shared list adapter. The row's view binding is
 * created once per view, and each bind rebuilds a horizontal inner list for the bound games. A tap
 * on an inner item goes through the inherited handleClick, and launchIfReady runs with the same
 * source and game only when handleClick returns true.
 */
package app.game.home

import android.content.Context
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recycler.addItem
import app.util2.DisplayUtil
import chat.meme.inke.databinding.AdapterGamePlayingBinding
import chat.meme.inke.home.game.adapter.GamePlayingItemAdapter
import chat.meme.inke.home.game.adapter.NavigationListener
import chat.meme.inke.home.game.bean.GameInfoBean
import chat.meme.inke.home.game.bean.GamePlayingList
import chat.meme.inke.operate_activity.room_view.bottom.RecycleViewDivider
import com.chika.live.R
import com.fenvonor.meme.adapter.MemeAdapter

class GamePlayingSection : GameClickHandler() {

    /**
     * Runs on every bind of a possibly recycled view, so the layout manager, decorations and
     * adapter are set again each time.
     */
    private fun setupPlayingList(context: Context, view: RecyclerView, list: List<GameInfoBean>) {
        val divider =
            RecycleViewDivider(context, 0, 12, Color.parseColor("#00000000"))
        view.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        //删除所有itemDecoration
        val itemDecorationCount = view.itemDecorationCount
        // Decorations are cleared before the divider is added so that rebinding does not stack
        // dividers. Any exception stops the loop after its stack trace is printed.
        if (itemDecorationCount > 0) {
            for (i in 0 until itemDecorationCount) {
                try {
                    view.removeItemDecorationAt(i)
                } catch (e: Exception) {
                    e.printStackTrace()
                    break
                }
            }
        }

        view.addItemDecoration(divider)
        view.adapter = GamePlayingItemAdapter(context, list, object : NavigationListener {
            override fun callback(context: Context, source: Int, data: GameInfoBean, itemView: View) {
                // The source value comes straight from the inner adapter and is passed on
                // unchanged to both calls.
                if (handleClick(context, source, data)) {
                    launchIfReady(source, data, context)
                }
            }
        })
        // Scrolls the new list horizontally by 5 dp, converted to pixels.
        view.scrollBy(DisplayUtil.dpToPx(5f), 0)
    }

    fun addPlayingItems(context: Context, memeAdapter: MemeAdapter<Any?, Any?>) {
        memeAdapter.addItem(R.layout.adapter_game_playing) {
            // The binding is cached on the holder when the view is created, and the bind step
            // reads it through a cast.
            onViewCreated {
                binding = if (it != null) {
                    AdapterGamePlayingBinding.bind(it)
                } else {
                    null
                }
            }
            matchBy(GamePlayingListFilter)
            bindWith { o, _, _ ->
                val holder = o as GamePlayingList
                if (itemView == null) return@bindWith
                if (holder.gameList.size >= 0) {
                    setupPlayingList(context, (binding as AdapterGamePlayingBinding).recyclerView, holder.gameList)
                }
            }
        }
    }

    /**
     * Matches any GamePlayingList item regardless of position.
     */
    private object GamePlayingListFilter : Function2<Any?, Int, Boolean> {
        override fun invoke(p1: Any?, p2: Int): Boolean {
            return p1 is GamePlayingList
        }
    }
}
