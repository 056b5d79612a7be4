/*
 * Shows the entry card backgrounds the user owns and lets the user switch the active one, using
 * list type 3 for every presenter request and callback. initView installs the adapter and requests
 * the list. onCallBackDressUpList keeps only the preloaded backgrounds the server reports as
 * usable, ordered by that usable list. A toggle goes through the listener to doSelectDressUp, and
 * onCallBackSelectDressUp either moves the adapter's selection or shows a failure toast and
 * reloads. Tapping a card image opens ShopCardDetail with the row's PurchaseItem.
 */
package chat.meme.inke.profile.pretty.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.WrapperNavigator;
import chat.meme.inke.profile.pretty.BigWebPActivity;
import chat.meme.inke.profile.pretty.model.PrettyCanUseResponse;
import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;
import chat.meme.inke.profile.pretty.presenter.IPrettyPresenter;
import chat.meme.inke.profile.pretty.presenter.OnEnterAdapterListener;
import chat.meme.inke.profile.pretty.presenter.PrettyPresenter;
import chat.meme.inke.shop.ShopCardDetail;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import pretty.EnterApi;
import pretty.PrettyApi;
import pretty.PrettyPreloadManager;
import shop.purchase.PurchaseItem;
import toast.ToastUtils;

@SuppressLint("ValidFragment")
public class EnterCardAnimFragment extends BaseDressUpListFragment implements IPrettyPresenter.OnPrettyViewCallBack {
    private EnterCardAnimAdapter adapter;
    /**
     * Row actions from the adapter. The image tap opens the card detail page and the toggle goes
     * through the presenter; the remaining actions call EnterApi or BigWebPActivity.
     */
    private OnEnterAdapterListener listener = new OnEnterAdapterListener() {
        @Override
        public void onClickEnterCardBackground(PurchaseItem item) {
            Bundle bundle = new Bundle();
            // The item is passed as a Parcelable under the key data.
            bundle.putParcelable("data", item);
            WrapperNavigator.startWrapper(getActivity(), bundle, ShopCardDetail.class.getName());
        }

        @Override
        public void onClickUseToChange(int id, boolean userLargerNow) {
            // Creates the presenter if a toggle arrives before onInitialize; type 3 is this
            // fragment's request type.
            if (presenter == null) {
                onInitialize(null, null);
            }
            presenter.doSelectDressUp(3, id, userLargerNow);

        }

        @Override
        public void onClickEnterWebp(String wubpUrl, String lottieUrl, boolean isPackage, long millis, String text_bg, int what, int delayMillis, int viewType) {
            BigWebPActivity.startBigWebp(getContext(), wubpUrl, lottieUrl, isPackage, millis, text_bg, what, delayMillis, viewType == 1);
        }

        @Override
        public void onClickLevelEnterWebp(String level, String nickname, boolean isFromPressetEnter, String bg, String webPurl, int what, long timer) {
            EnterApi.sendEnterBanner(this, level, nickname, isFromPressetEnter, bg, webPurl, what, timer);
        }

        @Override
        public void onClickTop(int id_of_eid, boolean setCardVisible) {
            EnterApi.setCardVisible(this, id_of_eid, setCardVisible);
        }
    };

    /**
     * hide list
     */
    private void hideList() {
        showEmptyView();
        getRecyclerView().setVisibility(View.GONE);
    }

    @Override
    void refreshAfterPurchase() {
        // Reloads the type 3 list after a purchase, but only once the presenter exists.
        if (presenter != null) {
            presenter.doGetMyDressUpList(3);
        }
    }

    @Override
    protected void onShow() {

    }

    @Override
    protected void initView() {
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new EnterCardAnimAdapter();
        getRecyclerView().setAdapter(adapter);
        getRecyclerView().setItemAnimator(null);
        // presenter must already exist from onInitialize; the reply lands in
        // onCallBackDressUpList.
        presenter.doGetMyDressUpList(3);
        adapter.setListener(listener);
    }

    @Override
    public void onCallBackDressUpList(int type, PrettyCanUseResponse data) {
        // Only type 3 results belong to this list.
        if (type != 3) return;
        LinkedHashMap<Integer, PrettyPreLoadData.BackgroundData> tempMaplist = new LinkedHashMap<>();

        List<PrettyPreLoadData.BackgroundData> userBackgroundList = PrettyPreloadManager.getInstance().getUserBackgrounds();

        // Without the preloaded background catalogue the list is hidden.
        if (userBackgroundList == null || userBackgroundList.isEmpty()) {
            hideList();
            return;
        }
        int selectId = 0;
        List<PrettyPreLoadData.BackgroundData> hasUsedList = null;
        LinkedHashMap<Integer, PrettyCanUseResponse.PrettyUseData> usedMap = null;

        try {
            for (PrettyPreLoadData.BackgroundData backgroundData : userBackgroundList) {
                // Unlike the entry animation list, there is no region or visibility rule here: a
                // background is kept only when the server lists it as usable. A missing response
                // or missing usable list therefore leads to the empty view.
                if (data != null && data.usableBackgrounds != null) {
                    if (PrettyPreloadManager.getInstance().
                            containsUseId(backgroundData.id, data.usableBackgrounds)) {
                        tempMaplist.put(backgroundData.id, backgroundData);
                    }
                }
            }
            // selectId becomes -1 when no usable list came back, otherwise the server's
            // selectedId. Rows follow the usable list's order: catalogue 4, 6 and 8 with usable
            // ids 8 and 4 shows 8 then 4.
            hasUsedList = new ArrayList<>();
            selectId = -1;
            usedMap = new LinkedHashMap<>();

            if (data != null) {
                List<PrettyCanUseResponse.PrettyUseData> canUseResponseList = data.usableBackgrounds;
                if (canUseResponseList != null) {
                    selectId = data.selectedId;
                    for (PrettyCanUseResponse.PrettyUseData canUseResponse : canUseResponseList) {
                        if (tempMaplist.containsKey(canUseResponse.id)) {
                            hasUsedList.add(tempMaplist.remove(canUseResponse.id));
                        }
                        // Every usable record goes into usedMap, which the adapter uses to decide
                        // ownership and expiry text.
                        usedMap.put(canUseResponse.id, canUseResponse);

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Kept backgrounds not yet moved are appended. A failure before hasUsedList was created
        // leaves it null and hides the list.
        if (hasUsedList != null && tempMaplist.values() != null) {
            hasUsedList.addAll(tempMaplist.values());
        }
        if (hasUsedList == null || hasUsedList.isEmpty()) {
            hideList();
        } else {
            showContent();
            adapter.setData(hasUsedList, selectId, usedMap);
        }
    }

    @Override
    public void onCallBackSelectDressUp(int type, int code, int id, boolean selected) {
        if (type != 3) return;
        // Code 0 moves the adapter's selection. Any other code shows a toast and reloads the list
        // from the presenter.
        if (code == 0) {
            if (adapter != null) {
                adapter.updateSelection(id, selected);
            }
        } else {
            ToastUtils.makeText(getContext(), R.string.dressup_notice_change_fail, Toast.LENGTH_SHORT).show();
            if (adapter != null) {
                presenter.doGetMyDressUpList(3);
            }
        }

    }


    private PrettyPresenter presenter;

    @Override
    protected void onInitialize(BaseFragment.PageState pageState, @Nullable Bundle savedInstanceState) {
        // Creates the presenter and registers this fragment for its callbacks; the listener also
        // calls this if a toggle comes first.
        presenter = new PrettyPresenter();
        presenter.setViewCallBack(this);
    }

    public static EnterCardAnimFragment newInstance() {
        EnterCardAnimFragment enterAnimFragment = new EnterCardAnimFragment();

        return enterAnimFragment;
    }

    @Override
    public void onCallBackDressUpListFailed() {
        PrettyApi.requestPrettyInfo(this);
    }

    @Override
    public void onCallBackTopDressUp(int type, int id, int select, boolean setCardVisible) {
        PrettyApi.requestPrettyView(this, type, id, select, setCardVisible);

    }

    @Override
    int getShopType() {
        // This fragment reports shop type 2 to the base class.
        return 2;
    }

    @Override
    int getRequestCode() {
        return 0;
    }
}
