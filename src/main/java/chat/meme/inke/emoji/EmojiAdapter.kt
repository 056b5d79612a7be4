/*
 * Binds a possibly null list of EmojiItem into RecyclerView rows, each showing the item's pic1
 * image and its name, and forwards row taps to the settable emojiClickListener. A null list
 * reports zero items, so no row is ever bound for it.
 */
package chat.meme.inke.emoji

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import chat.meme.inke.databinding.ItemEmojiBinding
import chat.meme.inke.emoji.database.EmojiItem
import com.chika.live.R
import com.fenvonor.meme.common.image.ImageLoader

class EmojiAdapter(private val items: List<EmojiItem>?) : RecyclerView.Adapter<EmojiAdapter.EmojiHolder>() {

    /**
     * Created from the first parent's context and reused for every later row.
     */
    private var inflater: LayoutInflater? = null
    var emojiClickListener: IEmojiOnClick? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmojiHolder {
        inflater = inflater ?: LayoutInflater.from(parent.context)
        val binding = ItemEmojiBinding.inflate(inflater!!, parent, false)
        return EmojiHolder(binding)
    }

    override fun onBindViewHolder(holder: EmojiHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return items?.size ?: 0
    }

    inner class EmojiHolder(private val binding: ItemEmojiBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int) {
            // items is non-null here because getItemCount returns 0 when it is null, so no
            // position is ever bound in that case.
            val data = (items!!)[position]
            binding.iconView.setBackgroundResource(R.drawable.bg_emoji_item_selector)
            ImageLoader.with(binding.iconView).load(data.pic1)
            binding.nameView.setTextColor(Color.parseColor("#bcbcbc"))
            binding.nameView.text = data.name
            binding.nameView.isSelected = true
            // The listener is replaced on every bind, so a recycled row always reports the item it
            // currently shows.
            itemView.setOnClickListener { onItemClick(data, it) }
        }

        private fun onItemClick(data: EmojiItem, view: View) {
            // With no listener set, taps do nothing.
            if (emojiClickListener != null) {
                emojiClickListener?.onEmojiClick(data)
            }
        }
    }
}
