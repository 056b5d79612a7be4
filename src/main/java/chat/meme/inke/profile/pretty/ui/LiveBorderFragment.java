/*
 * Shows the user's owned portrait borders as a list with toggles, driven by a PrettyPresenter that
 * this fragment creates in onInitialize and registers itself with as the view callback. initView
 * sets up the RecyclerView and PortraitBorderAdapter, then asks the presenter for dress-up list 4.
 * The reply arrives in onCallBackDressUpList, which caches it and binds it. Binding fills each
 * owned item from the border config in LiveRoomResourceHelper, and a PrettyPreloadedEvent rebinds
 * the cached reply. Turning a toggle goes back through the presenter, and the result lands in
 * onCallBackSelectDressUp.
 */
package chat.meme.inke.profile.pretty.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.profile.pretty.model.PrettyCanUseResponse;
import chat.meme.inke.profile.pretty.presenter.IPrettyPresenter;
import chat.meme.inke.profile.pretty.presenter.OnEnterAdapterListener;
import chat.meme.inke.profile.pretty.presenter.PrettyPresenter;

import com.chika.live.R;

import app.model.PrettyPreloadedEvent;

import pretty.EnterApi;
import pretty.PrettyApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import shop.purchase.PurchaseItem;

import toast.ToastUtils;

public class LiveBorderFragment extends BaseDressUpListFragment implements IPrettyPresenter.OnPrettyViewCallBack {

    /**
     * Created in onInitialize; initView and the listener assume it already exists.
     */
    private PrettyPresenter presenter;
    private PortraitBorderAdapter borderAdapter;
    /**
     * Keeps fetchBorderConfig from being requested more than once per fragment instance, however
     * many binds find missing config.
     */
    private boolean preloadRequested = false;
    /**
     * Latest list reply for id 4, null until the first one arrives, kept so onBorderEvent can bind
     * it again.
     */
    private PrettyCanUseResponse canUseResponse;
    /**
     * Handed to the adapter; only the use toggle goes through the presenter, while the other
     * callbacks pass this listener and their arguments to EnterApi.
     */
    private OnEnterAdapterListener enterListener = new OnEnterAdapterListener() {
        @Override
        public void onClickUseToChange(int id, boolean changeTo) {
            // The outcome of this request for id 4 comes back in onCallBackSelectDressUp.
            presenter.doSelectDressUp(4, id, changeTo);
        }

        @Override
        public void onClickTop(int id, boolean changeTo) {
            EnterApi.setCardVisible(this, id, changeTo);
        }

        @Override
        public void onClickEnterCardBackground(PurchaseItem purchaseItem) {
            EnterApi.notifyEnter(this, purchaseItem);
        }

        @Override
        public void onClickEnterWebp(String useId, String nick, boolean isAnchor, long newExp, String level, int enterId, int backgroundId, int svipStatus) {
            EnterApi.sendEnterMessage(this, useId, nick, isAnchor, newExp, level, enterId, backgroundId, svipStatus);
        }

        @Override
        public void onClickLevelEnterWebp(String level, String newValue, boolean isAnchor, String config, String keyZeroConfig, int enterId, long localVersion) {
            EnterApi.sendEnterBanner(this, level, newValue, isAnchor, config, keyZeroConfig, enterId, localVersion);
        }
    };

    public static LiveBorderFragment newInstance() {
        return new LiveBorderFragment();
    }

    /**
     * The null check covers a purchase refresh that arrives before onInitialize has created the
     * presenter.
     */
    @Override
    void refreshAfterPurchase() {
        if (presenter != null) {
            presenter.doGetMyDressUpList(4);
        }
    }

    @Override
    protected void initView() {
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        borderAdapter = new PortraitBorderAdapter();
        getRecyclerView().setAdapter(borderAdapter);
        // With no item animator, notifyItemChanged rebinds rows without a change animation.
        getRecyclerView().setItemAnimator(null);
        borderAdapter.setViewType(4);
        presenter.doGetMyDressUpList(4);
        borderAdapter.setListener(enterListener);
    }

    @Override
    protected void onShow() {
    }

    /**
     * Runs on the main thread and returns early when initView has not run or the activity is
     * finishing; otherwise it rebinds the cached reply, which shows the empty view if that reply
     * is still null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBorderEvent(PrettyPreloadedEvent event) {
        if (borderAdapter == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        bindResponse(canUseResponse);
    }

    private void hideContent() {
        showEmptyView();
        getRecyclerView().setVisibility(View.GONE);
    }

    private void bindResponse(PrettyCanUseResponse response) {
        // An empty border config hides the list even when the reply has items.
        if (response == null || LiveRoomResourceHelper.getInstance().isBorderEmpty()) {
            hideContent();
            return;
        }
        int selectedId = response.selectedId;
        // A null usableDressUps makes the for-each throw, and that exception is caught here; the
        // empty check below then hides the content.
        try {
            for (PrettyCanUseResponse.PortraitBorderResourceData data : response.usableDressUps) {
                LiveRoomResourceHelper.BorderConfigResponse.BorderInfo info = LiveRoomResourceHelper.getInstance().getBorderInfo(data.id);
                if (info != null) {
                    // Items with config get its localized language as description and its pic2
                    // copied into pic3; items without config keep their own fields.
                    data.description = info.language;
                    data.pic3 = info.pic2;
                } else {
                    // Only the first item found without config triggers fetchBorderConfig(true);
                    // later misses and later binds skip it.
                    if (!preloadRequested) {
                        preloadRequested = true;
                        LiveRoomResourceHelper.getInstance().fetchBorderConfig(true);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (response.usableDressUps == null || response.usableDressUps.isEmpty()) {
            hideContent();
            return;
        }
        showContent();
        borderAdapter.setData(response.usableDressUps, selectedId);
    }

    @Override
    public void onCallBackDressUpList(int dressUpId, PrettyCanUseResponse response) {
        // Replies for other dress-up ids reach this shared callback and are ignored.
        if (dressUpId != 4) {
            return;
        }
        canUseResponse = response;
        bindResponse(response);
    }

    @Override
    public void onCallBackTopDressUp(int dressUpId, int id, int oldId, boolean changeTo) {
        PrettyApi.requestPrettyView(this, dressUpId, id, oldId, changeTo);
    }

    @Override
    public void onCallBackSelectDressUp(int dressUpId, int returnCode, int id, boolean changeTo) {
        if (dressUpId != 4) {
            return;
        }
        // A returnCode of 0 updates the adapter's selection locally; any other code shows a
        // failure toast and reloads list 4, so the rows match a fresh reply.
        if (returnCode == 0) {
            if (borderAdapter != null) {
                borderAdapter.updateSelection(id, changeTo);
            }
        } else {
            ToastUtils.makeText(getContext(), R.string.dressup_notice_change_fail, Toast.LENGTH_SHORT).show();
            if (borderAdapter != null) {
                presenter.doGetMyDressUpList(4);
            }
        }
    }

    /**
     * Runs before initView, which calls the presenter.
     */
    @Override
    protected void onInitialize(BaseFragment.PageState savedInstanceState, @Nullable Bundle bundle) {
        presenter = new PrettyPresenter();
        presenter.setViewCallBack(this);
    }

    /**
     * When the list request fails, this fragment is passed to PrettyApi.requestPrettyInfo and no
     * error is shown.
     */
    @Override
    public void onCallBackDressUpListFailed() {
        PrettyApi.requestPrettyInfo(this);
    }

    /**
     * Fixed values supplied to BaseDressUpListFragment for this tab: shop type 2 and request code
     * 0.
     */
    @Override
    int getShopType() {
        return 2;
    }

    @Override
    int getRequestCode() {
        return 0;
    }
}
