/*
 * Shows a shop screen with an auto-paging banner, a list of entry effects and a list of card
 * backgrounds, all filled from one mall-list response. Each time the fragment becomes visible it
 * asks the presenter for that list. The anonymous callback set in onViewCreated stores the
 * response's orderId as selectedId, then passes the banners, entry effects and backgrounds to
 * showBanner, showBigFansEnters and showUserBackgrounds. Both list builders keep only items whose
 * pid has preloaded data in PrettyPreloadManager. selectedId is shared by both lists, the detail
 * screen and the buy dialog, whose callback replaces it.
 */
package chat.meme.inke.home.expiore

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import banner.BannerImageHolder
import mall.GameBusRegistry
import chat.meme.infrastructure.ui.WrapperNavigator
import chat.meme.inke.databinding.FragmentNewMallListBinding
import chat.meme.inke.fragment.FeedSubFragment
import chat.meme.inke.home.banner.BannerBean
import chat.meme.inke.profile.pretty.BigWebPActivity
import chat.meme.inke.profile.pretty.model.PrettyPreLoadData
import chat.meme.inke.profile.pretty.presenter.OnEnterAdapterListener
import chat.meme.inke.shop.ShopCardBackListAdapter
import chat.meme.inke.shop.ShopCardDetail
import chat.meme.inke.shop.ShopListAdapter
import chat.meme.inke.shop.bean.GameMallListAdapterBean
import chat.meme.inke.shop.bean.GameMallListResp
import chat.meme.inke.shop.buy.ShopCardBuyDialog
import chat.meme.inke.shop.presenter.IShopPresenter
import chat.meme.inke.shop.presenter.OnAdapterListener
import chat.meme.inke.shop.presenter.ShopPresenter
import com.bigkoo.convenientbanner.ConvenientBanner
import com.chika.live.R
import pretty.PrettyPreloadManager
import scheme.SchemeRouter
import shop.purchase.PurchaseInfo
import shop.purchase.PurchaseItem

/**
 * Serves as the presenter's list and balance callback and as the click listener for both adapters;
 * onViewCreated has to run before any of these, because it creates the binding and the adapters.
 */
class NewMallListFragment : FeedSubFragment(), IShopPresenter.OnViewCallBack, IShopPresenter.OnGameMallBalanceCallBack, OnEnterAdapterListener, OnAdapterListener {

    private var title: String? = null
    /**
     * Set in onViewCreated from the inflated view and null before that, so every use goes through
     * a safe call.
     */
    var binding: FragmentNewMallListBinding? = null
        private set
    private var listAdapter: ShopListAdapter? = null
    private var cardBackAdapter: ShopCardBackListAdapter? = null
    /**
     * Built with the fragment's lifecycle when the fragment is constructed, so it already exists
     * before the view does.
     */
    private var presenter: IShopPresenter = ShopPresenter(lifecycle)
    /**
     * orderId of the item in use, taken from the latest response or from the buy dialog's
     * callback; null until one of them sets it.
     */
    private var selectedId: String? = null

    /**
     * Replaced by a new dialog on every onShowBuyDialog call.
     */
    private var buyDialog: ShopCardBuyDialog? = null

    /**
     * The adapter is attached before the early return, so the list is wired even when no preload
     * data exists, but in that case it keeps whatever rows it already had.
     */
    private fun showBigFansEnters(list: List<GameMallListResp.GameMallItem>) {
        val binding = binding
        binding?.recyclerViewExclusiveDrive?.isNestedScrollingEnabled = false
        binding?.recyclerViewExclusiveDrive?.layoutManager = LinearLayoutManager(context)
        binding?.recyclerViewExclusiveDrive?.adapter = listAdapter

        val mapEnter: HashMap<Int, PrettyPreLoadData.BigFansEnters>? = PrettyPreloadManager.getInstance().bigFansEnterMap
        // Without preloaded entry data no row can be built, so the adapter's items and the
        // registry's selected id are left as they were.
        if (mapEnter == null || mapEnter.isEmpty()) return
        val listAdapterBean: MutableList<GameMallListAdapterBean> = ArrayList()
        for (`is` in list) {
            val bean = GameMallListAdapterBean()
            // Every row starts as type 112 and becomes 8 only when the preloaded entry has
            // enterType 8. For example, pid 5 with enterType 8 gives a type 8 row, and a pid
            // missing from the map gives no row at all.
            bean.itemType = 112
            val bigFansEnters = mapEnter[`is`!!.pid]
            bean.fansEnters = bigFansEnters
            if (bigFansEnters != null) {
                if (bigFansEnters.enterType == 8) bean.itemType = 8
                bean.shopInfo = `is`
                listAdapterBean.add(bean)
            }
        }
        // setItems replaces the whole list, and the registry is then told which orderId is in use.
        listAdapter?.setItems(listAdapterBean)
        // 设置背后标签  "当前使用"
        GameBusRegistry.getInstance().setSelectedId(selectedId)

    }

    /**
     * Follows the same steps as showBigFansEnters for card backgrounds, using userBackgroundMap;
     * every row kept here stays type 112.
     */
    private fun showUserBackgrounds(list: List<GameMallListResp.UserBackgroundInfo>) {
        val binding = binding
        binding?.bgRecyclerView?.isNestedScrollingEnabled = false
        binding?.bgRecyclerView?.layoutManager = LinearLayoutManager(context)
        binding?.bgRecyclerView?.adapter = cardBackAdapter

        val mapBackground: HashMap<Int, PrettyPreLoadData.BackgroundData>? = PrettyPreloadManager.getInstance().userBackgroundMap
        if (mapBackground == null || mapBackground.isEmpty()) return
        val listAdapterBean: MutableList<GameMallListAdapterBean> = ArrayList()
        for (`is` in list) {
            val bean = GameMallListAdapterBean()
            bean.itemType = 112
            val backgroundData = mapBackground[`is`!!.pid]
            bean.userBackgrounds = backgroundData
            if (backgroundData != null) {
                bean.shopCardInfo = `is`
                listAdapterBean.add(bean)
            }
        }
        cardBackAdapter?.setItems(listAdapterBean)
        // 设置背后标签  "当前使用"
        cardBackAdapter?.setBackTag(selectedId)
        // The registry gets the same selectedId that was just given to the adapter's tag.
        GameBusRegistry.getInstance().setSelectedId(selectedId)

    }


    override fun onVisible() {
        super.onVisible()
        // Refetches on every visibility change, so coming back to this page rebuilds all three
        // sections from a fresh response.
        presenter.doGetGameMallList(3, true)
    }


    /**
     * @param item 数据
     */
    override fun onClickEnterCardBackground(item: PurchaseItem?) {
        // The clicked item itself is changed so it carries the current selectedId as its orderId;
        // with a null item this step is skipped and null is put under "data".
        val bundle = Bundle()
        if (item?.orderId != selectedId) {
            item?.orderId = selectedId
        }
        bundle.putParcelable("data", item)
        WrapperNavigator.startWrapper(context, bundle, ShopCardDetail::class.java.name)
    }

    override fun onClickEnterWebp(url: String?, nickName: String?, hasMedals: Boolean, roomFrom: Long, text: String?, what1: Int, what2: Int, type: Int) {
        // Passes the arguments straight through and turns type into a flag that is true only for
        // 1.
        BigWebPActivity.startBigWebp(context, url, nickName, hasMedals, roomFrom, text, what1, what2, type == 1)

    }


    override fun onShowBuyDialog(listAdapterBean: GameMallListAdapterBean, purchaseType: Int) {
        // When the dialog reports a new id, the callback stores it as selectedId, marks this row's
        // shop item as in use and redraws the entry-effect list.
        buyDialog = ShopCardBuyDialog(requireContext(), R.style.Theme_Dialog, 2)
        buyDialog!!.showItem(listAdapterBean, selectedId, {
            selectedId = it
            listAdapterBean.shopInfo?.isUse = true
            listAdapter?.notifyDataSetChanged()
        }, context as Activity?, purchaseType)
    }

    override fun onCallBackMallBalance(purchaseInfo: PurchaseInfo?) {
        //Mall余额
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_new_mall_list
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The binding has to exist before the adapters and the banner below are touched.
        binding = FragmentNewMallListBinding.bind(view)

        presenter.setOnViewCallBack(this)
        presenter.setOnGameMallBalanceCallBack(this)

        listAdapter = ShopListAdapter()
        listAdapter!!.setListeners(this, this)
        //卡背设置
        cardBackAdapter = ShopCardBackListAdapter()
        cardBackAdapter?.setListeners(this, this)
        // Starts paging every 4000 ms; showBanner stops it again when there is only one page.
        binding?.banner?.startTurning(4000)

        presenter.setOnViewCallBack(object : IShopPresenter.OnViewCallBack {
            override fun onCallBackGameMallList(response: GameMallListResp) {
                binding?.layoutEmptyState?.visibility = View.GONE
                // selectedId is stored before the lists are built, because both builders read it.
                selectedId = response.orderId
                // banner
                showBanner(response.banners)
                //进场特效
                val bigFansEnters = response.bigFansEnters
                // A null or empty section hides its header and its list; otherwise both are shown
                // and filled. For example, a response with two entry effects and no backgrounds
                // shows only the entry section.
                if (bigFansEnters == null || bigFansEnters.isEmpty()) {
                    binding?.recyclerViewExclusiveDrive?.visibility = View.GONE
                    binding?.tvGameExclusiveDrive?.visibility = View.GONE
                } else {
                    binding?.recyclerViewExclusiveDrive?.visibility = View.VISIBLE
                    binding?.tvGameExclusiveDrive?.visibility = View.VISIBLE
                    showBigFansEnters(bigFansEnters)
                }
                //卡背
                val cardBack = response.userBackgrounds
                if (cardBack == null || cardBack.isEmpty()) {
                    binding?.tvMallBackground?.visibility = View.GONE
                    binding?.bgRecyclerView?.visibility = View.GONE
                } else {
                    binding?.tvMallBackground?.visibility = View.VISIBLE
                    binding?.bgRecyclerView?.visibility = View.VISIBLE
                    showUserBackgrounds(cardBack)
                }
            }

        })
    }

    fun showBanner(bannerItems: List<BannerBean>?) {
        // Hides the banner on null or empty input; otherwise pages are built only from the covers
        // that exist.
        if (bannerItems == null || bannerItems.isEmpty()) {
            binding?.banner?.visibility = View.GONE
            return
        }

        val arrayList = ArrayList<String>()
        val shownItems = ArrayList<BannerBean>()
        // Banners without a coverUrl are skipped, so the page count can be lower than
        // bannerItems.size; shownItems keeps the banner of each page for its click.
        for (item in bannerItems) {
            item.coverUrl?.let { arrayList.add(it); shownItems.add(item) }
        }
        // A single page stops turning and disables looping. For example, three banners where only
        // one has a coverUrl give one page that does not loop.
        if (arrayList.size == 1) {
            binding?.banner?.stopTurning()
            binding?.banner?.setCanLoop(false)
        } else {
            binding?.banner?.setCanLoop(true)
        }
        binding?.banner?.visibility = View.VISIBLE
        // Click positions index shownItems rather than bannerItems, so each page opens the schema
        // of the banner whose cover it shows.
        binding?.banner
                ?.setPages({ createBannerHolder() }, arrayList)
                ?.setPageIndicator(intArrayOf(R.drawable.point_circle_99ffffff_bg, R.drawable.point_circle_ffffff_bg))
                ?.setOnItemClickListener { position -> SchemeRouter.handleUrlOnMain(getContext(), shownItems[position].schema) }
                ?.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
    }


    /**
     * Only stores the text, which getTitle returns later.
     */
    fun setTitle(title: String?) {
        this.title = title
    }

    override fun getTitle(): CharSequence? {
        return title
    }

    companion object {
        /**
         * Sets the title on the new fragment directly; no arguments bundle is used, so the title
         * lives only in the field.
         */
        fun newInstance(title: String?): NewMallListFragment {
            val titleFragment = NewMallListFragment()
            titleFragment.title = title
            return titleFragment
        }

        /**
         * Returns a new holder on every call, so each banner page gets its own holder.
         */
        private fun createBannerHolder(): BannerImageHolder {
            return BannerImageHolder()
        }
    }


}
