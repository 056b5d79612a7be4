/*
 * Renders SingerItem names in item_alphabet rows, colors the row whose name equals
 * highlightedName, and reports row taps through IAlphabetClick. setItems and setHighlightedName
 * only store values, so rows change only after the caller refreshes the adapter. Each bind re-sets
 * both the text color and the click listener, so recycled rows do not keep a stale highlight.
 */
package chat.meme.inke.party.karaoke.media.singer.list

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import chat.meme.inke.party.karaoke.media.singer.model.SingerItem

import com.chika.live.R

internal class SingerListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var highlightedName: String? = null
    private var items: List<SingerItem>? = null
    private var clickListener: IAlphabetClick? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (items.isNullOrEmpty()) {
            return
        }
        val item = items!![position]
        val viewHolder = holder as ViewHolder
        // letterView is nullable because the lookup can fail for this layout, so every use is
        // guarded.
        if (viewHolder.letterView != null) {
            viewHolder.letterView.text = item.name
        }
        // Matches by string equality, so every row with that name is highlighted. A null
        // highlightedName matches rows whose name is null.
        if (highlightedName == item.name) {
            // 高亮
            if (viewHolder.letterView != null) {
                viewHolder.letterView.setTextColor(Color.parseColor("#ff1e76"))
            }
        } else {
            if (viewHolder.letterView != null) {
                viewHolder.letterView.setTextColor(Color.parseColor("#3c3c3c"))
            }
        }
        // The whole row is clickable and reports the item captured at bind time rather than a
        // position.
        holder.itemView.setOnClickListener { v -> dispatchItemClick(item, v) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_alphabet, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }

    fun setItems(items: List<SingerItem>?) {
        this.items = items
    }

    fun setAlphabetClickListener(clickListener: IAlphabetClick?) {
        this.clickListener = clickListener
    }

    fun setHighlightedName(highlightedName: String?) {
        this.highlightedName = highlightedName
    }

    internal class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val letterView: TextView? = itemView.findViewById(R.id.alphabetTextView)

    }

    /**
     * Silently ignores taps when no listener is set.
     */
    private fun dispatchItemClick(data: SingerItem, v: View) {
        if (clickListener != null) {
            clickListener!!.clickItem(data)
        }
    }

    internal interface IAlphabetClick {
        fun clickItem(alphabet: SingerItem)
    }

}
