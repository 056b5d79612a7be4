package binder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import app.recycler.addItem
import chat.meme.inke.databinding.ItemExploreTextSectionBinding
import chat.meme.inke.home.game.bean.TextSection
import com.chika.live.R
import com.fenvonor.meme.adapter.MemeAdapter

/**
 * Binds the game home section headers ([TextSection]): the title, the 'more' label when isMore,
 * and the margins (left, top, right, bottom, dp). It uses the explore screen's header layout,
 * which holds the same two labels.
 */
class DurationFormatter {

    fun addItems(context: Context, adapter: MemeAdapter<Any?, Any?>) {
        adapter.addItem(R.layout.item_explore_text_section) {
            onViewCreated { view ->
                binding = ItemExploreTextSectionBinding.bind(view)
            }
            matchBy { item, _ -> item is TextSection }
            bindWith { item, _, _ ->
                val data = item as TextSection
                val binding = this.binding as ItemExploreTextSectionBinding
                binding.leftTextSection.text = data.text
                binding.moreTextSection.visibility = if (data.isMore) View.VISIBLE else View.GONE
                val margin = data.margin
                val params = binding.root.layoutParams as? ViewGroup.MarginLayoutParams
                if (margin != null && margin.size >= 4 && params != null) {
                    val density = context.resources.displayMetrics.density
                    params.setMargins(((margin[0] ?: 0f) * density).toInt(), ((margin[1] ?: 0f) * density).toInt(),
                            ((margin[2] ?: 0f) * density).toInt(), ((margin[3] ?: 0f) * density).toInt())
                    binding.root.layoutParams = params
                }
            }
        }
    }
}
