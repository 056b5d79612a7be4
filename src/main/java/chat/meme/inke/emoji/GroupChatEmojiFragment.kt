/*
 * Shows a horizontal strip of party room members who can be targeted with a group emoji tab, and
 * lets the user unlock a locked tab by buying it. Room data flows from the activity-scoped
 * ChatRoomVM's partyLiveRoomData into refreshList, which orders the members, trims the selection
 * and hands both to PartyEmojiTopAdapter. Selection changes come back through onSelectTopBarGuest
 * and reach the view model's memberIds only while the tab is unlocked. Callers choose the state
 * with setUnlockedTabId or setLockedTab and report visibility through onVisibilityChanged; the
 * adapter can only be built after onViewCreated has obtained the view model.
 */
package chat.meme.inke.emoji

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import chat.meme.inke.bean.response.ToolBuyResp
import chat.meme.inke.databinding.EmojiTopGroupChatBinding
import chat.meme.inke.emoji.model.EmojiTabBuyRequest
import chat.meme.inke.groupchat.model.ChatRoomVM
import chat.meme.inke.groupchat.protocol.ChatRoomResp
import chat.meme.inke.groupchat.protocol.ChatRoomResp.ChatRoomData
import chat.meme.inke.handler.RtmRoomManager
import chat.meme.inke.network.ConfigClient
import chat.meme.inke.network.response.ResponseSubscriber
import chat.meme.inke.party.live.model.PartyLiveRoomData
import chat.meme.inke.utils.AnalyticsTracker
import chat.meme.inke.utils.IntentUtil
import chat.meme.inke.utils.CommonUtils
import chat.meme.inke.utils.UserManager
import com.chika.live.R
import app.util2.DisplayUtil
import toast.ToastUtils

/**
 * Registered as the adapter's listener, so selection changes in the strip call back into
 * onSelectTopBarGuest.
 */
class GroupChatEmojiFragment : Fragment(), OnEmojiTopListener {
    /**
     * Called after a successful purchase, with the bought tab id and isUnlocked already set to
     * true.
     */
    interface UpdateRightListener {
        fun update(tabId: Int, isUnlocked: Boolean)
    }

    companion object {
        fun create(): GroupChatEmojiFragment {
            return GroupChatEmojiFragment()
        }
    }

    private var adapter: PartyEmojiTopAdapter? = null
    /**
     * Obtained from the activity's ViewModelProvider, so it is shared with anything else in the
     * same activity that asks for ChatRoomVM.
     */
    private var viewModel: ChatRoomVM? = null
    private lateinit var mRoomDataObserver: Observer<PartyLiveRoomData>
    private var tabId = 0
    private var isUnlocked = false
    private var tabTitle: String? = null
    private var tipCount = 0
    /**
     * Set only by onVisibilityChanged; while false, selection callbacks from the adapter are
     * ignored.
     */
    private var isActive = false
    private var updateRightListener: UpdateRightListener? = null
    private var binding: EmojiTopGroupChatBinding? = null
    /**
     * May become the same list object as the adapter's or a caller's, so pruning it can change
     * their lists too.
     */
    private var selectedUids: MutableList<Long>? = ArrayList()

    /**
     * Builds a fresh adapter on each call, replacing any earlier one and its selection state;
     * exceptions are printed and swallowed.
     */
    private fun initAdapter() {
        if (viewModel == null) return

        try {
            adapter = PartyEmojiTopAdapter()
            adapter?.listener = this
            binding?.emojiTopRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            binding?.emojiTopRecyclerView?.adapter=adapter
            val roomData = viewModel?.partyLiveRoomData?.value
            refreshList(roomData)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Order is own entry (if pos is below 9), then host, then guests by ascending pos. Example:
     * guests at pos 3, 1, 9 sort to 1, 3, 9; the last is at 9, so only 1 and 3 are added. Only the
     * last guest is checked, so at most one guest is dropped.
     */
    private fun refreshList(roomData: PartyLiveRoomData?) {
        if (isRoomDataInvalid(roomData)) return

        val data = java.util.ArrayList<ChatRoomData>()
        val myData = roomData!!.myData
        if (myData != null && myData.pos < 9) {
            data.add(myData)
        }

        // hostData is known to be non-null here because isRoomDataInvalid returned false.
        data.add(roomData.hostData)
        val guests = roomData.guestList
        if (guests != null && !guests.isEmpty()) {
            // Sorts the room data's own guest list in place.
            guests.sortWith { r1: ChatRoomData, r2: ChatRoomData -> comparePos(r1, r2) }
            // A last guest at position 9 or above is left out
            if (guests[guests.size - 1].pos >= 9) {
                data.addAll(guests.subList(0, guests.size - 1))
            } else {
                data.addAll(guests)
            }
        }

        // Pruning runs before the adapter gets the list, so selected uids that are no longer shown
        // are removed first.
        pruneSelectedUids(data)
        adapter?.guests = data
        // An empty selection is not passed on, so the adapter keeps whatever selection it already
        // had.
        if (selectedUids != null && !selectedUids!!.isEmpty()) {
            adapter?.selectedUids = selectedUids!!
        }
        adapter?.notifyDataSetChanged()
    }

    /**
     * Never returns 0: equal positions compare as -1.
     */
    private fun comparePos(r1: ChatRoomData, r2: ChatRoomData): Int {
        return if (r1.pos > r2.pos) 1 else -1
    }

    /**
     * The request runs on the IO scheduler and the result is handled on the main thread; a null
     * response is ignored.
     */
    private fun buyEmoji() {
        ConfigClient.getInstance().emojiTabBuy(EmojiTabBuyRequest(tabId))
            .subscribeOn(rx.schedulers.Schedulers.io())
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(object : ResponseSubscriber<ToolBuyResp?>("emojtab/buy") {
                override fun onResponseSucceed(res: ToolBuyResp?) {
                    super.onResponseSucceed(res)
                    if (res == null) return

                    when (res.code) {
                        // Code 0 unlocks the tab, switches to the select layout and preselects the
                        // members already stored in the view model.
                        0 -> {
                            isUnlocked = true
                            binding?.emojiSelectLayout?.visibility = View.VISIBLE
                            binding?.emojiInfoLayout?.visibility = View.GONE
                            updateRightListener?.update(tabId, isUnlocked)
                            val uids = viewModel?.memberIds?.value
                            if (!uids.isNullOrEmpty()) {
                                adapter?.selectedUids = uids
                                adapter?.notifyDataSetChanged()
                            }
                            ToastUtils(context, getString(R.string.partyroom_purchased_successfully)).show()
                        }

                        // Code 1 shows a toast if the current user is the room's anchor, and
                        // otherwise opens the account screen.
                        1 -> {
                            if (RtmRoomManager.getAnchorId() == UserManager.getUid()) {
                                ToastUtils(context, context?.getString(R.string.tip_cant_leave_live)).show()
                            } else {
                                IntentUtil.openAccountWithDefaults(context, false, 0)
                            }
                        }

                        else -> ToastUtils(context, R.string.partyroom_notavailable).show()
                    }
                }
            })
    }

    /**
     * Keeps the caller's list object, so later pruning removes entries from that same list.
     */
    fun setSelectedUids(selectUids: MutableList<Long>) {
        this.selectedUids = selectUids
        adapter?.selectedUids = selectUids
        adapter?.notifyDataSetChanged()
    }

    // Drops selected uids that are no longer among the given guests
    private fun pruneSelectedUids(guests: MutableList<ChatRoomResp.ChatRoomData>?) {
        // With no guests, every selected uid is cleared.
        if (guests == null || guests.isEmpty()) {
            selectedUids?.clear()
            return
        }

        val uids: MutableList<Long> = ArrayList()
        for (data in guests) {
            uids.add(data.uid)
        }

        // Walks backwards so removing an entry does not shift the indexes still to be visited.
        // Example: selected 5 and 7 with guest uids 7 leaves only 7.
        for (i in selectedUids!!.size - 1 downTo 0) {
            if (!uids.contains(selectedUids!![i])) {
                selectedUids!!.removeAt(i)
            }
        }
    }

    /**
     * Also true before initAdapter has run, so room updates arriving earlier are dropped.
     */
    private fun isRoomDataInvalid(roomData: PartyLiveRoomData?): Boolean {
        return roomData == null || roomData.hostData == null || adapter == null
    }

    /**
     * The select-all view mirrors the adapter's state even when locked; only an unlocked tab
     * publishes the selection to memberIds.
     */
    override fun onSelectTopBarGuest(isAllSelected: Boolean) {
        if (!isActive) return
        binding?.selectAllView!!.isSelected = isAllSelected
        if (isUnlocked) {
            selectedUids = adapter?.selectedUids
            viewModel?.memberIds?.value = selectedUids
        }
    }

    /**
     * Hiding the tab, or showing it while locked, clears memberIds; showing it while unlocked
     * re-enables the view model and rebuilds the adapter.
     */
    fun onVisibilityChanged(visible: Boolean) {
        isActive = visible
        if (isUnlocked && visible) {
            viewModel?.enabled?.value = true
            initAdapter()
        } else {
            viewModel?.memberIds?.value = null
        }
    }

    private fun onUnlockClick(view: View) {
        AnalyticsTracker.trackBasicEvent(
            "emoji_unlock",
            0L,
            tabId.toLong(),
            tipCount.toString(),
            "",
            0L,
            ""
        )
        buyEmoji()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = EmojiTopGroupChatBinding.inflate(inflater, container, false)
        return binding?.root
    }

    /**
     * The observer is bound to the activity's lifecycle, not the view's, so onDestroyView has to
     * remove it explicitly.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding?.selectAllView?.setOnClickListener { toggleSelectAll(it) }
        if (activity == null) return

        viewModel = ViewModelProvider(requireActivity()).get(ChatRoomVM::class.java)
        mRoomDataObserver =
            Observer { roomData: PartyLiveRoomData? -> this.onRoomDataChanged(roomData) }
        viewModel?.partyLiveRoomData?.observe(requireActivity(), mRoomDataObserver)
        viewModel?.enabled?.value = true

        // setUnlockedTabId and setLockedTab may be called before the view exists, when their
        // binding calls do nothing, so the stored state is applied here.
        if (isUnlocked) {
            binding?.emojiSelectLayout?.visibility = View.VISIBLE
            binding?.emojiInfoLayout?.visibility = View.GONE
        } else {
            showLockedState()
        }

        initAdapter()
    }

    /**
     * Clears everything when all members are already selected, otherwise selects all.
     */
    private fun toggleSelectAll(view: View) {
        if (adapter?.allSelected == true) {
            adapter?.clearSelection()
        } else {
            adapter?.selectAll()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewModel?.partyLiveRoomData?.removeObserver(mRoomDataObserver)
    }

    /**
     * Updates only the layouts; the adapter is not rebuilt here.
     */
    fun setUnlockedTabId(tabId: Int) {
        this.tabId = tabId
        isUnlocked = true
        binding?.emojiSelectLayout?.visibility = View.VISIBLE
        binding?.emojiInfoLayout?.visibility = View.GONE
    }

    fun setLockedTab(tabId: Int, tabName: String?, tipCount: Int) {
        isUnlocked = false
        this.tabId = tabId
        this.tabTitle = tabName
        this.tipCount = tipCount
        showLockedState()
    }

    /**
     * Binds the title, the formatted tipCount and the buy button for the locked layout.
     */
    private fun showLockedState() {
        binding?.emojiSelectLayout?.visibility = View.GONE
        binding?.emojiInfoLayout?.visibility = View.VISIBLE
        binding?.emojiDescView?.text = tabTitle
        adjustNameWidthLater()
        binding?.userCoinView?.text = CommonUtils.formatInt(tipCount)
        binding?.buyBtn?.setOnClickListener { view: View -> this.onUnlockClick(view) }
    }

    /**
     * Posting defers the measurement until the views have been laid out and their widths are
     * known.
     */
    private fun adjustNameWidthLater() {
        binding?.emojiDescView?.post { this.adjustNameMaxWidth() }
    }

    /**
     * Example: short side 1080 px, 40 dp as 120 px, coin view 200 px and buy button 300 px give a
     * max title width of 460 px.
     */
    private fun adjustNameMaxWidth() {
        if (binding?.userCoinView == null) return
        val totalWidth = DisplayUtil.getShortSide() - DisplayUtil.dpToPx(40f)
        val usedWidth = totalWidth - binding?.userCoinView?.width!!
        val buyWidth = usedWidth - binding?.buyBtn?.width!!
        binding?.emojiDescView?.maxWidth = buyWidth
    }

    private fun onRoomDataChanged(roomData: PartyLiveRoomData?) {
        refreshList(roomData)
    }

    /**
     * Returns null when no adapter has been built yet.
     */
    fun currentSelectedUids(): List<Long>? {
        return adapter?.selectedUids
    }

    fun setUpdateRightListener(updateRightListener: UpdateRightListener?) {
        this.updateRightListener = updateRightListener
    }
}
