/*
 * View holder whose item click is not handled locally; it posts a RedEnvelopeClickEvent on the
 * default EventBus for subscribers to act on.
 */
package chat.meme.inke.gift.panel.page.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chika.live.R
import events.gift.RedEnvelopeClickEvent
import org.greenrobot.eventbus.EventBus

class RedEnvelopeVH(itemView: View) : RecyclerView.ViewHolder(itemView) {

    init {
        // The lookup runs once per holder, so the item layout must contain giftItemView or this
        // call throws.
        itemView.findViewById<View>(R.id.giftItemView).setOnClickListener { view ->
            onGiftItemClick(view)
        }
    }

    private fun onGiftItemClick(view: View) {
        // The event is built with no arguments, so subscribers cannot tell which item was clicked.
        EventBus.getDefault().post(RedEnvelopeClickEvent())
    }
}
