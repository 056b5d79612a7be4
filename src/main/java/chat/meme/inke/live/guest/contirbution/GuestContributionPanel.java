/*
 * Shows a bottom sheet listing the users who contributed to one guest in one stream. newInstance
 * packs the guest uid, stream id and guest name into arguments that onCreate reads back.
 * onViewCreated binds the views, hands the adapter the presenter's own contributor list and starts
 * a load. The nested presenter refills that shared list from the network reply and calls
 * onBusinessSuccess or onBusinessFailed, which redraw the adapter and switch between the list and
 * the empty view. Tapping the empty view loads again, and tapping a row posts the user's uid on
 * the default EventBus.
 */
package chat.meme.inke.live.guest.contirbution;

import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import api.InkeApi;

import app.model.LongBoolPair;
import app.util2.DisplayUtil;

import chat.meme.inke.adapter.UserItemClickInterceptor;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.foundation.BaseLandscapeAbleBottomSheet;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.foundation.LifecycleListHelper;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.ranks.model.IRankUser;
import chat.meme.inke.ranks.view.ContributionListAdapter;

import com.chika.live.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

public class GuestContributionPanel extends BaseLandscapeAbleBottomSheet implements UserItemClickInterceptor, BaseContract.BaseLifecycleListView<IRankUser>, View.OnClickListener {
    private long streamId;
    private long guestUid;
    private String guestName;
    private RecyclerView recyclerView;
    private View emptyView;
    private TextView titleView;

    /**
     * Built with this panel as its view, so results come back through onBusinessSuccess and
     * onBusinessFailed; the panel's lifecycle also goes to the presenter, which uses it to drop
     * late replies.
     */
    private final ContributionPresenter presenter = new ContributionPresenter(this);
    private ContributionListAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private SmartRefreshLayout refreshLayout;

    /**
     * Keys written here must match the ones onCreate reads; arguments set this way are restored by
     * the framework when the fragment is recreated.
     */
    public static GuestContributionPanel newInstance(long guestUid, long streamId, String guestName) {
        Bundle args = new Bundle();
        args.putLong("guest_uid", guestUid);
        args.putLong("stream_id", streamId);
        args.putString("guest_name", guestName);
        GuestContributionPanel fragment = new GuestContributionPanel();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing until onViewCreated has bound the adapter and views, since failure callbacks
     * end here too. When the adapter reports no items the empty view replaces the list; with, say,
     * three contributors the list shows and the empty view is gone.
     */
    private void refreshEmptyState() {
        if (adapter == null || recyclerView == null || emptyView == null) {
            return;
        }
        boolean isEmpty = adapter.getItemCount() <= 0;
        setEmptyVisible(isEmpty);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void configureBehavior(BottomSheetBehavior<View> behavior) {
        // Not hideable, so the sheet cannot be swiped away. The 354 dp peek height is converted to
        // pixels and also set as the root view's height, fixing the sheet at that size; any
        // exception along the way is printed and the remaining steps are skipped.
        behavior.setHideable(false);
        try {
            behavior.setPeekHeight(DisplayUtil.dpToPxWithContext(getContext(), 354.0F));
            final int currentPeekHeight = behavior.getPeekHeight();
            getView().getLayoutParams().height = currentPeekHeight;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The empty view doubles as a retry button, because it is what the user sees after a
        // failed or empty load.
        if (v.getId() == R.id.common_empty_view) {
            loadData();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseBundle bundle = getArguments();
        // Without arguments the ids stay 0 and guestName stays null, and those values go into the
        // title and the request as they are.
        if (bundle != null) {
            streamId = bundle.getLong("stream_id");
            guestUid = bundle.getLong("guest_uid");
            guestName = bundle.getString("guest_name");
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.common_swipe_refresh_view);
        recyclerView = view.findViewById(R.id.common_recycler_view);
        emptyView = view.findViewById(R.id.common_empty_view);
        titleView = view.findViewById(R.id.guest_panel_title_tv);

        titleView.setText(getResources().getString(R.string.contribution_list, guestName));

        emptyView.setOnClickListener(this);

        // Pull-to-refresh is off, so the only loads are the one at the end of this method and taps
        // on the empty view.
        refreshLayout.setEnabled(false);
        refreshLayout.setEnableRefresh(false);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        layoutManager = llm;
        recyclerView.setLayoutManager(llm);
        // The adapter holds the presenter's contributor list itself rather than a copy, so
        // refilling it and then calling notifyDataSetChanged is enough to redraw.
        adapter = new ContributionListAdapter(1, 1, presenter.getBaseData(), this);
        recyclerView.setAdapter(adapter);

        loadData();
    }

    @Override
    public void onBusinessSuccess(List<IRankUser> data) {
        // data is the same list the adapter already holds, so only a redraw is needed here.
        adapter.notifyDataSetChanged();
        refreshEmptyState();
    }

    private void loadData() {
        presenter.requestContribution(streamId, guestUid);
    }

    private void setEmptyVisible(boolean isVisible) {
        emptyView.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemOffset() {
        return LifecycleListHelper.getLifecycleItemCount(this);
    }

    @Override
    public void onItemClick(long uid) {
        // Passes the tapped uid to any EventBus subscribers for LongBoolPair; the panel does
        // nothing else with the click.
        EventBus.getDefault().post(new LongBoolPair(uid, false));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guest_contribution, container, false);
    }

    @Override
    public void onBusinessFailed(String errorMsg) {
        // The contributor list is not cleared on error, so an earlier result stays on screen and
        // the empty view appears only if that list was already empty.
        refreshEmptyState();
    }

    /**
     * Owns the contributor list and at most one pending request; each successful reply replaces
     * the list contents before the view is told.
     */
    private static class ContributionPresenter extends BaseLifecyclePresenter implements BaseContract.IBaseListPresenter<IRankUser> {
        private final ArrayList<IRankUser> contributors = new ArrayList<>();
        private final BaseContract.BaseLifecycleListView<IRankUser> view;

        private Subscription subscription;

        public ContributionPresenter(BaseContract.BaseLifecycleListView<IRankUser> view) {
            super(view == null ? null : view.getLifecycle());
            this.view = view;
        }

        @Override
        public List<IRankUser> getBaseData() {
            return contributors;
        }

        private void cancelRequest() {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }

        public void requestContribution(long streamId, long guestUid) {
            // Cancelling first keeps a single request alive, so a slow earlier reply cannot
            // overwrite a newer one.
            cancelRequest();
            subscription = InkeApi.getInstance().getGuestContribution2(GuestContributionReq.create(streamId, guestUid), new SimpleSubscriber<ObjectReturn<GuestContributionResponse>>(null) {
                @Override
                public void onNext(ObjectReturn<GuestContributionResponse> ret) {
                    super.onNext(ret);
                    // Replies arriving after the presenter reports itself destroyed are ignored,
                    // so no torn-down view is touched.
                    if (isDestroy()) {
                        return;
                    }
                    // Cleared before parsing, so a null reply, a missing response or a null
                    // contributorList all leave an empty list and still reach onBusinessSuccess,
                    // which then shows the empty view.
                    contributors.clear();
                    if (ret != null) {
                        GuestContributionResponse response = ret.getReturnObject(GuestContributionResponse.class);
                        if (response != null) {
                            List<GuestContributionResponse.GuestRankUser> list = response.getContributorList();
                            if (list != null) {
                                contributors.addAll(list);
                            }
                        }
                    }
                    if (view != null) {
                        view.onBusinessSuccess(contributors);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    if (isDestroy()) {
                        return;
                    }
                    if (view != null) {
                        // No message is passed; the panel only re-checks its empty state.
                        view.onBusinessFailed(null);
                    }
                }
            });
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Ending the lifecycle also stops any pending request, so its callbacks never fire.
            cancelRequest();
        }
    }
}
