/*
 * Builds the explore menu row inside a MemeAdapter list: any ExploreMenuInfo item is drawn as a
 * horizontal LinearLayout with one inflated child per string key in its list. On each bind,
 * bindWith clears the container and calls addMenuItem for every index. addMenuItem sets the
 * child's padding from the total number of keys and the screen's short side, then hands the view
 * to a MenuHolder. MenuHolder turns the key into a label and an icon, and on click it opens
 * ExploreTabActivity with the whole key list and logs an analytics event.
 */
package chat.meme.inke.home.expiore.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import chat.meme.inke.databinding.AdapterExploreMenuBinding
import chat.meme.inke.home.expiore.model.ExploreMenuInfo
import chat.meme.inke.home.main.ExploreTabActivity
import chat.meme.inke.utils.AnalyticsTracker
import com.chika.live.R
import com.fenvonor.meme.adapter.MemeAdapter
import app.recycler.addItem
import app.util2.DisplayUtil

class ExploreMenuAdapter(private val appContext: Context) {

    /**
     * The binding made in onViewCreated is stored on the item and cast back in bindWith, so both
     * must use the same AdapterExploreMenuBinding type.
     */
    fun setupMenu(memeAdapter: MemeAdapter<Any, Any>) {
        memeAdapter.addItem(R.layout.adapter_explore_menu) {
            onViewCreated { viewBase ->
                binding = viewBase?.let { AdapterExploreMenuBinding.bind(it) }
            }

            // Only the data's type decides this view type; position is ignored.
            matchBy { data: Any?, position: Int ->
                data is ExploreMenuInfo
            }

            bindWith { data: Any?, _, _ ->
                val menuData = data as ExploreMenuInfo
                val b = binding as AdapterExploreMenuBinding
                val dataList = menuData.list
                // For a null or empty list nothing is removed, so children left from an earlier
                // bind stay visible.
                if (!dataList.isNullOrEmpty()) {
                    b.exploreMenu.removeAllViews()
                    // Spacing is spread across the screen's short side rather than the container's
                    // measured width, so it does not change with orientation.
                    val maxWidth = DisplayUtil.getShortSide()
                    for (index in menuData.list.indices) {
                        addMenuItem(index, b.exploreMenu, menuData.list, maxWidth)
                    }
                }
            }
        }
    }

    private fun addMenuItem(
        index: Int,
        exploreMenu: LinearLayout,
        menuDataList: ArrayList<String>,
        maxWidth: Int
    ) {

        val itemExploreMenu = LayoutInflater.from(appContext)
            .inflate(R.layout.item_explore_menu, null, false)
        // Every child is added with MATCH_PARENT in both directions, and its horizontal padding is
        // then set by the total key count. The vertical padding is copied from the container.
        exploreMenu.addView(itemExploreMenu, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))

        when (menuDataList.size) {
            1 -> {
                // A single item is centred: if maxWidth is 1080 and dpToPx(44f) returns 132, each
                // side gets (1080 - 132) / 2 = 474.
                val padding = (maxWidth - DisplayUtil.dpToPx(44f)) / 2
                itemExploreMenu.setPadding(
                    padding,
                    exploreMenu.paddingTop,
                    padding,
                    exploreMenu.paddingBottom
                )
            }
            //2-3个
            in 2..3 -> {
                // For 2–3 items, 24dp is kept back for the outer edges and the rest is split into
                // n + 1 gaps. With 1080, 72 for 24dp, 132 for 44dp and n = 2, the padding is (1080
                // - 72 - 264) / 3 = 248.
                val padding = (maxWidth - DisplayUtil.dpToPx(24f) - DisplayUtil.dpToPx(44f) * menuDataList.size) / (menuDataList.size + 1)
                if (index == 0) itemExploreMenu.setPadding(
                    padding + DisplayUtil.dpToPx(12f),
                    exploreMenu.paddingTop,
                    padding,
                    exploreMenu.paddingBottom
                )
                else itemExploreMenu.setPadding(
                    0,
                    exploreMenu.paddingTop,
                    padding,
                    exploreMenu.paddingBottom
                )
                // This must run after the setPadding calls above, because it reads the
                // paddingRight they set. With the numbers above, the last item's right padding
                // becomes 248 + 36 = 284, matching the extra 12dp given to the first item's left.
                if (index == menuDataList.size - 1) itemExploreMenu.setPadding(
                    0,
                    exploreMenu.paddingTop,
                    itemExploreMenu.paddingRight + DisplayUtil.dpToPx(12f),
                    exploreMenu.paddingBottom
                )
            }
            //4-5个
            in 4..5 -> {
                // For 4–5 items the whole width is split into n + 1 equal gaps. With n = 4: (1080
                // - 528) / 5 = 110 by integer division. Only the first item gets a left gap; every
                // item gets a right gap.
                val padding = (maxWidth - DisplayUtil.dpToPx(44f) * menuDataList.size) / (menuDataList.size + 1)
                if (index == 0) itemExploreMenu.setPadding(
                    padding,
                    exploreMenu.paddingTop,
                    padding,
                    exploreMenu.paddingBottom
                )
                else itemExploreMenu.setPadding(
                    0,
                    exploreMenu.paddingTop,
                    padding,
                    exploreMenu.paddingBottom
                )
            }
            //超过5个
            else -> {
                // With more than five keys the spacing is fixed (24dp before the first item and
                // 32dp after each one) and no longer depends on maxWidth.
                exploreMenu.setHorizontalGravity(Gravity.CENTER_VERTICAL)
                if (index == 0) itemExploreMenu.setPadding(
                    DisplayUtil.dpToPx(24f),
                    exploreMenu.paddingTop,
                    DisplayUtil.dpToPx(32f),
                    exploreMenu.paddingBottom
                )
                else itemExploreMenu.setPadding(
                    0,
                    exploreMenu.paddingTop,
                    DisplayUtil.dpToPx(32f),
                    exploreMenu.paddingBottom
                )
            }
        }

        // The holder is never attached to a RecyclerView. It only fills and wires this one
        // inflated view.
        MenuHolder(itemExploreMenu, menuDataList[index], appContext, menuDataList).bind()
    }

    class MenuHolder(
        itemView: View,
        private val menuData: String,
        private val menuContext: Context,
        private val menuList: ArrayList<String>
    ) : RecyclerView.ViewHolder(itemView) {

        fun bind() {
            // The key is kept as the view's tag because the click handler reads it back from the
            // clicked view.
            itemView.tag = menuData
            Log.d("TAG", "bind: $menuData")
            var text = ""
            var drawable: Drawable? = null
            // Any key not listed falls back to the same text and icon as "mall".
            when (menuData) {
                "activity" -> {
                    text = menuContext.resources.getString(R.string.hot_tab_act)
                    drawable = menuContext.resources.getDrawable(R.drawable.ex_entrance_act)
                }
                "nearby" -> {
                    text = menuContext.resources.getString(R.string.near_tab)
                    drawable = menuContext.resources.getDrawable(R.drawable.ex_entrance_near)
                }
                "game" -> {
                    text = menuContext.resources.getString(R.string.game_tab)
                    drawable = menuContext.resources.getDrawable(R.drawable.ex_entrance_game)
                }
                "answer" -> {
                    text = menuContext.resources.getString(R.string.dati)
                    drawable = menuContext.resources.getDrawable(R.drawable.ex_entrance_dati)
                }
                "mall" -> {
                    text = menuContext.resources.getString(R.string.game_mall)
                    drawable = menuContext.resources.getDrawable(R.drawable.ex_entrance_shop)
                }
                else -> {
                    text = menuContext.resources.getString(R.string.game_mall)
                    drawable = menuContext.resources.getDrawable(R.drawable.ex_entrance_shop)
                }
            }

            itemView.findViewById<ImageView>(R.id.itemMenuIcon).setImageDrawable(drawable)
            itemView.findViewById<TextView>(R.id.itemMenuText).text = text
            itemView.setOnClickListener { onItemClick(this, it) }
        }

        private fun onItemClick(holder: MenuHolder, view: View) {
            // The full key list and the clicked key are passed on together, so the opened screen
            // receives every entry plus the one that was chosen.
            ExploreTabActivity.start(holder.menuContext, holder.menuList, view.tag as String)

            AnalyticsTracker.trackProperty("home_find_type_click", view.tag as String)
        }
    }
}
