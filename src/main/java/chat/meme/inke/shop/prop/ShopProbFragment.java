/*
 * Shows a three-column grid of purchasable prop cards and loads them the first time the page is
 * visible to the user. The presenter's list is checked against the locally preloaded card list.
 * Entries with no local match are dropped, and matching entries take their count, duration and
 * name from the local record. An empty or failed result shows an empty view, and tapping it
 * retries the load. Buy and preview taps each open a new dialog, first dismissing the previous one
 * if it is still showing, and purchase callbacks are passed to ListFailureHub.
 */
package chat.meme.inke.shop.prop;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.ListFailureHub;

import chat.meme.inke.profile.pretty.model.PrettyPreLoadData;
import chat.meme.inke.profile.pretty.probcard.CpPreviewDialog;
import chat.meme.inke.shop.bean.GameMallListResp;
import chat.meme.inke.shop.presenter.IShopPresenter;
import chat.meme.inke.shop.presenter.ShopPresenter;
import chat.meme.inke.view.EmptyView;

import com.chika.live.R;

import java.util.Iterator;
import java.util.List;

import pretty.PrettyPreloadManager;

import shop.purchase.PurchaseOrder;

import mall.GameBusRegistry;

public class ShopProbFragment extends Fragment implements IShopPresenter.OnViewCallBack, PropAdapter.CpVH.OnCpClickListener {

    private ViewStub emptyViewStub;

    private EmptyView emptyView;

    private RecyclerView probCardRecyclerView;

    private PropAdapter adapter;

    private BuyProbDialog buyDialog;

    private ShopPresenter presenter;
    /**
     * Both flags are reset in onViewCreated, so a hint that arrives before the view exists never
     * loads. Whichever of onViewCreated or setUserVisibleHint first sees the page visible sets
     * hasLoaded, and that blocks a second visibility-triggered load for the same view.
     */
    private boolean hasVisibleLoadPending;
    private boolean hasLoaded;

    private CpPreviewDialog previewDialog;

    private void hideEmptyView() {
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The presenter is created on the first call, tied to the fragment's lifecycle, and reused for
     * later retries from the empty view.
     */
    private void loadGameMallList() {
        if (presenter == null) {
            presenter = new ShopPresenter(getLifecycle());
            presenter.setOnViewCallBack(this);
        }

        presenter.doGetGameMallList(7, false);
    }

    /**
     * The stub is inflated once per view and needs onViewCreated to have run. Tapping the empty view
     * reloads the list.
     */
    private void showEmptyView() {
        if (emptyView == null) {
            emptyView = (EmptyView) emptyViewStub.inflate();
            emptyView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadGameMallList();
                }
            });
        }
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCallBackBuy(PurchaseOrder purchaseOrder) {
        ListFailureHub.onCallBackBuy(this, purchaseOrder);
    }

    @Override
    public void onCallBackBuyError(long code) {
        ListFailureHub.onCallBackBuyError(this, code);
    }

    /**
     * The result is usable only when both the server cards and the local cards are non-null and
     * non-empty; otherwise the empty view shows and the order id is not saved. For example, server
     * pids 1, 2, 3 against local ids 2, 3 leave cards 2 and 3, each filled from its local entry.
     */
    @Override
    public void onCallBackGameMallList(GameMallListResp resp) {
        boolean canUse = true;
        List<PrettyPreLoadData.CPCard> localData = PrettyPreloadManager.getInstance().getPropList();
        if (resp == null || resp.propCards == null || localData == null) {
            canUse = false;
        }

        if (canUse && (resp.propCards.isEmpty() || localData.isEmpty())) {
            canUse = false;
        }

        if (!canUse) {
            showEmptyView();
            return;
        }
        GameBusRegistry.getInstance().saveOrderId(resp.orderId);

        Iterator<GameMallListResp.PropCardInfo> iterator = resp.propCards.iterator();
        while (iterator.hasNext()) {
            GameMallListResp.PropCardInfo info = iterator.next();
            boolean contain = false;
            // The loop does not stop at the first match, so if local ids repeat, the last matching
            // entry's values win.
            for (PrettyPreLoadData.CPCard local : localData) {
                if (info.pid == local.id) {
                    contain = true;
                    info.propCount = local.type;
                    info.propDuration = local.limit;
                    info.propName = PrettyPreLoadData.getTag(local.name);
                }
            }

            if (!contain) {
                iterator.remove();
            }
        }

        if (resp.propCards.isEmpty()) {
            showEmptyView();
        } else {
            hideEmptyView();
            // The adapter is null until onViewCreated has run, and in that case the filtered list
            // is not shown.
            if (adapter != null) {
                adapter.setItems(resp.propCards);
            }
        }
    }

    @Override
    public void onCallBackGameMallListFailed() {
        showEmptyView();
    }

    @Override
    public void onClickBuy(GameMallListResp.PropCardInfo info) {
        if (buyDialog != null && buyDialog.getDialog() != null && buyDialog.getDialog().isShowing()) {
            buyDialog.dismissAllowingStateLoss();
        }
        buyDialog = new BuyProbDialog();
        buyDialog.setProduct(info);
        buyDialog.showNow(getChildFragmentManager(), null);
    }

    @Override
    public void onClickPreview(GameMallListResp.PropCardInfo info) {
        if (info == null) {
            return;
        }
        if (previewDialog != null && previewDialog.getDialog() != null && previewDialog.getDialog().isShowing()) {
            previewDialog.dismissAllowingStateLoss();
        }
        previewDialog = new CpPreviewDialog();
        // The preview mode is the card count that onCallBackGameMallList copied from the local
        // type field.
        previewDialog.setMode(info.propCount);
        previewDialog.show(getChildFragmentManager(), null);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_shop_prob_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyViewStub = view.findViewById(R.id.empty_view);
        // The emptyView from an earlier view belongs to the old layout, so it is cleared here and
        // the new stub is inflated on demand.
        emptyView = null;
        probCardRecyclerView = view.findViewById(R.id.prob_card_rv);

        adapter = new PropAdapter();
        probCardRecyclerView.setAdapter(adapter);
        adapter.setCpClickListener(this);

        probCardRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        hasLoaded = false;
        hasVisibleLoadPending = true;
        // If the page is already visible when its view is created, it loads now; otherwise it
        // waits for setUserVisibleHint(true).
        if (getUserVisibleHint()) {
            hasLoaded = true;
            loadGameMallList();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && hasVisibleLoadPending && !hasLoaded) {
            hasLoaded = true;
            loadGameMallList();
        }
    }

    public static ShopProbFragment newInstance() {
        return new ShopProbFragment();
    }
}
