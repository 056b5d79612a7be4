/*
 * Shows one rank list in a fragment and pins the current user's own row below it. The presenter
 * from createPresenter holds the data set that the adapter is built on. Its callbacks
 * (onBusinessSuccess, onBusinessFailed, onCurrentUser) redraw the list, switch between the list
 * and the empty view, and fill the bottom row. A load starts only once the view exists and the
 * page is visible, either from setUserVisibleHint or from onResume. A label button switches
 * chartType between the current and the previous period, then reloads.
 */
package chat.meme.inke.party.rank.view

import imaging.ImageRequestOptions
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import chat.meme.inke.activity.GeneralUserInfoActivity
import chat.meme.inke.databinding.FragmentRankContentBinding
import chat.meme.inke.databinding.ItemRankBottomBinding
import chat.meme.inke.nobility.NobilityUtil
import chat.meme.inke.party.rank.adapter.RankItemAdapter
import chat.meme.inke.party.rank.constant.RankContract
import chat.meme.inke.party.rank.presenter.RankPresenter
import chat.meme.inke.ranks.model.IRankUser
import chat.meme.inke.utils.CommonUtils
import chat.meme.inke.utils.StatusBarUtils
import app.rank.master.MasterRankUser
import app.ranking.RankType
import com.chika.live.R
import com.fenvonor.meme.common.image.ImageLoader
import app.util2.DisplayUtil
import java.util.Calendar

class RankContentFragment : BaseRankFragment<RankContract.IPresenter<MasterRankUser>>(), RankContract.IRankView<MasterRankUser> {

    private var layoutManager: LinearLayoutManager? = null
    private var paddingBottom: Int = 0
    /**
     * Reset to 0 by every loadRankList and exposed to the base class through getItemOffset.
     */
    private var itemOffset = 0

    private lateinit var adapter: RankItemAdapter

    /**
     * Set in onViewCreated and cleared in onDestroyView. Loads from onResume and
     * setUserVisibleHint wait for it, so they never run before the lateinit adapter and the
     * bindings are in place.
     */
    private var isViewCreated = false

    private var binding: FragmentRankContentBinding? = null
    private var bottomBinding: ItemRankBottomBinding? = null

    private var title2: String? = ""

    override fun getItemOffset(): Int {
        return itemOffset
    }

    override fun createPresenter(): RankContract.IPresenter<MasterRankUser> {
        return RankPresenter(this, lifecycle)
    }

    override fun readArguments(args: Bundle) {
        super.readArguments(args)
    }

    override fun loadRankList() {
        itemOffset = 0
        super.loadRankList()
    }

    /**
     * Maps each current period to its previous one and back, for example TYPE_WEEKLY to
     * TYPE_LAST_WEEK, and a second click returns to TYPE_WEEKLY. Because the when is used as an
     * expression, it must cover every RankType case. The label is updated before the reload.
     */
    private fun toggleLastPeriod() {
        chartType = when (chartType) {
            RankType.TYPE_MONTHLY -> RankType.TYPE_LAST_MONTHLY
            RankType.TYPE_WEEKLY -> RankType.TYPE_LAST_WEEK
            RankType.TYPE_DAILY -> RankType.TYPE_LAST_DAILY
            RankType.TYPE_LAST_MONTHLY -> RankType.TYPE_MONTHLY
            RankType.TYPE_LAST_WEEK -> RankType.TYPE_WEEKLY
            RankType.TYPE_LAST_DAILY -> RankType.TYPE_DAILY
        }
        updateTitleText(chartType)
        loadRankList()
    }

    private fun updateLastHintVisibility() {
        // Daily lists always offer the switch; weekly ones only on Monday, monthly ones in the first three days
        var lastHintVisible = true
        if (chartType == RankType.TYPE_LAST_WEEK || chartType == RankType.TYPE_WEEKLY) {
            // Calendar.getInstance uses the device's default time zone, so the weekday check
            // follows local time.
            val c = Calendar.getInstance()
            val day = c.get(Calendar.DAY_OF_WEEK)
            lastHintVisible = day == Calendar.MONDAY
        }
        if (chartType == RankType.TYPE_MONTHLY || chartType == RankType.TYPE_LAST_MONTHLY) {
            val c = Calendar.getInstance()
            val today = c.get(Calendar.DAY_OF_MONTH)
            lastHintVisible = today <= 3
        }
        // Only onViewCreated calls this, so the visibility stays as computed when the view was
        // built; for example, it is visible on the 3rd of the month and gone from the 4th.
        if (lastHintVisible) {
            binding?.chartLastView?.visibility = View.VISIBLE
        } else {
            binding?.chartLastView?.visibility = View.GONE
        }
    }

    private fun refreshList() {
        val itemCount = adapter.itemCount
        // The list background appears only from 4 rows up; with 3 rows it is hidden.
        if (itemCount >= 4) {
            binding?.recyclerBg?.visibility = View.VISIBLE
        } else {
            binding?.recyclerBg?.visibility = View.GONE
        }
        adapter.notifyDataSetChanged()
    }

    /**
     * The label names where the next click leads. A current list offers its previous period, and
     * any previous-period list offers the way back.
     */
    private fun updateTitleText(chartType: RankType) {
        when (chartType) {
            RankType.TYPE_DAILY -> {
                binding?.chartLastView?.setText(R.string.partyroom_y_list)
            }
            RankType.TYPE_MONTHLY -> {
                binding?.chartLastView?.setText(R.string.partyroom_lm_list)
            }
            RankType.TYPE_WEEKLY -> {
                binding?.chartLastView?.setText(R.string.partyroom_lw_list)
            }
            RankType.TYPE_LAST_DAILY, RankType.TYPE_LAST_WEEK, RankType.TYPE_LAST_MONTHLY -> {
                binding?.chartLastView?.setText(R.string.partyroom_return)
            }
        }
    }

    private fun showEmptyState(show: Boolean) {
        if (show) {
            binding?.recyclerView?.visibility = View.GONE
            binding?.emptyView?.visibility = View.VISIBLE
        } else {
            binding?.recyclerView?.visibility = View.VISIBLE
            binding?.emptyView?.visibility = View.GONE
        }
    }

    private fun bindCurrentUser(user: IRankUser?) {
        // A null user hides the whole bottom row, and no click listener is set.
        if (user == null) {
            binding?.bottomInfoItem?.visibility = View.GONE
            return
        }
        binding?.bottomInfoItem?.visibility = View.VISIBLE
        // A rank of 0 or below is shown as "50+".
        bottomBinding?.rankBottomNumView?.text = if (user.rank <= 0) "50+" else "${user.rank}"
        bottomBinding?.avatarBottomView?.let {
            ImageLoader.with(it)
                    .options(ImageRequestOptions().setBorderColor(Color.parseColor("#ffffff")).setBorderWidth(DisplayUtil.dpToPx(1f)).setRoundAsCircle(true))
                    .load(user.avatar)
        }
        bottomBinding?.userBottomTitleView?.text = user.nick
        val latestCurrentRank = adapter.getLastItem()
        // When the adapter has no last item, the score gap is measured against 0.
        val latestCurrentValue: Long = latestCurrentRank?.score ?: 0
        // Ranks 1..50 show the user's own score, with the sent wording when rankType is 2 and the
        // received wording otherwise. Any other rank shows how far the user is from entering the
        // list. With fewer than 50 rows the text is "1". Otherwise it is the last row's score
        // minus the user's; for example, 12000 - 9500 gives 2500.
        val title = when (user.rank) {
            in 1..50 ->
                if (rankType == 2) {
                    context?.getString(R.string.partyroom_rank_send, CommonUtils.formatLong(user.score))
                } else {
                    context?.getString(R.string.partyroom_rank_received, CommonUtils.formatLong(user.score))
                }
            else -> {
                if (adapter.itemCount < 50) {
                    context?.getString(R.string.partyroom_still_msg, "1")
                } else {
                    context?.getString(R.string.partyroom_still_msg, CommonUtils.formatLong(latestCurrentValue - user.score))
                }
            }
        }
        bottomBinding?.contentBottomView?.text = title
        binding?.bottomInfoItem?.setOnClickListener {
            // The click does nothing when NobilityUtil.isLevelOne is true for the user's invisible
            // value.
            if (NobilityUtil.isLevelOne(user.invisible)) {
                return@setOnClickListener
            }
            GeneralUserInfoActivity.start(context, user.uid)
        }
    }

    private fun refreshAndCheckEmpty() {
        refreshList()
        // The empty state follows the presenter's totalCount, not the adapter's count. If
        // presenter is null, the comparison is false and the list stays shown.
        if (presenter?.totalCount == 0) {
            showEmptyState(true)
        } else {
            showEmptyState(false)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.fragment_rank_content, container, false)
        binding = FragmentRankContentBinding.bind(root)
        // Binding for the included bottom row, which bindCurrentUser fills.
        bottomBinding = binding?.itemRankBottom
        StatusBarUtils.setDarkStatusBarIcon(activity, false)
        return root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        isViewCreated = false
    }

    override fun onResume() {
        super.onResume()
        var p = true
        try {
            // With no parent fragment, p stays true. Otherwise, both the parent and this page must
            // be visible before a resume reloads the list.
            val isPid = parentFragment?.userVisibleHint
            if (isPid != null) {
                p = isPid
            }
            if (isViewCreated && p && this.userVisibleHint) {
                loadRankList()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is built on the presenter's baseDataSet, and refreshList only calls
        // notifyDataSetChanged on it.
        adapter = RankItemAdapter(rankType, presenter?.baseDataSet)
        layoutManager = LinearLayoutManager(activity)
        binding?.recyclerView?.layoutManager = layoutManager
        binding?.recyclerView?.adapter = adapter
        paddingBottom = binding?.recyclerView?.paddingBottom!!
        // When state is restored, the empty view is hidden until the next result decides again.
        if (savedInstanceState != null) {
            binding?.emptyView?.visibility = View.GONE
        }
        isViewCreated = true
        updateLastHintVisibility()
        updateTitleText(chartType)
        binding?.chartLastView?.setOnClickListener {
            toggleLastPeriod()
        }
    }

    /**
     * A pager can call this before the view exists, so a visible hint reloads only after
     * onViewCreated has run.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && isViewCreated) {
            loadRankList()
        }
    }

    override fun onCurrentUser(user: MasterRankUser?) {
        bindCurrentUser(user)
    }

    override fun onBusinessSuccess(rankList: MutableList<MasterRankUser>?) {
        refreshAndCheckEmpty()
    }

    override fun onBusinessFailed(message: String?) {
        refreshAndCheckEmpty()
    }

    companion object Factory {
        /**
         * The arguments are built by BaseRankFragment.createArguments and are meant to be read
         * back through readArguments.
         */
        fun create(title: String?, chartType: RankType?, uid: Long, rankType: Int): RankContentFragment {
            val fragment = RankContentFragment()
            val args = BaseRankFragment.createArguments(title, chartType, uid, rankType)
            fragment.arguments = args
            return fragment
        }
    }
}
