/*
 * Hosts a three-column grid of shop medals (shopType 4) or head frames (shopType 5) and connects
 * it to the shop presenter. initView asks the presenter for the mall list. The callback matches
 * each returned item to locally preloaded data by pid, drops items with no match, and hands the
 * rest to the adapter together with the response's order id. Row clicks come back here: the buy
 * button opens a ShopCardBuyDialog, and the picture opens the item's detail page with the current
 * order id. That id, mallId, is also updated by the dialog callback and, on resume, from
 * GameBusRegistry.
 */
package chat.meme.inke.shop.medal;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.BaseListFragment;
import chat.meme.infrastructure.ui.WrapperNavigator;
import chat.meme.inke.cynedor.ui.HotItemGridDecoration;
import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;
import chat.meme.inke.profile.pretty.presenter.OnEnterAdapterListener;
import chat.meme.inke.shop.ShopCardDetail;
import chat.meme.inke.shop.bean.GameMallListAdapterBean;
import chat.meme.inke.shop.bean.GameMallListResp;
import chat.meme.inke.shop.buy.ShopCardBuyDialog;
import chat.meme.inke.shop.presenter.IShopPresenter;
import chat.meme.inke.shop.presenter.OnAdapterListener;
import chat.meme.inke.shop.presenter.OnShopBuyListener;
import chat.meme.inke.shop.presenter.ShopPresenter;

import com.chika.live.R;

import app.util2.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import events.RefreshCardListEvent;

import callback.ListFailureHub;
import shopsupport.ShopDialogDispatch;

import pretty.EnterApi;
import pretty.PrettyPreloadManager;

import shop.purchase.PurchaseInfo;
import shop.purchase.PurchaseItem;
import shop.purchase.PurchaseOrder;

import mall.GameBusRegistry;

public class ShopMedalFragment extends BaseListFragment implements
        IShopPresenter.OnViewCallBack,
        IShopPresenter.OnGameMallBalanceCallBack, OnEnterAdapterListener,
        OnAdapterListener {

    /**
     * Built during field initialisation with the fragment's lifecycle. Its callbacks are connected
     * in onInitialize.
     */
    private IShopPresenter presenter = new ShopPresenter(getLifecycle());
    private ShopCardBuyDialog buyDialog;
    /**
     * Order id from the last list response, which the buy-dialog callback and onResume can
     * replace. The adapter only receives the value from the list response, so clicks put the
     * current id back into each PurchaseItem.
     */
    private String mallId;
    private ShopMedalAdapter adapter;

    /**
     * 4 selects medals and 5 head frames; with any other value the list callback does nothing.
     */
    private int shopType;

    /**
     * The type is kept in a field and in the arguments, so a recreated fragment gets it back.
     */
    public static ShopMedalFragment newInstance(int type) {
        ShopMedalFragment fragment = new ShopMedalFragment();
        Bundle args = new Bundle();
        args.putInt("shopType", type);
        fragment.setArguments(args);
        fragment.setShopType(type);
        return fragment;
    }
    /**
     * The tips text is cleared only when both the panel and the text view exist. The grid is
     * hidden so that only the empty view shows.
     */
    private void showEmptyState() {
        showEmptyView();
        if (null != getEmptyRootPanel() && null != getEmptyTipsText()) {
            getEmptyTipsText().setText("");
        }

        getRecyclerView().setVisibility(View.GONE);
    }
    @Override
    protected void initView() {

        // Needs the adapter created in onInitialize, so onInitialize must run first. The fragment
        // serves as both row listeners.
        adapter.setListeners(this, this);
        getRecyclerView().setLayoutManager(new GridLayoutManager(getContext(), 3));

        getRecyclerView().addItemDecoration(new HotItemGridDecoration(DisplayUtil.dpToPx(8.0F), 3, DisplayUtil.dpToPx(16.0F)));
        getRecyclerView().setAdapter(adapter);

        // shopType at this point is the value read from the arguments in onInitialize.
        presenter.doGetGameMallList(shopType, false);
    }

    @Override
    protected void onInitialize(@Nullable BaseFragment.PageState pageState, @Nullable Bundle bundle) {
        presenter.setOnViewCallBack(this);
        presenter.setOnGameMallBalanceCallBack(this);
        // The stored argument takes precedence, and the current field value is the fallback when
        // the key is absent.
        if (getArguments() != null) {
            shopType = getArguments().getInt("shopType", shopType);
        }
        adapter = new ShopMedalAdapter();
    }

    public void setShopType(int shopType) {
        this.shopType = shopType;
        // Before arguments are set, only the field holds the type. newInstance sets the arguments
        // first, so both are written.
        if (getArguments() != null) {
            getArguments().putInt("shopType", shopType);
        }
    }

    @Override
    public void onCallBackBuy(PurchaseOrder purchaseOrder) {

    }

    private void showMedalList(GameMallListResp data, HashMap<Integer, PrettyPreLoadData.MedalData> cache) {

        List<GameMallListAdapterBean> items = new ArrayList<GameMallListAdapterBean>();
        // Each server item is looked up by pid in the preloaded medal map, and misses are skipped.
        // So 5 items with 2 unknown pids give 3 rows, and if every lookup misses, an empty list is
        // shown instead of the empty state.
        for (int i = 0; i < data.medals.size(); i++) {
            GameMallListResp.GameMallItem item = data.medals.get(i);
            GameMallListAdapterBean medalItem = new GameMallListAdapterBean();
            medalItem.itemType = 4;
            PrettyPreLoadData.MedalData medalListData = cache.get(item.pid);
            medalItem.medalListData = medalListData;
            if (medalItem.medalListData == null) {
                continue;
            }
            medalItem.shopInfo = item;
            items.add(medalItem);
        }
        // The order id, the adapter and GameBusRegistry are updated only when the adapter exists.
        if (null != adapter) {
            this.mallId = data.orderId;
            adapter.setItems(items);
            adapter.setMallId(mallId);
            showListView();
            GameBusRegistry.getInstance().setMallId(mallId);
        }
    }

    /**
     * Same as showMedalList, but for head frames: it uses headFrames, the head-border map and item
     * type 5.
     */
    private void showFrameList(GameMallListResp data, HashMap<Integer, PrettyPreLoadData.PortraitBorderData> cache) {

        List<GameMallListAdapterBean> items = new ArrayList<GameMallListAdapterBean>();
        for (int i = 0; i < data.headFrames.size(); i++) {
            GameMallListResp.GameMallItem item = data.headFrames.get(i);
            GameMallListAdapterBean cardItem = new GameMallListAdapterBean();
            cardItem.itemType = 5;
            PrettyPreLoadData.PortraitBorderData hashMap = cache.get(item.pid);
            cardItem.headerFrame = hashMap;
            if (cardItem.headerFrame == null) {
                continue;
            }
            cardItem.shopInfo = item;
            items.add(cardItem);
        }

        if (null != adapter) {
            this.mallId = data.orderId;
            adapter.setItems(items);
            adapter.setMallId(mallId);
            showListView();
            GameBusRegistry.getInstance().setMallId(mallId);
        }
    }


    @Override
    public void onCallBackGameMallList(GameMallListResp data) {
        // The empty state is shown when the response, its list for this type, or the preloaded map
        // is null or empty. The map is read from PrettyPreloadManager when the callback runs.
        if (shopType == 4) {
            HashMap<Integer, PrettyPreLoadData.MedalData> cache = PrettyPreloadManager.getInstance().getMedalMap();
            if (data == null || data.medals == null || data.medals.isEmpty() || cache == null || cache.isEmpty()) {
                showEmptyState();
                return;
            }
            showMedalList(data, cache);
        } else if (shopType == 5) {
            HashMap<Integer, PrettyPreLoadData.PortraitBorderData> PortraitBorderCache = PrettyPreloadManager.getInstance().getHeadBorderMap();
            if (data == null || data.headFrames == null || data.headFrames.isEmpty() || PortraitBorderCache == null || PortraitBorderCache.isEmpty()) {
                showEmptyState();
                return;
            }
            showFrameList(data, PortraitBorderCache);
        }
    }

    @Override
    public void onCallBackGameMallListFailed() {
        // Failure handling is passed to ListFailureHub with this fragment.
        ListFailureHub.handleMallListFailed(this);
    }

    @Override
    public void onCallBackBuyError(long i) {

    }

    @Override
    public void onCallBackMallBalance(PurchaseInfo purchaseInfo) {

    }

    /**
     * These enter-listener methods pass their arguments unchanged to EnterApi together with this
     * fragment.
     */
    @Override
    public void onClickEnterWebp(String token, String path, boolean loop, long expire, String expireDays, int width, int height, int duration) {
        EnterApi.sendEnterMessage(this, token, path, loop, expire, expireDays, width, height, duration);
    }

    @Override
    public void onClickLevelEnterWebp(String token, String path, boolean loop, String levelNum, String medalName, int type, long userId) {
        EnterApi.sendEnterBanner(this, token, path, loop, levelNum, medalName, type, userId);
    }

    @Override
    public void onClickTop(int type, boolean show) {
        EnterApi.setCardVisible(this, type, show);
    }

    @Override
    public void onClickUseToChange(int type, boolean show) {
        EnterApi.setCardShown(this, type, show);
    }

    @Override
    public void onClickEnterCardBackground(PurchaseItem item) {
        Bundle bundle = new Bundle();
        // The PurchaseItem received the adapter's order id at bind time. A purchase or resume
        // since then may have changed mallId, so the current id is put in before the item is sent.
        if (item.orderId != mallId) {
            item.orderId = mallId;
        }
        bundle.putInt("type", shopType);
        // The detail page receives the shop type under "type" and the PurchaseItem as a Parcelable
        // under "data".
        bundle.putParcelable("data", item);
        WrapperNavigator.startWrapper(getActivity(), bundle, ShopCardDetail.class.getName());
    }

    /**
     * Reloads the list on the main thread whenever a RefreshCardListEvent is delivered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCardListEvent(RefreshCardListEvent event) {
        presenter.doGetGameMallList(shopType, false);
    }

    @Override
    public void onShowBuyDialog(GameMallListAdapterBean item, int type) {
        // Each call replaces any earlier dialog reference, and onResume only updates the latest
        // dialog.
        buyDialog = new ShopCardBuyDialog(getContext(), R.style.Theme_Dialog, 0);
        // The fragment's context must be an Activity, or the cast passed below throws
        // ClassCastException. The dialog receives the current mallId and the row type, 4 or 5.
        buyDialog.showItem(item, mallId, new OnShopBuyListener() {
            @Override
            public void onCallBackShopDialog(String mall_id) {
                // After a purchase the dialog reports a new order id. The bean is marked in use
                // (shop info first, otherwise card info) and every row is rebound, so its button
                // now reads as renewal.
                ShopMedalFragment.this.mallId = mall_id;
                if (null != item && null != item.shopInfo) {
                    item.shopInfo.isUse = true;
                } else if (null != item && null != item.shopCardInfo) {
                    item.shopCardInfo.isUse = true;
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }, (Activity) getContext(), type);
    }

    @Override
    public void onShowBuyCardDialog(PurchaseItem item) {
        ShopDialogDispatch.showBuyCardDialog(this, item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The registry is refreshed first. While the dialog is showing, a non-empty registry order
        // id replaces mallId and is passed to the dialog; an empty id leaves both unchanged.
        GameBusRegistry.getInstance().refresh();
        if (buyDialog != null && buyDialog.isShowing()) {
            if (TextUtils.isEmpty(GameBusRegistry.getInstance().getMallId())) {
                return;
            }
            this.mallId = GameBusRegistry.getInstance().getMallId();
            buyDialog.setExtraInfo(mallId);
        }


    }

    @Override
    protected void onShow() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
