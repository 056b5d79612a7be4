/*
 * Shows one tab of the singer list, for the singer type held in its arguments. When the base class
 * passes true to onLazyLoad, it asks SingerListPresenter for that type. The presenter answers
 * through setSingerData or responseFailed. A successful reply is flattened into one list of
 * letter-header rows, each followed by its singers, and that list feeds the RecyclerView. The
 * header rows alone go to IAlphabetChangeListener as an index. HeaderItemDecoration reports the
 * letter at the top of the list, and this is sent on with the tab's singerType. The parent calls
 * scrollToItem to jump to a header picked from that index.
 */
package chat.meme.inke.party.karaoke.media.singer.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import chat.meme.inke.databinding.FragmentSingerListContentBinding
import chat.meme.inke.party.karaoke.media.common.BaseLazyFragment
import chat.meme.inke.party.karaoke.media.singer.list.scroll.HeaderItemDecoration
import chat.meme.inke.party.karaoke.media.singer.list.scroll.IHeadViewListener
import chat.meme.inke.party.karaoke.media.singer.model.SingerBean
import chat.meme.inke.party.karaoke.media.singer.model.SingerItem
import com.chika.live.R

class SingerListContentFragment(
    singerType: Int = 0,
    private val listener: OnSingerListListener? = null,
    private val alphabetListener: IAlphabetChangeListener? = null
) : BaseLazyFragment(), ISingerListener.ISingerCallBack {
    // Kept in the arguments, so a tab that the fragment manager re-creates lists the same kind.
    private val singerType: Int get() = requireArguments().getInt("singerType")
    /**
     * Inside init, the name refers to the constructor parameter, not the property, so the Bundle
     * is built before requireArguments is ever called.
     */
    init {
        arguments = Bundle().apply { putInt("singerType", singerType) }
    }
    private var binding: FragmentSingerListContentBinding? = null
    /**
     * The fragment is the callback, so results come back through setSingerData or responseFailed.
     */
    private val presenter = SingerListPresenter(lifecycle, this)
    private var adapter: LinearRecyclerAdapter? = null

    /**
     * Holds header rows and singer rows interleaved, in display order. It stays null until the
     * first non-empty reply.
     */
    private var singerItems: MutableList<SingerItem>? = null
    /**
     * Holds the header rows only. They are the same objects that sit in singerItems, so indexOf on
     * an item from this list finds its row.
     */
    private var letterItems: ArrayList<SingerItem>? = null

    private var selectedLetter: String? = null
    /**
     * Returns 0 before any data has loaded, which scrolls to the top. It returns -1 when the item
     * is absent. Example: for [A, a1, a2, B, b1], header B gives 3.
     */
    private fun indexOfItem(item: SingerItem): Int {
        if (singerItems.isNullOrEmpty()) {
            return 0
        }
        return singerItems?.indexOf(item)
            ?: 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_singer_list_content, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentSingerListContentBinding.bind(view)
        binding?.singerRecyclerView?.layoutManager = LinearLayoutManager(context)
        adapter = LinearRecyclerAdapter().apply {
            binding?.singerRecyclerView?.adapter = this
        }
        // The decoration reports the letter of the section now at the top. Sending singerType with
        // it lets the parent ignore tabs that are not on screen.
        binding?.singerRecyclerView?.addItemDecoration(HeaderItemDecoration(object : IHeadViewListener {
            override fun setSelectedLetter(letter: String?) {
                selectedLetter = letter
                alphabetListener?.setSelectedLetter(singerType, letter)
            }
        }))
        adapter?.setItemClickListener(object : LinearRecyclerAdapter.ItemOnClickListener {
            override fun onItemClick(singerItem: SingerItem) {
                listener?.showSingerSongs(singerItem)
            }
        })
    }
    /**
     * Shared by the failure path and the empty-reply path. It always hides the spinner and the
     * list.
     */
    private fun showEmptyState() {
        binding?.loadingBar?.visibility = View.GONE
        binding?.emptyView?.visibility = View.VISIBLE
        binding?.singerRecyclerView?.visibility = View.GONE
    }

    override fun onLazyLoad(lazyLoad: Boolean) {
        if (lazyLoad) {
            presenter.getSingerList(singerType)
        }
    }

    /**
     * A -1 from indexOfItem means the header is not in this tab, so nothing scrolls. Offset 0 puts
     * the row at the very top.
     */
    fun scrollToItem(data: SingerItem) {
        val s = indexOfItem(data)
        if (s != -1) {
            (binding?.singerRecyclerView?.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(
                s, 0
            )
        }
    }

    override fun responseFailed() {
        showEmptyState()
    }

    override fun setSingerData(response: SingerBean) {
        // Covers a reply whose singerData is null as well as one whose list is empty.
        if (response.singerData.isNullOrEmpty()) {
            showEmptyState()
            return
        }
        // Both lists are rebuilt from scratch on every reply, so an earlier response never leaves
        // rows behind.
        singerItems = arrayListOf()
        letterItems = arrayListOf()
        // type 0 marks a letter header, type 1 a singer entry
        response.singerData?.forEach {
            // One header per letter group is added to both lists, even when the group has no
            // singers.
            val item = SingerItem(it.letter, 0, false)
            singerItems?.add(item)
            letterItems?.add(item)
            if (!it.singerList.isNullOrEmpty()) {
                val list = it.singerList!!
                // The third argument is false only for the first singer of a group. Example: [x,
                // y, z] under "B" gives false, true, true.
                list.forEachIndexed { index, s ->
                    val newItem = SingerItem(
                        s,
                        1,
                        index > 0
                    )
                    singerItems?.add(newItem)
                }
            }
        }
        if (singerItems.isNullOrEmpty()) {
            showEmptyState()
        } else {
            binding?.loadingBar?.visibility = View.GONE
            binding?.emptyView?.visibility = View.GONE
            binding?.singerRecyclerView?.visibility = View.VISIBLE
            adapter?.setItems(singerItems)
            adapter?.notifyDataSetChanged()
        }
        // The index is sent after the list is shown, so the parent can show the alphabet for this
        // tab.
        if (!letterItems.isNullOrEmpty()) {
            alphabetListener?.setAlphabetList(singerType, letterItems)
        }
    }

    interface IAlphabetChangeListener {
        fun setAlphabetList(singerType: Int, list: ArrayList<SingerItem>?)
        fun setSelectedLetter(singerType: Int, letter: String?)
    }
}
