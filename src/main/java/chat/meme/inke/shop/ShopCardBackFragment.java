/*
 * Shows the card backgrounds the user can buy. initView requests the mall list with (2, false);
 * onCallBackGameMallList joins response.userBackgrounds with PrettyPreloadManager's background map
 * by pid and hands the matches to the adapter as rows of itemType 112. The response orderId is
 * kept in cardBackTag and shared with the adapter and GameBusRegistry; the buy dialog callback and
 * onResume can replace it. Adapter clicks lead to the buy dialog, the ShopCardDetail page or
 * EnterApi calls, and a RefreshCardListEvent requests the same list again.
 */
package chat.meme.inke.shop;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import events.RefreshCardListEvent;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.BaseListFragment;
import chat.meme.infrastructure.ui.WrapperNavigator;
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

import callback.ListFailureHub;
import shopsupport.ShopDialogDispatch;

import pretty.EnterApi;
import pretty.PrettyPreloadManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import shop.purchase.PurchaseInfo;
import shop.purchase.PurchaseItem;
import shop.purchase.PurchaseOrder;

import mall.GameBusRegistry;

public class ShopCardBackFragment extends BaseListFragment implements IShopPresenter.OnViewCallBack, IShopPresenter.OnGameMallBalanceCallBack, OnEnterAdapterListener,
        OnAdapterListener {

    /**
     * Created at field initialisation with the fragment lifecycle; its view and balance callbacks
     * are attached in onInitialize.
     */
    private IShopPresenter presenter = new ShopPresenter(getLifecycle());
    private ShopCardBackListAdapter listAdapter;
    /**
     * Current order id, passed to the adapter, GameBusRegistry, the buy dialog and the detail
     * page.
     */
    private String cardBackTag;
    private ShopCardBuyDialog buyDialog;

    @Override
    protected void onShow() {

    }

    /**
     * Clears the empty-view tip text and hides the list so only the empty panel shows.
     */
    private void showEmptyState() {
        showEmptyView();
        if (getEmptyRootPanel() != null && getEmptyTipsText() != null) {
            getEmptyTipsText().setText("");
        }
        getRecyclerView().setVisibility(View.GONE);
    }

    /**
     * Relies on onInitialize having created listAdapter; the list request is sent only after the
     * adapter is attached.
     */
    @Override
    protected void initView() {

        listAdapter.setListeners(this, this);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getRecyclerView().setAdapter(listAdapter);

        presenter.doGetGameMallList(2, false);
    }

    @Override
    protected void onInitialize(BaseFragment.PageState pageState, @Nullable Bundle arguments) {
        presenter.setOnViewCallBack(this);
        presenter.setOnGameMallBalanceCallBack(this);
        listAdapter = new ShopCardBackListAdapter();

    }

    public static ShopCardBackFragment newInstance() {
        return new ShopCardBackFragment();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCallBackBuy(PurchaseOrder order) {

    }

    @Override
    public void onCallBackBuyError(long errorCode) {

    }

    @Override
    public void onCallBackGameMallListFailed() {
        // List failures go to ListFailureHub instead of being handled here.
        ListFailureHub.onListFailed(this);
    }

    @Override
    public void onCallBackMallBalance(PurchaseInfo info) {

    }

    @Override
    public void onCallBackGameMallList(GameMallListResp response) {
        HashMap<Integer, PrettyPreLoadData.BackgroundData> userBackground = PrettyPreloadManager.getInstance().getUserBackgroundMap();
        // The empty state is shown when the response, its userBackgrounds or the preloaded
        // background map is null or empty.
        if (response == null || response.userBackgrounds == null || response.userBackgrounds.isEmpty() || userBackground == null || userBackground.isEmpty()) {
            showEmptyState();
            return;
        }
        showListView();
        List<GameMallListAdapterBean> items = new ArrayList<>();
        for (int i = 0; i < response.userBackgrounds.size(); i++) {
            GameMallListResp.UserBackgroundInfo info = response.userBackgrounds.get(i);
            GameMallListAdapterBean businessAdapterBean = new GameMallListAdapterBean();
            businessAdapterBean.itemType = 112;
            // Rows with no preloaded background for their pid are dropped; e.g. pids 3, 7, 9
            // against a map holding 3 and 9 give two rows.
            businessAdapterBean.userBackgrounds = userBackground.get(info.pid);
            if (businessAdapterBean.userBackgrounds != null) {
                businessAdapterBean.shopCardInfo = info;
                items.add(businessAdapterBean);
            }

        }
        // The order id is stored and shared only when the adapter exists.
        if (listAdapter != null) {
            cardBackTag = response.orderId;
            listAdapter.setItems(items);
            listAdapter.setBackTag(cardBackTag);
            GameBusRegistry.getInstance().setTag(cardBackTag);
        }
    }

    /**
     * Runs on the main thread and repeats the initial list query, so rows and cardBackTag are
     * rebuilt from the new response.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshCardListEvent(RefreshCardListEvent event) {
        presenter.doGetGameMallList(2, false);
    }

    @Override
    public void onClickEnterWebp(String webpUrl, String picUrl, boolean oldWebp, long delay, String nickName, int from, int level, int type) {
        BigWebPActivity.startBigWebp(getContext(), webpUrl, picUrl, oldWebp, delay, nickName, from, level, type == 1);
    }

    @Override
    public void onClickLevelEnterWebp(String webpUrl, String picUrl, boolean oldWebp, String nickName, String levelNum, int halokExpire, long begin) {
        EnterApi.sendEnterBanner(this, webpUrl, picUrl, oldWebp, nickName, levelNum, halokExpire, begin);

    }

    @Override
    public void onClickEnterCardBackground(PurchaseItem item) {
        Bundle bundle = new Bundle();
        // The item carries the tag from when its row was bound; it is overwritten with the current
        // cardBackTag before going to ShopCardDetail under the "data" key it reads.
        if (item.orderId != cardBackTag) item.orderId = cardBackTag;
        bundle.putParcelable("data", item);
        WrapperNavigator.startWrapper(getActivity(), bundle, ShopCardDetail.class.getName());

    }

    @Override
    public void onClickUseToChange(int id, boolean visible) {
        EnterApi.setCardShown(this, id, visible);
    }

    @Override
    public void onClickTop(int id, boolean topDisplay) {
        EnterApi.setCardVisible(this, id, topDisplay);
    }

    /**
     * Refreshes GameBusRegistry on every resume; if a buy dialog is open and the registry has a
     * non-empty tag, that tag becomes cardBackTag and is passed to the dialog.
     */
    @Override
    public void onResume() {
        super.onResume();
        GameBusRegistry.getInstance().refresh();
        if (buyDialog != null && buyDialog.isShowing()) {
            if (TextUtils.isEmpty(GameBusRegistry.getInstance().getTag())) {
                return;
            }
            cardBackTag = GameBusRegistry.getInstance().getTag();
            buyDialog.setExtraInfo(cardBackTag);

        }
    }

    /**
     * Each call builds a new dialog; getContext() is cast to Activity for it.
     */
    @Override
    public void onShowBuyDialog(GameMallListAdapterBean adapterBean, int type) {
        buyDialog = new ShopCardBuyDialog(getContext(), R.style.Theme_Dialog, 0);
        buyDialog.showItem(adapterBean, cardBackTag, new OnShopBuyListener() {
            @Override
            public void onCallBackShopDialog(String orderId) {
                // On purchase the returned order id becomes cardBackTag and the bean is marked in
                // use, shopInfo taking priority over shopCardInfo, so the redrawn row shows the
                // renewal label.
                cardBackTag = orderId;
                if (adapterBean != null && adapterBean.shopInfo != null)
                    adapterBean.shopInfo.isUse = true;
                else if (adapterBean != null && adapterBean.shopCardInfo != null)
                    adapterBean.shopCardInfo.isUse = true;
                if (listAdapter != null) listAdapter.notifyDataSetChanged();
            }
        }, (Activity) getContext(), type);
    }

    @Override
    public void onShowBuyCardDialog(PurchaseItem item) {
        // Card purchases are handled entirely by ShopDialogDispatch.
        ShopDialogDispatch.showBuyCardDialog(this, item);
    }

}
