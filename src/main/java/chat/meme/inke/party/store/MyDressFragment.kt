/*
 * Shows the user's owned party-room decorations in two horizontal lists, one for frames and one
 * for room backgrounds. onViewCreated binds the views and adapters, shows the loading views and
 * asks the presenter for data. The presenter answers through bindMyDressInfo, which hides the
 * loading views and shows either the empty view or whichever sections have items. It also posts
 * the total item count on EventBus and queues another request one minute later. Each response
 * replaces the queued refresh, so only one is pending. Hiding the fragment removes it, and showing
 * the fragment or receiving UpdateMyFrameEvent requests fresh data again.
 */
package chat.meme.inke.party.store

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.holder.IntBox
import holder.UpdateMyFrameEvent
import app.view3.ViewUtils
import chat.meme.inke.party.store.adapter.MyBackgroundAdapter
import chat.meme.inke.party.store.adapter.MyFrameAdapter
import chat.meme.inke.party.store.model.MyDressModel
import chat.meme.inke.party.store.model.PartyStoreModel
import chat.meme.inke.party.store.presenter.IPartyStoreListener
import chat.meme.inke.party.store.presenter.PartyStorePresenter
import com.chika.live.R
import com.fenvonor.meme.common.ui.DividerDecoration
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the presenter callback so PartyStorePresenter can deliver results to bindMyDressInfo.
 */
class MyDressFragment : Fragment(), IPartyStoreListener.IPartyStoreCallBack {

    /**
     * Created in onViewCreated; bindMyDressInfo assumes both exist before any response arrives.
     */
    private lateinit var frameAdapter: MyFrameAdapter
    private lateinit var backgroundAdapter: MyBackgroundAdapter

    /**
     * Holds the one queued refresh so it can be removed before a new one is scheduled or when the
     * fragment is hidden.
     */
    private var refreshTask: Runnable? = null
    private var coinBuyTitleView: TextView? = null
    private var activityTitleView: TextView? = null
    private var activityTipView: TextView? = null
    private var activityOrnamentRecyclerView: RecyclerView? = null
    private var coinOrnamentRecyclerView: RecyclerView? = null
    private var myDressLayout: View? = null
    private var emptyView: View? = null
    private var partyContentLayout: View? = null
    private var loadingProgress: View? = null
    private var loadingText: View? = null
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * refreshes run there.
     */
    private val handler = Handler()
    /**
     * Gets the fragment's lifecycle and this fragment as the callback target.
     */
    private val presenter = PartyStorePresenter(lifecycle, this)

    override fun bindMyDressInfo(data: MyDressModel?) {
        // Counts frames plus backgrounds: 3 frames and 2 backgrounds post IntBox(5), and an empty
        // or null result posts 0.
        var size = 0
        showLoading(false)
        // A null model counts as empty for both lists, so the empty view is shown.
        if (data?.frameList.isNullOrEmpty() && data?.roomBkImgList.isNullOrEmpty()) {
            myDressLayout?.visibility = View.GONE
            emptyView?.visibility = View.VISIBLE
        } else {
            partyContentLayout?.visibility = View.VISIBLE
            myDressLayout?.visibility = View.VISIBLE
            emptyView?.visibility = View.GONE
            if (!data?.frameList.isNullOrEmpty()) {
                // The non-null assertion follows the isNullOrEmpty check just above it.
                size = data?.frameList!!.size
                coinBuyTitleView?.visibility = View.VISIBLE
                frameAdapter.items = data.frameList
                coinOrnamentRecyclerView?.visibility = View.VISIBLE
                frameAdapter.notifyDataSetChanged()
            } else {
                coinBuyTitleView?.visibility = View.GONE
                coinOrnamentRecyclerView?.visibility = View.GONE
            }
            if (!data?.roomBkImgList.isNullOrEmpty()) {
                size += data?.roomBkImgList!!.size
                activityTitleView?.visibility = View.VISIBLE
                activityTipView?.visibility = View.VISIBLE
                activityOrnamentRecyclerView?.visibility = View.VISIBLE
                backgroundAdapter.items = data.roomBkImgList
                backgroundAdapter.notifyDataSetChanged()
            } else {
                activityTitleView?.visibility = View.GONE
                activityTipView?.visibility = View.GONE
                activityOrnamentRecyclerView?.visibility = View.GONE
            }
        }
        // Posted on every response, even an empty one, so subscribers always get the current
        // count.
        EventBus.getDefault().post(IntBox(size))
        // reload the dress info again after one minute
        refreshTask?.let { handler.removeCallbacks(it) }
        refreshTask = Runnable { refreshDressInfo() }
        handler.postDelayed(refreshTask, 60000L)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        // onCreateView can run again when the view is recreated during the fragment's life, and
        // EventBus throws on registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return inflater.inflate(R.layout.fragment_my_dress, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters in onDestroy, not onDestroyView, so events keep arriving while only the view
        // is gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Becoming visible fetches at once; hiding removes only the queued refresh, so a response
        // still on its way will schedule a new one.
        if (!hidden) {
            presenter.getMyDressInfo()
        } else {
            if (refreshTask != null) {
                handler.removeCallbacks(refreshTask)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The loading views stay visible until the first bindMyDressInfo call hides them.
        showLoading(true)
        val titleView: TextView
        titleView = view.findViewById(R.id.partyInfoTitleView)
        coinBuyTitleView = view.findViewById(R.id.coinBuyTitleView)
        activityTitleView = view.findViewById(R.id.activityTitleView)
        activityTipView = view.findViewById(R.id.activityTipView)
        activityOrnamentRecyclerView = view.findViewById(R.id.activityOrnamentRecyclerView)
        coinOrnamentRecyclerView = view.findViewById(R.id.coinOrnamentRecyclerView)
        myDressLayout = view.findViewById(R.id.myDressLayout)
        emptyView = view.findViewById(R.id.emptyView)
        partyContentLayout = view.findViewById(R.id.partyContentLayout)
        loadingProgress = view.findViewById(R.id.gift_loading_pb)
        loadingText = view.findViewById(R.id.gift_loading_tv)
        titleView.setText(R.string.partyroom_partymall_decorations)
        view.findViewById<View>(R.id.icBackView)
                .setOnClickListener {
                    backListener?.clickBackPress()
                }
        coinBuyTitleView?.text = getString(R.string.partyroom_partymall_frame)
        activityTitleView?.text = getString(R.string.partyroom_partymall_background)
        activityTipView?.visibility = View.VISIBLE
        backgroundAdapter = MyBackgroundAdapter()
        activityOrnamentRecyclerView?.adapter = backgroundAdapter
        frameAdapter = MyFrameAdapter()
        coinOrnamentRecyclerView?.adapter = frameAdapter
        // One transparent 6dp decoration adds gaps between items, with none after the last, and
        // the same instance is added to both lists.
        if (context != null) {
            val divider = context?.let {
                DividerDecoration.newBuilder(it)
                        .setColor(ContextCompat.getColor(context!!, R.color.transparent))
                        .setBackgroundColor(ContextCompat.getColor(context!!, R.color.transparent))
                        .setOrientation(DividerDecoration.Builder.Orientation.HORIZONTAL)
                        .setSizeDp(6)
                        .setDrawLastDivider(false)
                        .build()
            }
            coinOrnamentRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            coinOrnamentRecyclerView?.addItemDecoration(divider!!)
            activityOrnamentRecyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            activityOrnamentRecyclerView?.addItemDecoration(divider!!)
        }
        // First request; each later one comes from the one-minute refresh, being shown again, or
        // UpdateMyFrameEvent.
        presenter.getMyDressInfo()
    }

    private fun refreshDressInfo() {
        presenter.getMyDressInfo()
    }

    /**
     * Optional; when null, tapping the back icon does nothing.
     */
    private var backListener: OnBackListener? = null

    fun setOnBackListener(backListener: OnBackListener?) {
        this.backListener = backListener
    }

    private fun showLoading(isShow: Boolean) {
        // The same visibility is applied to both the progress view and the loading text.
        val show = if (isShow) View.VISIBLE else View.GONE
        ViewUtils.setVisibilityAll(show, loadingProgress, loadingText)
    }

    /**
     * Delivered on the main thread; every posted frame update asks for the whole dress info again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateMyFrameEvent(model: UpdateMyFrameEvent) {
        presenter.getMyDressInfo()
    }

    /**
     * Builds the fragment with no arguments; all state is set up in onViewCreated.
     */
    companion object MyDressFactory {
        @JvmStatic
        fun create(): MyDressFragment {
            return MyDressFragment()
        }
    }

}
