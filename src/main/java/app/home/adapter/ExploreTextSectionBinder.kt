/*
 * Registers the explore text-section row with a MemeAdapter. onViewCreated keeps the view binding
 * once per created view, and matchBy picks the ExploreTextSection items. bindWith then fills the
 * title, shows or hides the 'more' label, sets the background and converts the padding from dp to
 * pixels on each bind.
 */
package app.home.adapter

import android.content.Context
import android.graphics.Color
import android.view.View
import app.recycler.addItem
import chat.meme.inke.databinding.ItemExploreTextSectionBinding
import chat.meme.inke.home.expiore.model.ExploreTextSection
import com.chika.live.R
import com.fenvonor.meme.adapter.MemeAdapter

/**
 * Binds item_explore_text_section to an [ExploreTextSection]: the section title, the 'more' label
 * when isMore, a white background when showWhiteBg, and the padding (left, top, right, bottom, dp).
 */
class ExploreTextSectionBinder(val context: Context) {

    fun addTextSection(memeAdapter: MemeAdapter<Any, Any>) {
        memeAdapter.addItem(R.layout.item_explore_text_section) {
            // The binding is made once when the view is created and reused by every later bindWith
            // on that view.
            onViewCreated { view ->
                binding = ItemExploreTextSectionBinding.bind(view)
            }
            matchBy { item, _ -> item is ExploreTextSection }
            bindWith { item, _, _ ->
                val data = item as ExploreTextSection
                val binding = this.binding as ItemExploreTextSectionBinding
                binding.leftTextSection.text = data.text
                // Visibility and background are set on every bind, both ways, so a reused row
                // never keeps the look of the item it showed before.
                binding.moreTextSection.visibility = if (data.isMore) View.VISIBLE else View.GONE
                binding.root.setBackgroundColor(if (data.showWhiteBg) Color.WHITE else Color.TRANSPARENT)
                val padding = data.padding
                // Padding is applied only when at least four values are given; otherwise the view
                // keeps the padding it already has. For example, [16, 8, 16, 8] at density 3 gives
                // 48, 24, 48, 24 pixels, with fractions cut off by toInt.
                if (padding != null && padding.size >= 4) {
                    val density = context.resources.displayMetrics.density
                    binding.root.setPadding((padding[0] * density).toInt(), (padding[1] * density).toInt(),
                            (padding[2] * density).toInt(), (padding[3] * density).toInt())
                }
            }
        }
    }
}
