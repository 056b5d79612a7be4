/*
 * Shows the user's owned chat styles for dress-up id 5. It turns each owned item, together with
 * its entry in LiveRoomResourceHelper's border config, into a LiveChatResourceData for
 * LiveChatBorderAdapter. A PrettyPresenter created in onInitialize is asked for the list in
 * initView and after purchases; its reply is cached and bound, and a PrettyPreloadedEvent binds
 * the cached reply again. Toggle changes go through presenter.doSelectDressUp and come back in
 * onCallBackSelectDressUp, which either updates the adapter's selection or reloads the list.
 */
package chat.meme.inke.profile.pretty.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.operate_activity.LiveRoomResourceHelper;
import chat.meme.inke.profile.pretty.model.LiveChatResourceData;
import chat.meme.inke.profile.pretty.model.PrettyCanUseResponse;
import chat.meme.inke.profile.pretty.presenter.IPrettyPresenter;
import chat.meme.inke.profile.pretty.presenter.OnEnterAdapterListener;
import chat.meme.inke.profile.pretty.presenter.PrettyPresenter;

import com.chika.live.R;

import app.model.PrettyPreloadedEvent;

import java.util.ArrayList;
import java.util.List;

import pretty.EnterApi;
import pretty.PrettyApi;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import shop.purchase.PurchaseItem;

import toast.ToastUtils;

public class LiveChatFragment extends BaseDressUpListFragment implements IPrettyPresenter.OnPrettyViewCallBack {

    /**
     * Created in onInitialize; initView, refreshAfterPurchase and the listener call it.
     */
    private PrettyPresenter presenter;
    private LiveChatBorderAdapter chatAdapter;
    /**
     * One-shot flag, so fetchBorderConfig(true) is requested at most once per fragment instance.
     */
    private boolean preloadRequested = false;
    /**
     * Latest reply for id 5, null until the first one arrives, and reused by onBorderEvent.
     */
    private PrettyCanUseResponse canUseResponse;
    /**
     * Handed to the adapter; the use toggle goes to the presenter, and the other callbacks pass
     * this listener and their arguments to EnterApi.
     */
    private OnEnterAdapterListener enterListener = new OnEnterAdapterListener() {
        @Override
        public void onClickUseToChange(int id, boolean changeTo) {
            // The result for id 5 comes back in onCallBackSelectDressUp.
            presenter.doSelectDressUp(5, id, changeTo);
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

    public static LiveChatFragment newInstance() {
        return new LiveChatFragment();
    }

    @Override
    void refreshAfterPurchase() {
        // The null check covers a purchase refresh that arrives before onInitialize.
        if (presenter != null) {
            presenter.doGetMyDressUpList(5);
        }
    }

    @Override
    protected void initView() {
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        chatAdapter = new LiveChatBorderAdapter();
        getRecyclerView().setAdapter(chatAdapter);
        // With no item animator, notifyItemChanged rebinds rows without a change animation.
        getRecyclerView().setItemAnimator(null);
        presenter.doGetMyDressUpList(5);
        chatAdapter.setListener(enterListener);
    }

    @Override
    protected void onShow() {
    }

    /**
     * Binds the cached reply again on the main thread; it is skipped when initView has not run or
     * the activity is finishing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBorderEvent(PrettyPreloadedEvent event) {
        if (chatAdapter == null || getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        bindResponse(canUseResponse);
    }

    private void hideContent() {
        showEmptyView();
        getRecyclerView().setVisibility(View.GONE);
    }

    private void bindResponse(PrettyCanUseResponse response) {
        // An empty border config shows the empty view even when the reply has items.
        if (response == null || LiveRoomResourceHelper.getInstance().isBorderEmpty()) {
            hideContent();
            return;
        }
        int selectedId = response.selectedId;
        // Built fresh on each bind and passed to setItems, which copies it.
        List<LiveChatResourceData> chatList = new ArrayList<>();
        // A null usableDressUps throws inside the loop and is caught here; the empty check below
        // then hides the content.
        try {
            for (PrettyCanUseResponse.PortraitBorderResourceData data : response.usableDressUps) {
                LiveRoomResourceHelper.BorderConfigResponse.BorderInfo info = LiveRoomResourceHelper.getInstance().getBorderInfo(data.id);
                // Missing config triggers fetchBorderConfig(true) only the first time; the item is
                // still added with just id and endTime filled.
                if (info == null) {
                    if (!preloadRequested) {
                        preloadRequested = true;
                        LiveRoomResourceHelper.getInstance().fetchBorderConfig(true);
                    }
                }
                // Example: owned id 12 with config gets bgColor, borderColor, language, pic1,
                // pic2, type and sub_type from that config, plus id 12 and the owned endTime.
                LiveChatResourceData chatData = new LiveChatResourceData();
                chatData.endTime = data.endTime;
                chatData.id = data.id;
                if (info != null) {
                    chatData.bgColor = info.bgColor;
                    chatData.borderColor = info.borderColor;
                    chatData.language = info.language;
                    chatData.pic1 = info.pic1;
                    chatData.pic2 = info.pic2;
                    chatData.type = info.type;
                    chatData.sub_type = info.sub_type;
                }
                chatList.add(chatData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Emptiness is judged on the reply's own list, not on chatList.
        if (response.usableDressUps == null || response.usableDressUps.isEmpty()) {
            hideContent();
            return;
        }

        showContent();
        chatAdapter.setItems(chatList, selectedId);
    }

    @Override
    public void onCallBackDressUpList(int dressUpId, PrettyCanUseResponse response) {
        // Replies for other ids reach this shared callback and are dropped.
        if (dressUpId != 5) {
            return;
        }
        // The response is cached before binding so that a later PrettyPreloadedEvent can rebind it.
        canUseResponse = response;
        bindResponse(response);
    }

    @Override
    public void onCallBackTopDressUp(int dressUpId, int id, int oldId, boolean changeTo) {
        PrettyApi.requestPrettyView(this, dressUpId, id, oldId, changeTo);
    }

    @Override
    public void onCallBackSelectDressUp(int dressUpId, int returnCode, int id, boolean changeTo) {
        if (dressUpId != 5) {
            return;
        }
        // A returnCode of 0 updates the adapter's toggles locally; any other code shows a failure
        // toast and reloads list 5.
        if (returnCode == 0) {
            if (chatAdapter != null) {
                chatAdapter.updateSelection(id, changeTo);
            }
        } else {
            ToastUtils.makeText(getContext(), R.string.dressup_notice_change_fail, Toast.LENGTH_SHORT).show();
            if (chatAdapter != null) {
                presenter.doGetMyDressUpList(5);
            }
        }
    }

    /**
     * Runs before initView, which relies on the presenter.
     */
    @Override
    protected void onInitialize(BaseFragment.PageState savedInstanceState, @Nullable Bundle bundle) {
        presenter = new PrettyPresenter();
        presenter.setViewCallBack(this);
    }

    /**
     * On a failed list request, this fragment is passed to PrettyApi.requestPrettyInfo.
     */
    @Override
    public void onCallBackDressUpListFailed() {
        PrettyApi.requestPrettyInfo(this);
    }

    /**
     * Fixed values supplied to BaseDressUpListFragment: shop type 2 and request code 0.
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
