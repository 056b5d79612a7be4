/*
 * Shows one tab of emoji pages. `setEmojiIds` supplies ids, and `onCreate` turns them into items.
 * `onViewCreated` then splits the items into pages of ten, each an `EmojiFragment` in a pager with
 * a circle indicator. The ids must be set before `onCreate` runs, or the tab stays blank. Clicks
 * on the pages come back through `onMemetEmojiClick` and are passed to the listener given to
 * `setListener`.
 */
package chat.meme.inke.emoji

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import chat.meme.infrastructure.wiget.indicator.ScaleCircleNavigator
import chat.meme.inke.databinding.FragmentEmojiBinding
import chat.meme.inke.emoji.database.EmojiItem
import chat.meme.inke.emoji.database.EmojiPoolManager
import chat.meme.inke.foundation.FragmentStateAdapter
import com.chika.live.R
import ui.indicator.IndicatorPagerBinder

class EmojiTabFragment : Fragment(), EmojiFragment.OnMemeEmojiSelect {

    private var binding: FragmentEmojiBinding? = null
    private var listener: OnMemeEmojiSelect? = null
    /**
     * Filled in `onCreate`; each page receives a `subList` view of this list, not a separate copy.
     */
    private var emojis: MutableList<EmojiItem> = mutableListOf()
    private  var emojiIds: List<Int>? = null
    private val itemsPerPage = 10
    private var circleNavigator: ScaleCircleNavigator? = null
    private lateinit var stateAdapter: FragmentStateAdapter<EmojiFragment>

    companion object {
        fun newInstance(emojiTabId:Int): EmojiTabFragment {
            val fragment = EmojiTabFragment()
            val args = Bundle()
            args.putInt("emojiTabId", emojiTabId)
            fragment.arguments = args
            return fragment
        }
    }

    private fun setupIndicator(count: Int) {
        // Without an attached context no indicator is built, and the pager runs without one.
        if (context == null) {
            return
        }
        circleNavigator = ScaleCircleNavigator(context)
        circleNavigator?.setCircleCount(count)
        circleNavigator?.setNormalCircleColor(ContextCompat.getColor(requireContext(),R.color.color_ededed))
        circleNavigator?.setSelectedCircleColor(ContextCompat.getColor(requireContext(),R.color.color_ff1e76))
        // A tap on a circle jumps straight to that page with no scroll animation.
        circleNavigator?.setCircleClickListener {
            scrollToPage(this, it)
        }
        binding?.indexPointContainer?.setNavigator(circleNavigator)
        // Links the indicator to the pager so the highlighted circle follows swipes.
        IndicatorPagerBinder.bindPager(binding?.indexPointContainer, binding?.emojiViewPager)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (emojiIds.isNullOrEmpty()) {
            return
        }
        // Ids the pool cannot resolve are skipped, so the list may be shorter than the id list.
        emojiIds?.forEach { id ->
            EmojiPoolManager.getInstance().getEmojiItem(id)?.let { emojie ->
                emojis.add(emojie)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentEmojiBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no items the view stays empty and `stateAdapter` is never initialized.
        if (emojis.isEmpty()) {
            return
        }
        stateAdapter = FragmentStateAdapter(childFragmentManager)
        // Round up so a partial last page still gets its own fragment
        var totalPages = emojis.size / itemsPerPage
        // For example, 23 emojis give 23 / 10 = 2 full pages plus a remainder of 3, so 3 pages.
        if (emojis.size % itemsPerPage != 0) {
            totalPages += 1
        }
        // Yields 0 when the argument is absent; the value keeps page tags distinct between tabs.
        val emojiTab =  arguments?.getInt("emojiTabId")
        for (i in 0 until totalPages){
            val emojiFragment = EmojiFragment.create()
            // Pages only get wired to this fragment if a listener was set before this loop runs.
            if (listener != null) {
                emojiFragment.setOnEmojiSelectListener(this)
            }
            var endIndex = (i+1) * itemsPerPage
            // Clamps the last page: with 23 items, page 2 takes indices 20 to 23.
            if ((i+1) * itemsPerPage > emojis.size) {
                endIndex = emojis.size
            }
            emojiFragment.setEmojiItems(emojis.subList(i*itemsPerPage, endIndex))
            stateAdapter.addFragment(emojiFragment, "emoji$emojiTab$i")
        }
        setupIndicator(totalPages)
        // A limit equal to the page count keeps every page alive once created.
        binding?.emojiViewPager?.offscreenPageLimit = totalPages
        binding?.emojiViewPager?.adapter = stateAdapter
    }

    private fun scrollToPage(tab: EmojiTabFragment, index: Int) {
        tab.binding?.emojiViewPager?.setCurrentItem(index, false)
    }

    fun setListener(listener: OnMemeEmojiSelect?) {
        this.listener = listener
    }

    fun setEmojiIds(ids: List<Int>?) {
        emojiIds = ids
    }

    interface OnMemeEmojiSelect {
        fun onMemetEmojiClick(data: EmojiItem)
    }

    /**
     * Does nothing when no listener is set.
     */
    override fun onMemetEmojiClick(data: EmojiItem) {
        listener?.onMemetEmojiClick(data)
    }
}
