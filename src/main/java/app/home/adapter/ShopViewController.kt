/*
 * Shows big-fan entrance cards as a nested list inside a MemeAdapter row and handles their buy and
 * preview actions. The class owns one ShopListAdapter and registers itself as that adapter's
 * listeners. It also acts as the ShopPresenter's view and balance callbacks, and it observes the
 * lifecycle so an open buy dialog is dismissed on ON_DESTROY. Binding a MallUserBigFansEnterInfo
 * filters its mall items against the preloaded fan-entrance map and pushes the result into the
 * shared adapter. A completed purchase marks the item as used and refreshes that same adapter.
 */
package app.home.adapter

import android.app.Activity
import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.recycler.addItem
import chat.meme.inke.databinding.FragmentShoppingRecyclerviewBinding
import chat.meme.inke.home.expiore.HomeExploreFragment
import chat.meme.inke.home.expiore.model.MallUserBigFansEnterInfo
import chat.meme.inke.profile.pretty.BigWebPActivity
import chat.meme.inke.profile.pretty.model.PrettyPreLoadData
import chat.meme.inke.profile.pretty.presenter.OnEnterAdapterListener
import chat.meme.inke.shop.ShopListAdapter
import chat.meme.inke.shop.bean.GameMallListAdapterBean
import chat.meme.inke.shop.bean.GameMallListResp.GameMallItem
import chat.meme.inke.shop.buy.ShopCardBuyDialog
import chat.meme.inke.shop.presenter.IShopPresenter
import chat.meme.inke.shop.presenter.OnAdapterListener
import chat.meme.inke.shop.presenter.ShopPresenter
import com.chika.live.R
import com.fenvonor.meme.adapter.MemeAdapter
import pretty.PrettyPreloadManager
import mall.GameBusRegistry
import shop.purchase.PurchaseInfo

/**
 * 大粉丝入场卡列表：ShopPresenter 回调 + adapter 绑定与点击回调。
 */
class ShopViewController(
    private var context: Context,
    lifecycle: Lifecycle
) : IShopPresenter.OnViewCallBack, IShopPresenter.OnGameMallBalanceCallBack,
    OnEnterAdapterListener, OnAdapterListener, LifecycleObserver {

    /**
     * Only the most recently created dialog is tracked, so ON_DESTROY dismisses that one.
     */
    private var buyDialog: ShopCardBuyDialog? = null
    /**
     * The presenter is tied to the same lifecycle passed to the constructor.
     */
    private val presenter: IShopPresenter = ShopPresenter(lifecycle).apply {
        setOnViewCallBack(this@ShopViewController)
        setOnGameMallBalanceCallBack(this@ShopViewController)
    }
    /**
     * One adapter instance serves every bound row, so each bind replaces the items of all of them.
     */
    private var adapter: ShopListAdapter = ShopListAdapter()

    init {
        adapter.setListeners(this, this)
        // This registration is what makes onDestroyView run on ON_DESTROY.
        lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroyView() {
        buyDialog?.dismiss()
        buyDialog = null
    }

    override fun onShowBuyDialog(listBean: GameMallListAdapterBean, position: Int) {
        // The context must be an Activity, because the cast passed to showItem requires it.
        buyDialog = ShopCardBuyDialog(context, R.style.Theme_Dialog, 1).also { dialog ->
            dialog.showItem(listBean, HomeExploreFragment.getSharedTitle(), { orderId ->
                // 购买后标记为已使用并刷新列表
                HomeExploreFragment.setSharedTitle(orderId)
                listBean.shopInfo?.isUse = true
                adapter.notifyDataSetChanged()
            }, context as Activity, position)
        }
    }

    /* ---- OnEnterAdapterListener ---- */
    override fun onClickEnterWebp(
        url: String?,
        groupBgUrl: String?,
        single: Boolean,
        duration: Long,
        welcomeText: String?,
        type: Int,
        ownerClubId: Int,
        isSvga: Int
    ) {
        // isSvga is passed on as a Boolean that is true only when the value equals 1.
        BigWebPActivity.startBigWebp(
            context,
            url,
            groupBgUrl,
            single,
            duration,
            welcomeText,
            type,
            ownerClubId,
            isSvga == 1
        )
    }

    /**
     * Balance results are ignored.
     */
    override fun onCallBackMallBalance(purchaseInfo: PurchaseInfo?) = Unit

    fun setupAdapter(memeAdapter: MemeAdapter<Any, Any>) = memeAdapter.addItem(R.layout.fragment_shopping_recyclerview) {
        onViewCreated { view -> binding = view?.let { FragmentShoppingRecyclerviewBinding.bind(it) } }
        matchBy { item, _ -> item is MallUserBigFansEnterInfo }
        bindWith { item, _, _ ->
            val binding = this.binding as FragmentShoppingRecyclerviewBinding
            bindItem(binding.recyclerView, item as MallUserBigFansEnterInfo)
        }
    }

    private fun bindItem(view: RecyclerView, item: MallUserBigFansEnterInfo) {
        val recyclerView: RecyclerView = view
        val userBigFansEnterInfo: MallUserBigFansEnterInfo = item
        // The order id is written before the empty-map check, so it is set even when nothing gets
        // listed.
        HomeExploreFragment.setSharedTitle(userBigFansEnterInfo.orderId)
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.layoutManager = LinearLayoutManager(this.context)
        recyclerView.adapter = this.adapter
        val fansEnterMap: HashMap<Int, PrettyPreLoadData.BigFansEnters>? =
            PrettyPreloadManager.getInstance().bigFansEnterMap
        // With no preload data, this return leaves the adapter's previous items in place and skips
        // saveOrderId.
        if (fansEnterMap == null || fansEnterMap.isEmpty()) {
            return
        }
        val list: ArrayList<GameMallListAdapterBean> = ArrayList<GameMallListAdapterBean>()
        var i = 0
        val size = userBigFansEnterInfo.list.size
        while (i < size) {
            val gameMallItem: GameMallItem = userBigFansEnterInfo.list.get(i)
            val gameMallListAdapterBean = GameMallListAdapterBean()
            // Example: a pid whose entry has enterType 8 becomes itemType 8, and one with
            // enterType 3 keeps 112. A pid missing from the map is dropped.
            gameMallListAdapterBean.itemType = 112
            val bigFansEnters = fansEnterMap.get(gameMallItem.pid)
            gameMallListAdapterBean.fansEnters = bigFansEnters
            // 只保留有对应入场配置的商品
            if (bigFansEnters != null) {
                if (bigFansEnters.enterType == 8) {
                    gameMallListAdapterBean.itemType = 8
                }
                gameMallListAdapterBean.shopInfo = gameMallItem
                list.add(gameMallListAdapterBean)
            }
            i++
        }
        // Replaces the adapter's items with only the products that matched an entrance entry.
        this.adapter.setItems(list)
        // This is reached only when the preload map is non-empty, after the list is built.
        GameBusRegistry.getInstance().saveOrderId(userBigFansEnterInfo.orderId)
    }

}
