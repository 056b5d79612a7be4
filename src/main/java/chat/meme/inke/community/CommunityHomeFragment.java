/*
 * Shows the community feed as a paged list with pull-to-refresh and load-more, and acts as the
 * view for a CommunityPresenter that does the fetching and answers through the onBusiness and
 * onJoin callbacks. The presenter reads this fragment's page number and join time, and the adapter
 * is built from the presenter's data list. Outside input also updates the list: publish progress
 * from MomentsPublishManager, and like, score, comment, follow and photo events from EventBus,
 * which are forwarded to the adapter or to a bound view holder. All views, listeners and helpers
 * are created in onViewCreated, so every callback that touches them relies on that having run
 * first. onDestroyView undoes the registrations made there.
 */
package chat.meme.inke.community;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.ReflectUtils;
import app.model.LongFlagsHolder;
import app.scheduler.Schedulers;
import app.tourist.TouristManager;
import app.util2.DisplayUtil;
import app.util2.LocationUtil;

import chat.meme.infrastructure.ui.WrapperNavigator;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.community.adapter.CmtyFeedGameRoom;
import chat.meme.inke.community.adapter.CmtyFeedMomentVH;
import chat.meme.inke.community.adapter.CmtyHomeAdapter;
import chat.meme.inke.community.model.CmtyFeed;
import chat.meme.inke.community.model.CmtyItem;
import chat.meme.inke.foundation.ViewHelper;
import chat.meme.inke.fragment.FeedSubFragment;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.main.MainFeedFragment;
import chat.meme.inke.im.notification.NotificationManager;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.moments.notification.NotificationFragment;
import chat.meme.inke.moments.publish.MomentsPublicProgressView;
import chat.meme.inke.moments.publish.MomentsPublishLauncher;
import chat.meme.inke.moments.publish.MomentsPublishManager;
import chat.meme.inke.moments.video_photo.VideoAutoPreviewHelper;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.SpringAnimations;
import chat.meme.inke.view.window_inset.WindowInsetVM;

import certification.CertificationHelper;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.DividerDecoration;
import com.fenvonor.meme.common.utils.permission.LegacyPermissionRequest;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import reward.ProgressEvent;
import reward.ScoreEvent;

import events.CommentAddedEvent;
import events.CommentRemovedEvent;
import events.MomentLikedEvent;
import events.MomentPhotoEvent;
import events.MomentUnlikedEvent;

import rx.Observable;
import rx.Subscriber;

import rx.android.schedulers.AndroidSchedulers;

import toast.ToastUtils;

/**
 * The adapter is given this fragment when it is built, so row actions such as likes and publishing
 * come back to the CmtyCommunication methods below. The presenter in turn drives the
 * CommunityContract.IView methods.
 */
public class CommunityHomeFragment extends FeedSubFragment implements OnRefreshListener, OnLoadMoreListener,
                                                                      View.OnClickListener, CommunityContract.IView,
                                                                      CmtyCommunication, VideoAutoPreviewHelper.EnablePreviewListener,
                                                                      MomentsPublishManager.MomentsPublishListener {

    private static final String LOG_TAG = CommunityHomeFragment.class.getSimpleName();
    /**
     * Created at field initialisation with this fragment as its view. It outlives any single view
     * of the fragment, and its getBaseData list is what the adapter renders.
     */
    private final CommunityContract.Presenter presenter = new CommunityPresenter(this);
    /**
     * One-based page counter that the presenter reads through getItemOffset. onRefresh and reload
     * reset it to 1, onLoadMore increments it, and a failed load-more steps it back. For example,
     * if the request for page 3 fails, the counter returns to 2, so the next load-more asks for
     * page 3 again.
     */
    private int pageIndex = 1;
    /**
     * Holds the join time from the last successful response. The presenter reads it back through
     * getJoinTime.
     */
    private int joinTime;
    private String pageName;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Empty-state stub. A ViewStub can only be inflated once, so emptyTipsInflated caches the
     * inflated root and emptyTipsLayout is the child that is shown or hidden.
     */
    private ViewStub emptyTipsStub;
    private View emptyTipsInflated;
    private View emptyTipsLayout;
    private TextView countTipView;
    /**
     * Inflated lazily, only when the user has not joined. joinPopView then caches the result, so
     * later calls only toggle its visibility.
     */
    private ViewStub joinPopStub;
    private View joinPopView;
    private CmtyHomeAdapter adapter;
    private LinearLayoutManager layoutManager;
    private VideoAutoPreviewHelper previewHelper;
    private View notifyView;
    private TextView notifyCountView;
    private View publishBtnContainer;
    private MomentsPublicProgressView publishProgressView;
    /**
     * The scroll listener and the adapter observer are kept in fields so that onDestroyView can
     * remove the exact instances it added.
     */
    private RecyclerView.OnScrollListener scrollListener;
    private RecyclerView.AdapterDataObserver adapterObserver;
    /**
     * Pending runnables are kept so the matching handler or view can cancel them with
     * removeCallbacks before posting a replacement.
     */
    private Runnable hideCountTipRunnable;
    private Runnable refreshTaskRunnable;
    private Runnable matchGameRunnable;

    /**
     * Reused between publish clicks. It is rebuilt only when it does not exist yet or its context
     * has become null.
     */
    private MomentsPublishLauncher publishDialog;

    /**
     * The title is stored directly in a field and later returned by getTitle as the tab name.
     */
    public static CommunityHomeFragment newInstance(String title) {
        CommunityHomeFragment fragment = new CommunityHomeFragment();
        fragment.setPageName(title);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_community_home;
    }

    @Override
    public void initData() {
        // empty body
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bottom padding is kept equal to the navigator height plus the bottom window inset.
        // The observer tracks later changes, and the current value is applied at once so the first
        // layout is already padded. For example, a navigator height of 56px and an inset of 48px
        // give 104px of padding. A null or NONE inset leaves the padding untouched.
        if (getView() != null) {
            final int navHeight = DisplayUtil.getDimensionSize(getActivity(), R.dimen.navigator_height);
            WindowInsetVM inset = new ViewModelProvider(getActivity()).get(WindowInsetVM.class);
            inset.insets.observe(getViewLifecycleOwner(), insets -> applyWindowInset(view, navHeight, insets));
            Insets insets = inset.insets.getValue();
            if (!Insets.NONE.equals(insets) && insets != null) {
                view.setPadding(0, 0, 0, navHeight + insets.bottom);
            }
        }
        emptyTipsStub = view.findViewById(R.id.empty_layout_viewstub);
        refreshLayout = view.findViewById(R.id.cmty_home_refresh_layout);
        recyclerView = view.findViewById(R.id.cmty_home_rv);
        countTipView = view.findViewById(R.id.cmty_home_count_tip_tv);
        notifyView = view.findViewById(R.id.cmty_home_notify_iv);
        notifyCountView = view.findViewById(R.id.cmty_home_notify_count_tv);
        publishBtnContainer = view.findViewById(R.id.cmty_home_publish_btn_container);
        joinPopStub = view.findViewById(R.id.cmty_join_pop_stub);
        publishProgressView = view.findViewById(R.id.cmty_home_publish_task_view);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        notifyView.setOnClickListener(this);
        view.findViewById(R.id.cmty_home_publish_btn).setOnClickListener(this);

        // The publish listener is added per view. The matching remove is in onDestroyView.
        MomentsPublishManager.getInstance().addListener(this);

        // The check is needed because greenrobot EventBus throws if the same subscriber registers
        // twice, for example when a second view is created for this fragment.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // The same list object the presenter exposes is handed to the adapter, so the presenter's
        // inserts and refreshes only appear after the matching notify call here.
        adapter = new CmtyHomeAdapter(presenter.getBaseData(), this);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // A change duration of zero makes item-change updates, such as like counts, show at once
        // instead of cross-fading.
        recyclerView.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public long getChangeDuration() {
                return 0;
            }
        });
        // Both a scroll coming to rest and a full data-set change schedule the game-room check.
        // Range-specific notifications such as notifyItemInserted do not reach onChanged.
        scrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int newState) {
                super.onScrollStateChanged(view, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scheduleMatchGameCheck();
                }
            }
        };
        recyclerView.addOnScrollListener(scrollListener);
        adapterObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                scheduleMatchGameCheck();
            }
        };
        adapter.registerAdapterDataObserver(adapterObserver);
        DividerDecoration.Builder builder = new DividerDecoration.Builder(getContext());
        // Gaps are 8dp and transparent. Only the first and last rows get a custom style: position
        // 0 gets 12dp above and 8dp below, and the last row gets 8dp below. In a one-item list,
        // position 0 is also the last row and takes the first-row style.
        builder.setSizeDp(8).setColor(0).setItemStyleProvider(new DividerDecoration.ItemStyleProvider() {
            @Override
            public DividerDecoration.ItemStyle getItemStyle(int position) {
                DividerDecoration.ItemStyle itemStyle = DividerDecoration.ItemStyle.create();
                if (position == 0) {
                    itemStyle.setTop(DisplayUtil.dpToPx(12f)).setBottom(DisplayUtil.dpToPx(8f));
                } else {
                    itemStyle.setBottom(DisplayUtil.dpToPx(8f));
                }
                return itemStyle;
            }

            @Override
            public boolean hasItemStyle(int position) {
                return position == 0 || position == adapter.getItemCount() - 1;
            }
        });
        recyclerView.addItemDecoration(builder.build());
        // The helper is tied to this fragment's lifecycle. It asks isEnablePreviewInParent before
        // previewing, and videos are scaled to fill the cell with cropping.
        previewHelper = new VideoAutoPreviewHelper(this.getLifecycle(),recyclerView, layoutManager, getContext());
        previewHelper.setEnablePreviewListener(this);
        previewHelper.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the preview helper. This assumes onViewCreated has already created
        // previewHelper.
        previewHelper.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns the current page number rather than a count of items, and the presenter uses it when
     * building requests.
     */
    @Override
    public int getItemOffset() {
        return pageIndex;
    }

    @Override
    public int getJoinTime() {
        return joinTime;
    }

    @Override
    public boolean isEnablePreviewInParent() {
        // Previews are allowed only while the fragment is visible and its activity exists and is
        // not finishing.
        return isVisible() && getActivity() != null && !getActivity().isFinishing();
    }

    @Override
    public void onBusinessSuccess(List<CmtyItem> obj) {
        ViewHelper.showData(this, obj);
    }

    @Override
    public void onBusinessFailed(String errDescription) {
        if (refreshLayout != null) {
            // Only a failed load-more rolls the page back, and page 1 is never decremented. Both
            // indicators are then finished, because the code does not track which one was running.
            if (refreshLayout.getState() == RefreshState.Loading && pageIndex > 1) {
                pageIndex--;
            }
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh();
        }
    }

    @Override
    public void onBusinessSuccess(List<CmtyItem> cmtyItemList, int totalCount, boolean joined, int joinTime) {
        View fragView = getView();
        if (fragView == null) {
            return;
        }
        this.joinTime = joinTime;
        refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh();
        // A page of fewer than 20 items is treated as the last page. For example, 20 items keep
        // load-more enabled, while 13 items disable it until the next refresh.
        refreshLayout.setEnableLoadMore(cmtyItemList.size() >= 20);
        if (joined) {
            hideJoinPop();
            // On the first page with a positive total, the count tip shows for three seconds
            // before sliding away. Otherwise the tip is slid out at once.
            if (pageIndex == 1 && totalCount > 0) {
                showRecommendTips(totalCount);
            } else {
                showCountTipAnimated();
            }

            if (cmtyItemList.size() == 0) {
                showEmptyTips();
            } else {
                showRecyclerView();
            }

            // A full data-set change also fires adapterObserver, which schedules the game-room
            // check.
            adapter.notifyDataSetChanged();
        } else {
            // For a user who has not joined, only the join prompt is shown and the adapter is not
            // notified. The publish button and notify icon below are hidden in that case.
            showJoinPop();
        }
        setPublishBtnVisible(joined);
        setNotifyViewVisible(joined);
    }

    @Override
    public void onJoinSuccess() {
        if (isDetached()) {
            return;
        }
        hideJoinPop();
        // autoRefresh plays the header animation and then calls onRefresh, so the feed reloads
        // from page 1 now that the user has joined.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onJoinFailed() {
    }

    @Override
    public void onMePetLike(CmtyFeed cmtyFeed) {
        // One-click like: setLikeState passes true, while onNormalLike below passes false.
        setLikeState(cmtyFeed, true);
        int position = presenter.getBaseData().indexOf(cmtyFeed);

        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);

    }

    @Override
    public void onNormalLike(CmtyFeed cmtyFeed) {
        setLikeState(cmtyFeed, false);
    }

    @Override
    public void onCancelLike(CmtyFeed cmtyFeed) {
        UserMoment moment = cmtyFeed.getMoment();
        // A feed without a moment is sent with moment id -1.
        long momentId = (moment != null ? moment.getMomentId() : -1);
        presenter.unLike(cmtyFeed.getCmtyId(), momentId, cmtyFeed.getOriginType(), cmtyFeed.getUid());
    }

    @Override
    public void onPublishTaskStart(Uri task) {
        if (publishProgressView != null) {
            publishProgressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPublishTaskProgress(int progress) {
        // empty body
    }

    @Override
    public void onPublishTaskError(Throwable exception) {
        if (publishProgressView == null) {
            return;
        }
        // The failed state is shown only when the manager's state equals 2. Any other state leaves
        // the progress view as it is.
        final int state = MomentsPublishManager.getInstance().getState();
        if (state == 2) {
            publishProgressView.setVisibility(View.VISIBLE);
            publishProgressView.showFailedState();
        }
    }

    @Override
    public void onPublishTaskCompleted(@NonNull UserMoment moment) {
        if (publishProgressView == null) {
            return;
        }
        publishProgressView.setVisibility(View.GONE);
        // If the view has not been created, the early return above also skips this insert, so the
        // moment is only added while the progress view exists.
        presenter.insertMoment(moment);
        // Row 0 is reported as inserted after the presenter inserts the moment.
        adapter.notifyItemInserted(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the manager's current state directly, so the failed banner appears on resume even
        // without a new error callback.
        final int state = MomentsPublishManager.getInstance().getState();
        if (state == 2) {
            publishProgressView.setVisibility(View.VISIBLE);
            publishProgressView.showFailedState();
        }
        refreshNotifyCount();
        refreshTaskRunnable = this::notifyParentTabChanged;
        // The parent's badge for this tab is cleared after 500ms on the main handler. The runnable
        // is stored so onDestroyView can cancel it.
        StreamingApplication.getInstance2().getTaskRunner().getMainHandler().postDelayed(refreshTaskRunnable, 500);
        previewHelper.onVisibilityChanged(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        previewHelper.onVisibilityChanged(false);
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Refresh always restarts at page 1. When coarse location is granted and both coordinates
        // are exactly 0.0, which is taken to mean no fix yet, locating is started before the
        // fetch.
        pageIndex = 1;
        if (LegacyPermissionRequest.create().hasPermissions(getContext(), Manifest.permission.ACCESS_COARSE_LOCATION)) {
            if (LocationUtil.getLatitude() == 0.0 && LocationUtil.getLongitude() == 0.0) {
                LocationUtil.startLocating(getContext().getApplicationContext());
            }
        }
        presenter.fetchData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        pageIndex++;
        // Stops any refresh header before fetching the next page, so the refresh and load-more
        // indicators never run together.
        this.refreshLayout.finishRefresh();
        presenter.fetchData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.cmty_join_btn:
            // Guests are stopped here without a message from this code. Without a network a toast
            // is shown instead, and only after both checks does the join request go out. Its
            // result arrives in onJoinSuccess or onJoinFailed.
            if (TouristManager.getInstance().blockGuestOperation(getContext())) {
                break;
            }
            if (!NetworkUtils.isEnabled()) {
                new ToastUtils(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.cast_network_state)).show();
                return;
            }
            presenter.joinCommunity();
            break;
        case R.id.cmty_home_notify_iv:
            onNotifyClicked();
            break;
        case R.id.cmty_home_publish_btn:
            openPublish();
            break;
        default:
        }
    }

    /**
     * 跳转至广场发布内容
     */
    @Override
    public void openPublish() {
        AnalyticsTracker.trackPage("home_community_publish_click");
        showPublishDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countTipView != null) {
            countTipView.removeCallbacks(hideCountTipRunnable);
        }
        recyclerView.removeOnScrollListener(scrollListener);
        adapter.unregisterAdapterDataObserver(adapterObserver);
        cancelMatchGameTask();
        StreamingApplication.getInstance2().getTaskRunner().getMainHandler().removeCallbacks(refreshTaskRunnable);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        MomentsPublishManager.getInstance().removeListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the publish listener again when the fragment itself is destroyed.
        MomentsPublishManager.getInstance().removeListener(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again does the same as onResume: it reloads the unread count and posts
        // the delayed badge clear. Preview playback follows the hidden flag in both directions.
        if (!hidden) {
            refreshNotifyCount();
            refreshTaskRunnable = this::notifyParentTabChanged;
            StreamingApplication.getInstance2().getTaskRunner().getMainHandler().postDelayed(refreshTaskRunnable, 500);
        }
        previewHelper.onVisibilityChanged(!hidden);
    }

    @Override
    public CharSequence getTitle() {
        return pageName;
    }

    /**
     * Resets to page 1 and fetches like onRefresh, but without the location step or the refresh
     * header animation.
     */
    public void reload() {
        this.pageIndex = 1;
        if (presenter != null) {
            presenter.fetchData();
        }
    }

    private void onNotifyClicked() {
        AnalyticsTracker.trackPage("home_community_news_click");
        openNotificationPage("like");
    }

    private void showPublishDialog() {
        // Nothing opens while certification is required. Otherwise the cached launcher is reused,
        // or rebuilt when its context is gone.
        boolean blocked = CertificationHelper.needsCertification(getActivity());
        if (blocked) {
            return;
        }
        if (publishDialog == null || publishDialog.getContext() == null) {
            publishDialog = new MomentsPublishLauncher(this);
        }
        publishDialog.launch();
    }

    private void showRecyclerView() {
        // The empty layout exists only if showEmptyTips has run, hence the null check before
        // hiding it.
        if (emptyTipsLayout != null && emptyTipsLayout.getVisibility() == View.VISIBLE) {
            emptyTipsLayout.setVisibility(View.GONE);
        }
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showRecommendTips(int recommendCount) {
        if (countTipView == null) {
            return;
        }
        countTipView.setVisibility(View.VISIBLE);
        countTipView.setText(getString(R.string.me_community_recommend_tips, String.valueOf(recommendCount)));
        // Any earlier pending hide is cancelled before the new one is stored, so only one
        // slide-out is ever queued. For example, two first-page loads one second apart leave a
        // single hide, three seconds after the second load.
        countTipView.removeCallbacks(hideCountTipRunnable);
        hideCountTipRunnable = this::showCountTipAnimated;
        countTipView.postDelayed(hideCountTipRunnable, 3000);
    }

    private void showEmptyTips() {
        if (emptyTipsInflated == null) {
            // Inflates on first use only. The child is looked up on every call, but it comes from
            // the same cached root.
            emptyTipsInflated = emptyTipsStub.inflate();
        }
        emptyTipsLayout = emptyTipsInflated.findViewById(R.id.emptyTipsLayout);
        emptyTipsLayout.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void showJoinPop() {
        if (joinPopView == null) {
            joinPopView = joinPopStub.inflate();
            // The join button lives inside the stub's layout, so its click listener can only be
            // attached once the stub is inflated.
            joinPopView.findViewById(R.id.cmty_join_btn).setOnClickListener(this);
        }
        joinPopView.setVisibility(View.VISIBLE);
    }

    private void hideJoinPop() {
        if (joinPopView != null) {
            joinPopView.setVisibility(View.GONE);
        }
    }

    private void notifyParentTabChanged() {
        // The badge is cleared only when the parent is a MainFeedFragment, keyed by this
        // fragment's class.
        if (getParentFragment() instanceof MainFeedFragment) {
            ((MainFeedFragment) getParentFragment()).clearBadgeOf(this.getClass());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentLikedEvent event) {
        if (adapter == null || getView() == null) {
            return;
        }
        // EventBus also delivers subtype events to this handler, so a ProgressEvent is skipped
        // here and handled by its own subscriber. Plain like events pass fixed values to the
        // adapter.
        if (event instanceof ProgressEvent) {
            return;
        }
        adapter.onLikeChanged(1, -1, event.momentId, false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentUnlikedEvent event) {
        if (adapter == null || getView() == null) {
            return;
        }
        // Same pattern as above: a ScoreEvent is left to its own handler, and plain unlike events
        // pass fixed values to onCountChanged.
        if (event instanceof ScoreEvent) {
            return;
        }
        adapter.onCountChanged(1, -1, event.momentId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressEvent event) {
        if (adapter == null || getView() == null) {
            return;
        }
        // Progress events pass their own sequence, duration, moment id and finished flag straight
        // to the adapter.
        adapter.onLikeChanged(event.sequence, event.durationMs, event.momentId, event.finished);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ScoreEvent event) {
        if (adapter == null || getView() == null) {
            return;
        }
        adapter.onCountChanged(event.level, event.sourceId, event.momentId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentAddedEvent event) {
        if (adapter == null || getView() == null) {
            return;
        }
        adapter.onCommentAdded(event.momentId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentRemovedEvent event) {
        if (adapter == null || getView() == null) {
            return;
        }
        adapter.onCommentRemoved(event.momentId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LongFlagsHolder event) {
        if (adapter == null || getView() == null) {
            return;
        }
        // The follow state is updated only when flagA is set. event.time is used both as the key
        // and as the argument to PersonalInfoHandler.isFollowing.
        if (event.flagA) {
            adapter.updateFollowState(event.time, PersonalInfoHandler.isFollowing(event.time));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReflectUtils.PlainMarker plainMarker) {
        // No adapter or view check is needed here, because setNotifyCount itself returns when the
        // badge view is missing.
        refreshNotifyCount();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentPhotoEvent event) {
        if (adapter == null || getView() == null) {
            return;
        }
        // The presenter maps the moment id to a list position, and -1 means the moment is not in
        // the feed.
        final int position = presenter.positionOfMoment(event.momentId);
        if (position == -1) {
            return;
        }
        // A row that is off screen has no bound holder, so the result is null and fails the
        // instanceof check. Only visible CmtyFeedMomentVH rows receive the event.
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof CmtyFeedMomentVH) {
            ((CmtyFeedMomentVH) holder).onPayEvent(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReflectUtils.TextBuilder textBuilder) {
        setNotifyCount(textBuilder.count);
    }

    private void setNotifyViewVisible(boolean visible) {
        if (notifyView != null) {
            notifyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setPublishBtnVisible(boolean visible) {
        if (publishBtnContainer != null) {
            publishBtnContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void setNotifyCount(int count) {
        if (notifyCountView == null) {
            return;
        }
        // Only visibility is changed: a count of 0 hides the badge and any other value, negative
        // included, shows it. The count text is not set here.
        notifyCountView.setVisibility((count == 0) ? View.GONE : View.VISIBLE);
    }

    private void refreshNotifyCount() {
        // The unread count is read on the computation scheduler and delivered on the main thread,
        // and errors go to onLoadError.
        Observable.create(CommunityHomeFragment::loadUnreadCount)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(count -> setNotifyCount((int) count), CommunityHomeFragment::onLoadError);
    }

    private static void loadUnreadCount(Subscriber emitter) {
        int count = NotificationManager.getInstance().getUnreadCount();
        // Emits exactly one value per subscription. The raw Subscriber type is why the consumer
        // casts it back to int.
        emitter.onNext(count);
    }

    private static void onLoadError(Throwable t) {
    }

    private void setLikeState(CmtyFeed cmtyFeed, boolean isOneClick) {
        UserMoment moment = cmtyFeed.getMoment();
        long momentId = (moment != null ? moment.getMomentId() : -1);
        // Like requests carry the community id, moment id (-1 without a moment), click style,
        // origin type and author uid.
        presenter.like(cmtyFeed.getCmtyId(), momentId, isOneClick, cmtyFeed.getOriginType(), cmtyFeed.getUid());
    }

    private void openNotificationPage(String initialTab) {
        Bundle extra = new Bundle();
        // The notification screen opens inside a wrapper activity, with the initial tab passed
        // under the "extra_page_name" key.
        extra.putString("extra_page_name", initialTab);
        WrapperNavigator.startWrapper(getContext(), extra, NotificationFragment.class.getName());
    }

    private void showCountTipAnimated() {
        if (countTipView != null) {
            // Cancels any pending delayed hide first, so the slide-out is not started a second
            // time by that runnable.
            countTipView.removeCallbacks(hideCountTipRunnable);
        }
        DynamicAnimation animation = SpringAnimations.createVerticalSlide(
                countTipView, SpringAnimations.SlideDirection.FROM_ORIGIN, 200f, -1);
        // When the animation ends, canceled or not, the tip is set to GONE, so a later
        // showRecommendTips has to make it visible again.
        animation.addEndListener(this::onCountTipAnimationEnd);
        SpringAnimations.startAll(animation);
    }

    private void onCountTipAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        countTipView.setVisibility(View.GONE);
    }

    private static void applyWindowInset(View fragView, int navHeight, Insets insets) {
        // The method is static so the inset observer captures only the view and the height, not
        // the fragment.
        fragView.setPadding(0, 0, 0, navHeight + insets.bottom);
    }

    private void setPageName(String title) {
        this.pageName = title;
    }

    /**
     * Checks the first fully visible item again after a short delay.
     */
    public void scheduleMatchGameCheck() {
        // Each call cancels the previous check and posts a new one 1500ms later, so bursts of
        // triggers coalesce. For example, a scroll stop at t=0 and a data change at t=1s lead to a
        // single check at t=2.5s.
        cancelMatchGameTask();
        matchGameRunnable = this::matchGameHolder;
        StreamingApplication.getInstance2().getTaskRunner().getMainHandler().postDelayed(matchGameRunnable, 1500);
    }

    private void cancelMatchGameTask() {
        StreamingApplication.getInstance2().getTaskRunner().getMainHandler().removeCallbacks(matchGameRunnable);
    }


    private void matchGameHolder() {
        // Only the first completely visible row is checked, and it is animated only if it is a
        // CmtyFeedGameRoom holder.
        final int position = layoutManager.findFirstCompletelyVisibleItemPosition();
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof CmtyFeedGameRoom) {
            ((CmtyFeedGameRoom) holder).startLightAnimation();
        }
        Log.d(LOG_TAG, "matchGameHolder: " + position + " hodler " + holder);
    }
}
