/*
 * Shows MallUserBackgroundInfo rows in a MemeAdapter as a nested list of card backgrounds, driven
 * by a presenter and one ShopCardBackListAdapter. On bind, the order id goes to
 * HomeExploreFragment's shared title, and list rows are built only for backgrounds found in
 * PrettyPreloadManager's preloaded map. Adapter clicks open the card detail page, a big WebP
 * viewer or a buy dialog. A purchase updates the shared title and redraws the list. The controller
 * observes the lifecycle it is given and dismisses an open dialog on ON_DESTROY.
 */
package app.home.adapter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recycler.addItem
import chat.meme.infrastructure.ui.WrapperNavigator
import chat.meme.inke.databinding.FragmentShoppingRecyclerviewBinding
import chat.meme.inke.home.expiore.HomeExploreFragment
import chat.meme.inke.home.expiore.model.MallUserBackgroundInfo
import chat.meme.inke.profile.pretty.BigWebPActivity
import chat.meme.inke.profile.pretty.presenter.OnEnterAdapterListener
import chat.meme.inke.shop.ShopCardBackListAdapter
import chat.meme.inke.shop.ShopCardDetail
import chat.meme.inke.shop.bean.GameMallListAdapterBean
import chat.meme.inke.shop.bean.GameMallListResp
import chat.meme.inke.shop.buy.ShopCardBuyDialog
import chat.meme.inke.shop.presenter.IShopPresenter
import chat.meme.inke.shop.presenter.OnAdapterListener
import chat.meme.inke.shop.presenter.ShopPresenter
import com.chika.live.R
import com.fenvonor.meme.adapter.MemeAdapter
import mall.GameBusRegistry
import pretty.PrettyPreloadManager
import shop.purchase.PurchaseInfo
import shop.purchase.PurchaseItem

/**
 * One instance receives both presenter callbacks and adapter clicks; onShowBuyDialog casts context
 * to Activity, so that path needs an Activity context.
 */
class ShopCardController(private var context: Context, lifecycle: Lifecycle) : IShopPresenter.OnViewCallBack,
        IShopPresenter.OnGameMallBalanceCallBack,
        OnEnterAdapterListener, OnAdapterListener, LifecycleObserver {

    private val presenter: IShopPresenter = ShopPresenter(lifecycle)
    private var buyDialog: ShopCardBuyDialog? = null
    private var adapter: ShopCardBackListAdapter? = null

    /**
     * Callbacks and listeners are wired once here, and the same adapter instance is reused by
     * every bind, so rebinding replaces its items.
     */
    init {
        presenter.apply {
            setOnViewCallBack(this@ShopCardController)
            setOnGameMallBalanceCallBack(this@ShopCardController)
        }
        adapter = ShopCardBackListAdapter()
        adapter!!.setListeners(this, this)
        lifecycle.addObserver(this)
    }

    private fun bindCardList(recyclerView: RecyclerView, bg: MallUserBackgroundInfo) {
        // Disabling nested scrolling stops this inner list from taking part in nested scrolling
        // with its parent.
        recyclerView.isNestedScrollingEnabled = false
        // The shared title is set even when the preload map is empty and no rows are built.
        HomeExploreFragment.setSharedTitle(bg.orderId)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        val map = PrettyPreloadManager.getInstance().userBackgroundMap
        // If the preload map is null or empty, the adapter keeps its previous items and no order
        // id is saved to GameBusRegistry.
        if (!map.isNullOrEmpty()) {
            val newList = arrayListOf<GameMallListAdapterBean>()
            for (info in bg.list) {
                // Each element must be a UserBackgroundInfo; any other type throws
                // ClassCastException.
                val tmp = info as GameMallListResp.UserBackgroundInfo
                val dataBean = GameMallListAdapterBean()
                dataBean.itemType = 112
                dataBean.userBackgrounds = map[tmp.pid]
                // Entries whose pid has no preloaded background are skipped; for example, three
                // infos with two matches give two rows.
                dataBean.userBackgrounds?.let { dataBean.shopCardInfo = tmp; newList.add(dataBean) }
            }
            adapter?.setItems(newList)
            adapter?.setBackTag(bg.orderId)
            GameBusRegistry.getInstance().saveOrderId(bg.orderId)
        }
    }

    /**
     * 把 fragment_shopping_recyclerview 条目加到 MemeAdapter, 匹配 [MallUserBackgroundInfo].
     */
    fun addShoppingItem(memeAdapter: MemeAdapter<Any, Any>) {
        memeAdapter.addItem(R.layout.fragment_shopping_recyclerview) {
            onViewCreated { view: View? ->
                binding = view?.let { FragmentShoppingRecyclerviewBinding.bind(it) }
            }
            matchBy { item, _ -> item is MallUserBackgroundInfo }
            bindWith { item, _, _ ->
                val b = binding as FragmentShoppingRecyclerviewBinding
                val recyclerView = b.recyclerView
                bindCardList(
                    recyclerView,
                    item as MallUserBackgroundInfo
                )
            }
        }
    }

    override fun onClickEnterCardBackground(data: PurchaseItem) {
        val bundle = Bundle()
        data.apply {
            // The item's orderId is replaced by the current shared title before navigation, so the
            // detail page receives the latest one.
            if (orderId != HomeExploreFragment.getSharedTitle()) orderId =
                HomeExploreFragment.getSharedTitle()
            bundle.putParcelable("data", data)

            WrapperNavigator.startWrapper(
                context,
                bundle,
                ShopCardDetail::class.java.name
            )
        }
    }

    override fun onClickEnterWebp(
        webpUrl: String?,
        imageUrl: String?,
        isSingleWebp: Boolean,
        displayTime: Long,
        levelString: String?,
        showEnterBannerWhat: Int,
        hideEnterBannerWhat: Int,
        isShowLevel: Int
    ) {
        // isShowLevel becomes true only when it equals 1; any other value means false.
        BigWebPActivity.startBigWebp(
            context,
            webpUrl,
            imageUrl,
            isSingleWebp,
            displayTime,
            levelString,
            showEnterBannerWhat,
            hideEnterBannerWhat,
            isShowLevel == 1
        )
    }

    /**
     * The balance callback is registered with the presenter but ignores the result.
     */
    override fun onCallBackMallBalance(balanceValue: PurchaseInfo?) {}

    override fun onShowBuyDialog(listBean: GameMallListAdapterBean, isCard: Int) {
        // The reference is kept so ON_DESTROY can dismiss the dialog.
        buyDialog = ShopCardBuyDialog(context, R.style.Theme_Dialog, 1)
        buyDialog!!.showItem(listBean, HomeExploreFragment.getSharedTitle(),
            {
                // After a purchase, the new title becomes the shared title, the item is marked in
                // use, and every row is redrawn.
                HomeExploreFragment.setSharedTitle(it)
                listBean.shopInfo?.isUse = true
                adapter?.notifyDataSetChanged()
            }, context as Activity, isCard)
    }

    /**
     * This runs on ON_DESTROY of the lifecycle passed to the constructor.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroyView() {
        buyDialog?.dismiss()
        buyDialog = null
    }
}
