/*
 * Shows the user's usable portrait borders in a vertical list and lets them pick one. A
 * PrettyPresenter, created in onInitialize, fetches the usable list for item type 6 and reports
 * back through the OnPrettyViewCallBack methods. Each list result is kept in canUseResponse and
 * merged with the border details held by PrettyPreloadManager before it reaches the adapter. When
 * a listed border has no preloaded details, one server reload is started, and a later
 * PrettyPreloadedEvent re-runs the merge on the kept response. Selection toggles from the adapter
 * go to the presenter, and a failed toggle reloads the list.
 */
package chat.meme.inke.profile.pretty.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.model.PrettyPreloadedEvent;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.profile.pretty.model.PrettyCanUseResponse;
import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;
import chat.meme.inke.profile.pretty.presenter.IPrettyPresenter;
import chat.meme.inke.profile.pretty.presenter.OnEnterAdapterListener;
import chat.meme.inke.profile.pretty.presenter.PrettyPresenter;

import com.chika.live.R;

import pretty.EnterApi;
import pretty.PrettyApi;
import pretty.PrettyPreloadManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import shop.purchase.PurchaseItem;

import toast.ToastUtils;

public class PortraitBorderFragment extends BaseDressUpListFragment implements IPrettyPresenter.OnPrettyViewCallBack {
    private PortraitBorderAdapter adapter;

    private PrettyPresenter presenter;

    /**
     * Last list response from the presenter, kept so a PrettyPreloadedEvent can rebuild the rows
     * without a new request; it is null until the first list arrives, and then the event only
     * hides the list.
     */
    private PrettyCanUseResponse canUseResponse;

    /**
     * Set once refreshBorders asks for a preload reload and not cleared in this class, so each
     * fragment instance requests at most one reload.
     */
    private boolean preloadRequested = false;

    /**
     * Adapter row actions: the selection toggle goes to the presenter for item type 6, and the
     * other actions go to EnterApi with this listener as the first argument.
     */
    private OnEnterAdapterListener enterAdapterListener = new OnEnterAdapterListener() {

        @Override
        public void onClickUseToChange(int shopType, boolean selected) {
            presenter.doSelectDressUp(6, shopType, selected);
        }

        @Override
        public void onClickEnterCardBackground(PurchaseItem shopItem) {
            EnterApi.notifyEnter(this, shopItem);
        }

        @Override
        public void onClickEnterWebp(String senderName, String nickName, boolean senderSelected, long glowColor, String type, int level, int enterType, int goodNumber) {
            EnterApi.sendEnterMessage(this, senderName, nickName, senderSelected, glowColor, type, level, enterType, goodNumber);
        }

        @Override
        public void onClickTop(int topShopType, boolean taskState) {
            EnterApi.setCardVisible(this, topShopType, taskState);
        }

        @Override
        public void onClickLevelEnterWebp(String title, String content, boolean iconSelected, String content1, String content2, int enterType, long glowColor) {
            EnterApi.sendEnterBanner(this, title, content, iconSelected, content1, content2, enterType, glowColor);
        }
    };


    /**
     * Needs presenter to be set already, since it requests the list here; the adapter is created
     * first, so a list callback always finds it when refreshBorders calls setData.
     */
    @Override
    protected void initView() {
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PortraitBorderAdapter();
        getRecyclerView().setAdapter(adapter);
        // With no item animator, updateSelection and setData redraw rows without change
        // animations.
        getRecyclerView().setItemAnimator(null);
        adapter.setViewType(6);
        presenter.doGetMyDressUpList(6);
        adapter.setListener(enterAdapterListener);
    }

    /**
     * Re-merges the kept response once preloaded data arrives; it is skipped before initView has
     * run or while the activity is finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBorderEvent(PrettyPreloadedEvent event) {
        if (adapter != null && getActivity() != null && !getActivity().isFinishing()) {
            refreshBorders(canUseResponse);
        }
    }


    @Override
    public void onCallBackSelectDressUp(int itemType, int resultCode, int dressUpId, boolean selected) {
        if (itemType != 6) {
            return;
        }
        // Any non-zero result shows a toast and reloads the list, so the toggle shows the stored
        // selection again.
        if (resultCode == 0) {
            // 更新状态
            if (adapter != null) {
                adapter.updateSelection(dressUpId, selected);
            }
        } else {
            ToastUtils.makeText(getContext(), R.string.dressup_notice_change_fail, Toast.LENGTH_SHORT).show();
            if (adapter != null) {
                presenter.doGetMyDressUpList(6);
            }
        }
    }

    @Override
    public void onCallBackTopDressUp(int requestId, int shopType, int topShopType, boolean result) {
        PrettyApi.requestPrettyView(this, requestId, shopType, topShopType, result);
    }

    /**
     * 获取我能使用的装扮 回调信息处理
     *
     * @param itemType 装扮类型
     * @param response 装扮item
     */
    @Override
    public void onCallBackDressUpList(int itemType, PrettyCanUseResponse response) {
        if (itemType != 6) {
            return;
        }
        // Stored before refreshing so that a later preload event can reuse this response.
        this.canUseResponse = response;
        refreshBorders(response);
    }

    @Override
    public void onCallBackDressUpListFailed() {
        PrettyApi.requestPrettyInfo(this);
    }

    @Override
    void refreshAfterPurchase() {
        if (presenter != null) {
            presenter.doGetMyDressUpList(6);
        }
    }

    @Override
    protected void onShow() {
    }

    /**
     * Copies description, pic3 and labelDesc from the preloaded border map into each usable item,
     * matched by item id, then shows the list or the empty view. Example: with items 1 and 2 and
     * only id 1 in the map, item 1 gets its details, and item 2 keeps its own values and triggers
     * the single reload.
     */
    private void refreshBorders(PrettyCanUseResponse response) {
        if (response == null || PrettyPreloadManager.getInstance().getHeadBorderMap() == null || PrettyPreloadManager.getInstance().getHeadBorderMap().isEmpty()) {
            hideContent();
            return;
        }
        PrettyCanUseResponse canUseResponse = response;
        // The selected id is read before the merge, which does not change it.
        int selectedId = canUseResponse.selectedId;
        if (canUseResponse != null && PrettyPreloadManager.getInstance().getHeadBorderMap() != null && !PrettyPreloadManager.getInstance().getHeadBorderMap().isEmpty()) {
            try {
                for (PrettyCanUseResponse.PortraitBorderResourceData data : canUseResponse.usableDressUps) {
                    PrettyPreLoadData.PortraitBorderData borderData = PrettyPreloadManager.getInstance().getHeadBorderMap().get(data.id);
                    if (borderData != null) {
                        data.description = borderData.description;
                        data.pic3 = borderData.pic3;
                        data.labelDesc = borderData.labelDesc;
                    } else if (!preloadRequested) {//防止出现这里执行后马上回调出现死循环的问题
                        preloadRequested = true;
                        PrettyPreloadManager.getInstance().loadFromServer(true);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A missing or empty item list shows the empty view even when the border map has data.
        if (canUseResponse == null || canUseResponse.usableDressUps == null || canUseResponse.usableDressUps.isEmpty()) {
            hideContent();
        } else {
            showContent();
            adapter.setData(canUseResponse.usableDressUps, selectedId);
        }
    }

    /**
     * Shows the base class's empty view and takes the list out of the layout with GONE.
     */
    private void hideContent() {
        showEmptyView();
        if (getRecyclerView() != null) {
            getRecyclerView().setVisibility(View.GONE);
        }
    }

    public static PortraitBorderFragment newInstance() {
        return new PortraitBorderFragment();
    }


    /**
     * Creates the presenter and registers this fragment for its callbacks; initView and
     * refreshAfterPurchase both call into it.
     */
    @Override
    protected void onInitialize(BaseFragment.PageState state, @Nullable final Bundle savedInstanceState) {
        presenter = new PrettyPresenter();
        presenter.setViewCallBack(this);
    }

    @Override
    int getShopType() {
        return 4;
    }

    @Override
    int getRequestCode() {
        return 0;
    }

}
