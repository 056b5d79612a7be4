/*
 * Backs a RecyclerView of party-room guests whose portraits can be tapped to build a set of
 * selected uids. The caller supplies guests and a selectedUids list, and the adapter edits that
 * list in place on tap, selectAll and clearSelection. After each edit it redraws the rows and
 * reports to listener whether all guests are now selected. Full selection is judged by count
 * alone: selectedUids and guests must have equal sizes.
 */
package chat.meme.inke.emoji

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import chat.meme.inke.groupchat.protocol.ChatRoomResp
import com.chika.live.R
import com.fenvonor.meme.common.image.ImageLoader
import com.fenvonor.meme.common.image.MeMeDraweeView
import app.util2.DisplayUtil
import imaging.ImageRequestOptions

class PartyEmojiTopAdapter : RecyclerView.Adapter<PartyEmojiTopAdapter.GuestViewHolder>() {

    
    /**
     * getItemCount reports 0 while this is null, so no row binds until it is set; rows read it by
     * adapter position.
     */
    var guests: List<ChatRoomResp.ChatRoomData>? = null


    /**
     * Assigning recomputes allSelected from the two sizes and reports it to listener. The list is
     * kept by reference, so later taps, selectAll and clearSelection change the caller's list, and
     * all those edits do nothing while it is null.
     */
    var selectedUids: MutableList<Long>? = null
        set(value) {
            field = value
            allSelected = selectedUids?.size == guests?.size
            notifySelectionChanged(allSelected)
        }

    var allSelected = false

    var listener: OnEmojiTopListener? = null

    override fun getItemCount(): Int {
        return guests?.size ?: 0
    }

    /**
     * Adds each missing guest uid, then redraws. A null or empty guest list changes nothing. If
     * the counts already match, allSelected is set but neither rows nor listener are notified.
     */
    fun selectAll() {
        guests?.let {
            if (it.isEmpty()) {
                return
            }
            allSelected = true
            if (selectedUids?.size == it.size) {
                return
            }
            it.forEach { guest ->
                if (selectedUids?.contains(guest.uid) == false) {
                    selectedUids?.add(guest.uid)
                }
            }
            notifyDataSetChanged()
            notifySelectionChanged(allSelected)
        }
    }

    fun clearSelection() {
        // Empties the shared list in place rather than replacing it, so the caller's reference
        // sees the cleared state.
        selectedUids?.clear()
        allSelected = false
        notifyDataSetChanged()
        notifySelectionChanged(allSelected)
    }

    private fun notifySelectionChanged(isSelected: Boolean) {
        listener?.onSelectTopBarGuest(isSelected)
    }

    override fun onBindViewHolder(holder: GuestViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuestViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_party_top_bar_guest, parent, false)
        return GuestViewHolder(view)
    }

    inner class GuestViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        
        private val portraitView: MeMeDraweeView = itemView.findViewById(R.id.item_party_top_bar_portrait_view)
        
        private val positionView: TextView = itemView.findViewById(R.id.item_party_top_bar_position_view)

        fun bind(position: Int) {
            val item = guests!![position]

            // The first row is labelled as the current user even if that guest is the host. Other
            // rows show the host label or the seat number from pos; for example, a non-host guest
            // with pos 3 shows "3".
            if (position == 0) {
                positionView.setText(R.string.partyroom_me)
            } else if (item.isHost) {
                positionView.setText(R.string.partyroom_host)
            } else {
                positionView.setText(item.pos.toString())
            }

            val borderWidth: Int = DisplayUtil.dpToPx(1f)
            val imageRequestOptions = ImageRequestOptions()
            imageRequestOptions.setRoundAsCircle(true)
            // Selected guests get a 1dp circular border and a label in the highlight color. Others
            // get a zero-width border and the #ffffff label color, which also resets recycled
            // rows.
            if (selectedUids != null && selectedUids!!.contains(item.uid)) {
                imageRequestOptions.setBorder(ContextCompat.getColor(itemView.context, R.color.color_ff1e76), borderWidth.toFloat())
                positionView.setTextColor(Color.parseColor("#ff1e76"))
            } else {
                imageRequestOptions.setBorderWidth(0.0f)
                positionView.setTextColor(Color.parseColor("#ffffff"))
            }

            if (TextUtils.isEmpty(item.portrait)) {
                ImageLoader.with(portraitView).options(imageRequestOptions).loadResource(R.drawable.default_cover)
            } else {
                ImageLoader.with(portraitView).options(imageRequestOptions).load(item.portrait)
            }

            // The click handler is rebound on every bind so that it toggles the guest currently
            // shown in this row.
            itemView.setOnClickListener { view -> onItemClick(this@PartyEmojiTopAdapter, item, view) }
        }

        /**
         * Toggles item.uid in the shared list and recomputes allSelected by count. It then redraws
         * all rows so the borders match before informing listener.
         */
        private fun onItemClick(adapter: PartyEmojiTopAdapter, item: ChatRoomResp.ChatRoomData, view: View) {
            // 选中 / 取消
            if (adapter.selectedUids != null) {
                val isSelected = adapter.selectedUids!!.contains(item.uid)
                if (isSelected) {
                    adapter.selectedUids!!.remove(item.uid)
                } else {
                    adapter.selectedUids!!.add(item.uid)
                }
            }
            // 选中的人数变化了，重新判断是否全选
            adapter.allSelected = adapter.selectedUids?.size == adapter.guests?.size

            adapter.notifyDataSetChanged()
            adapter.notifySelectionChanged(adapter.allSelected)
        }
    }
}
