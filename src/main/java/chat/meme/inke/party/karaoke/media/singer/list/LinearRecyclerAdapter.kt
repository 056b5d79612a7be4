/*
 * Displays singer entries where items of type 0 become title rows and all other items become
 * clickable name rows. getItemViewType decides the row type, and isHeaderPosition reports title
 * rows to HeaderAdapter. setItems only stores the list, so the caller has to trigger the refresh.
 * Taps on name rows reach ItemOnClickListener with the tapped SingerItem.
 */
package chat.meme.inke.party.karaoke.media.singer.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import chat.meme.inke.StreamingApplication
import chat.meme.inke.party.karaoke.media.singer.list.scroll.HeaderAdapter
import chat.meme.inke.party.karaoke.media.singer.model.SingerItem

import com.chika.live.R

internal class LinearRecyclerAdapter : HeaderAdapter<RecyclerView.ViewHolder>() {
    private var items: List<SingerItem>? = null
    private var itemClickListener: ItemOnClickListener? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Nothing is bound while the list is null or empty.
        if (items.isNullOrEmpty()) {
            return
        }
        val item = items!![position]
        // The same type check as onCreateViewHolder, so the holder casts below match the holder
        // that was created.
        if (getItemViewType(position) == 0) {
            val titleHolder = holder as TitleHolder
            (titleHolder.titleView as TextView).text = item.name
            titleHolder.titleView.setTextColor(StreamingApplication.getInstance2().getResources().getColor(R.color.color_3c3c3c))
        } else {
            val contentHolder = holder as ContentHolder
            contentHolder.nameView.text = item.name
            // The click handler captures this bind's position and looks the item up again in items
            // when the tap happens.
            contentHolder.nameView.setOnClickListener { v -> dispatchItemClick(position, v) }
            if (item.showLine) {
                contentHolder.dividerView.visibility = View.VISIBLE
            } else {
                // INVISIBLE keeps the divider's space, so rows stay the same height whether or not
                // showLine is set.
                contentHolder.dividerView.visibility = View.INVISIBLE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == 0) {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_singer_title, parent, false)
            return TitleHolder(itemView)
        } else {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_singer_content, parent, false)
            return ContentHolder(itemView)
        }
    }

    /**
     * Title rows, meaning type 0 items, are the header positions.
     */
    override fun isHeaderPosition(position: Int): Boolean {
        return getItemViewType(position) == 0
    }

    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }

    // 0 for title items (type 0), 1 for everything else
    override fun getItemViewType(position: Int): Int {
        // Defaults to a name row when the list or the item is null. Only an item with type 0
        // yields a title row.
        var type = 1
        if (items != null) {
            val item: SingerItem? = items!![position]
            if (item != null && item.type == 0) {
                type = 0
            }
        }

        return type
    }

    fun setItems(items: List<SingerItem>?) {
        this.items = items
    }

    fun setItemClickListener(itemClickListener: ItemOnClickListener?) {
        this.itemClickListener = itemClickListener
    }

    internal class TitleHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView

        init {
            titleView = itemView.findViewById(R.id.singerFirstLetterView)
        }
    }

    internal class ContentHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameView: TextView
        val dividerView: View

        init {
            nameView = itemView.findViewById(R.id.singerNameView)
            dividerView = itemView.findViewById(R.id.divideLine)
        }
    }

    /**
     * Does nothing when no listener is set. Otherwise it passes the item found at the clicked
     * position at click time.
     */
    private fun dispatchItemClick(position: Int, v: View) {
        if (this.itemClickListener != null) {
            itemClickListener!!.onItemClick(items!![position])
        }
    }

    /**
     * Called only from name rows, never from title rows.
     */
    internal interface ItemOnClickListener {
        fun onItemClick(singerItem: SingerItem)
    }

}
