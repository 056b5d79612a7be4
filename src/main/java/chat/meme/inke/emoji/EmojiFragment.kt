/*
 * Hosts a five-column grid of emoji built from whatever list was given to setEmojiItems, and
 * relays each tapped EmojiItem to the OnMemeEmojiSelect listener. A tap travels from EmojiAdapter
 * through dispatchEmojiSelect to selectListener. The listener is read at tap time, so it can be
 * set or changed at any point.
 */
package chat.meme.inke.emoji

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import chat.meme.inke.databinding.FragmentEmojiListBinding
import chat.meme.inke.emoji.database.EmojiItem

class EmojiFragment : Fragment() {

    companion object Factory {
        fun create(): EmojiFragment {
            return EmojiFragment()
        }
    }

    interface OnMemeEmojiSelect {
        fun onMemetEmojiClick(item: EmojiItem)
    }

    /**
     * Null until onCreateView runs, which is why every use goes through safe calls.
     */
    private var binding: FragmentEmojiListBinding? = null
    private lateinit var adapter: EmojiAdapter

    private var selectListener: OnMemeEmojiSelect? = null
    private var items: List<EmojiItem>? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentEmojiListBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.emojiRecyclerView?.layoutManager = GridLayoutManager(context, 5)
        // The adapter takes the items list held at this moment; setEmojiItems calls made after
        // view creation are not passed to the existing adapter, so the list must be set first.
        adapter = EmojiAdapter(items)
        adapter.emojiClickListener = IEmojiOnClick { dispatchEmojiSelect(it) }
        binding?.emojiRecyclerView?.adapter = adapter
    }

    private fun dispatchEmojiSelect(item: EmojiItem) {
        selectListener?.onMemetEmojiClick(item)
    }

    fun setOnEmojiSelectListener(listener: OnMemeEmojiSelect?) {
        selectListener = listener
    }

    fun setEmojiItems(list: List<EmojiItem>?) {
        items = list
    }

}
