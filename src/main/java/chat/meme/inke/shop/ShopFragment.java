/*
 * Lists purchasable shop entries in a recycler view and routes their clicks to other screens.
 * initView needs the adapter that onInitialize creates, then either uses data handed in through
 * setMallData or asks the presenter for the list. onCallBackGameMallList joins the server entries
 * with locally preloaded entry data by pid to build adapter beans. The current order id moves
 * between the list response, the buy dialog, a bus registry refreshed on resume, and the purchase
 * callback. Click callbacks are forwarded to EnterApi, BigWebPActivity or ShopDialogDispatch.
 */
package chat.meme.inke.shop;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import callback.ListFailureHub;
import shopsupport.ShopDialogDispatch;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.BaseListFragment;
import chat.meme.inke.profile.pretty.BigWebPActivity;
import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;
import chat.meme.inke.profile.pretty.presenter.OnEnterAdapterListener;
import chat.meme.inke.shop.bean.GameMallListAdapterBean;
import chat.meme.inke.shop.bean.GameMallListResp;
import chat.meme.inke.shop.buy.ShopCardBuyDialog;
import chat.meme.inke.shop.presenter.IShopPresenter;
import chat.meme.inke.shop.presenter.OnAdapterListener;
import chat.meme.inke.shop.presenter.OnShopBuyListener;
import chat.meme.inke.shop.presenter.ShopPresenter;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import pretty.EnterApi;
import pretty.PrettyPreloadManager;

import shop.purchase.PurchaseInfo;
import shop.purchase.PurchaseItem;
import shop.purchase.PurchaseOrder;

import mall.GameBusRegistry;

public class ShopFragment extends BaseListFragment implements IShopPresenter.OnViewCallBack,
        IShopPresenter.OnGameMallBalanceCallBack, OnEnterAdapterListener, OnAdapterListener {


    /**
     * Built at field initialization with this fragment's lifecycle, so it exists before any
     * callback is set in onInitialize.
     */
    private IShopPresenter presenter = new ShopPresenter(getLifecycle());


    private ShopListAdapter listAdapter;


    /**
     * The order id passed into each new buy dialog. It is updated from the list response, from the
     * registry on resume, and from purchase callbacks.
     */
    private String currentId;
    private ShopCardBuyDialog buyDialog;
    /**
     * Preset data that lets initView skip the network request. It stays null unless setMallData
     * was called.
     */
    private GameMallListResp mallData;


    /**
     * The tips text is cleared only when both the empty panel and the tips view exist. The list is
     * hidden either way.
     */
    private void showEmptyState() {
        showEmptyView();
        if (getEmptyRootPanel() != null && getEmptyTipsText() != null) {
            getEmptyTipsText().setText("");
        }
        getRecyclerView().setVisibility(View.GONE);
    }


    @Override
    protected void onShow() {

    }


    @Override
    protected void initView() {
        listAdapter.setListeners(this, this);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getRecyclerView().setAdapter(listAdapter);
        // With no preset data, the list is requested from the presenter, and the result arrives in
        // onCallBackGameMallList or its failure callback.
        if (mallData == null) {
            presenter.doGetGameMallList(1,  false);
        } else {
            onCallBackGameMallList(mallData);
        }
    }



    @Override
    public void onCallBackGameMallList(GameMallListResp mallListResp) {
        HashMap<Integer, PrettyPreLoadData.BigFansEnters> integerBigFansEntersHashMap = PrettyPreloadManager.getInstance().getBigFansEnterMap();
        // The empty state is shown when the response, its entry list or the preload map is null or
        // empty.
        if (mallListResp != null && mallListResp.bigFansEnters != null && !mallListResp.bigFansEnters.isEmpty() && integerBigFansEntersHashMap != null && !integerBigFansEntersHashMap.isEmpty()) {
            List<GameMallListAdapterBean> items = new ArrayList<>();
            for (int i = 0; i < mallListResp.bigFansEnters.size(); i++) {
                GameMallListResp.GameMallItem item = mallListResp.bigFansEnters.get(i);
                GameMallListAdapterBean bean = new GameMallListAdapterBean();
                bean.itemType = 112; //默认的类型
                // Entries whose pid has no preloaded data are dropped. If every entry is dropped,
                // an empty list is set instead of the empty state.
                bean.fansEnters = integerBigFansEntersHashMap.get(item.pid);
                if(bean.fansEnters != null) {
                    int enterType = bean.fansEnters.enterType;
                    // Because && binds tighter than ||, enterType 2 counts only when it is full
                    // screen. For example, enterType 19 sets itemType 8, while a non-full-screen
                    // enterType 2 keeps 112.
                    if (enterType == 8 || enterType >= 18 && enterType <= 20 || enterType == 5 || enterType == 6
                            || enterType == 7 || enterType == 2 && bean.fansEnters.isFullScreen()) {
                        bean.itemType = 8;
                    }
                    bean.shopInfo = item;
                    items.add(bean);
                }
            }
            // Without an adapter, the built items are discarded, and neither currentId nor the
            // registry is updated.
            if (listAdapter != null) {
                currentId = mallListResp.orderId;
                listAdapter.setItems(items);
                GameBusRegistry.getInstance().saveOrderId(currentId);
            }
        } else {
            showEmptyState();
        }
    }


    @Override
    public void onCallBackGameMallListFailed() {
        ListFailureHub.handle(this);
    }

    @Override
    public void onCallBackBuy(PurchaseOrder order) {
    }


    @Override
    public void onResume() {
        super.onResume();
        // After refreshing the registry, a showing buy dialog takes the registry's non-empty order
        // id. An empty id leaves both the dialog and currentId unchanged.
        GameBusRegistry.getInstance().refresh();
        if(buyDialog != null && buyDialog.isShowing()) {
            if(TextUtils.isEmpty(GameBusRegistry.getInstance().getOrderId())) {
                return;
            }
            String id = GameBusRegistry.getInstance().getOrderId();
            currentId = id;
            buyDialog.setExtraInfo(id);
        }

    }

    @Override
    public void onCallBackBuyError(long code) {
    }

    @Override
    public void onCallBackMallBalance(PurchaseInfo info) {
    }


    @Override
    protected void onInitialize(BaseFragment.PageState pageState, @Nullable Bundle bundle) {
        // Callbacks and the adapter are set up here, and initView relies on both existing when it
        // runs.
        presenter.setOnViewCallBack(this);
        presenter.setOnGameMallBalanceCallBack(this);
        listAdapter = new ShopListAdapter();
    }

    @Override
    public void onClickEnterCardBackground(PurchaseItem item) {
        EnterApi.notifyEnter(this, item);
    }

    @Override
    public void onClickEnterWebp(String url, String avatar, boolean isFullScreen, long duration, String userName, int level, int enterType, int hasSpecialCar) {
        BigWebPActivity.startBigWebp(getContext(), url, avatar, isFullScreen, duration, userName, level, enterType, hasSpecialCar==1);
    }

    @Override
    public void onClickLevelEnterWebp(String webPUrl, String websUrl, boolean isFullScreen, String userName, String avatar
            , int level, long duration) {
        EnterApi.sendEnterBanner(this, webPUrl, websUrl, isFullScreen, userName, avatar, level, duration);
    }

    @Override
    public void onClickTop(int position, boolean up) {
        EnterApi.setCardVisible(this, position, up);
    }

    @Override
    public void onClickUseToChange(int position, boolean use) {
        EnterApi.setCardShown(this, position, use);
    }

    public static ShopFragment newInstance() {
        return new ShopFragment();
    }

    @Override
    public void onShowBuyDialog(GameMallListAdapterBean bean, int position) {
        //弹起购物面板
        buyDialog = new ShopCardBuyDialog(getContext(), R.style.Theme_Dialog, 0);
        buyDialog.showItem(bean, currentId, new OnShopBuyListener() {
            @Override
            public void onCallBackShopDialog(String orderId) {
                // On a purchase, the returned order id replaces currentId and the bought item is
                // marked in use. The whole list is then redrawn.
                currentId = orderId;
                if(bean != null) {
                    if(bean.shopInfo != null) {
                        bean.shopInfo.isUse = true;
                    }
                }
                if(listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            }
        }, (Activity) getContext(), position);

    }

    /**
     * This only takes effect if called before initView runs, since that is the only place mallData
     * is read.
     */
    public void setMallData(GameMallListResp mallData) {
        this.mallData = mallData;
    }

    @Override
    public void onShowBuyCardDialog(PurchaseItem purchaseItem) {
        ShopDialogDispatch.show(this, purchaseItem);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
