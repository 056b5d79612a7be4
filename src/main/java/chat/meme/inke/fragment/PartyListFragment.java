/*
 * Shows the chat-room party feed as a two-column grid, filling it first from a JSON cache stored
 * under the key "chat" and then from the network. onViewCreated sets up the grid and the empty
 * state and starts loadFromCache. fetchFeedFromNetwork requests the list, saves it back to the
 * cache and cancels the cache read so a late cache result cannot overwrite fresh data, then binds
 * it. Both paths end in bindFeedData, which chooses between the grid and the empty layout.
 * Pull-to-refresh, onResume and onHiddenChanged all lead to a network fetch, and both held
 * subscriptions are cancelled in onDestroyView.
 */
package chat.meme.inke.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.model.RefreshEvent;
import app.scheduler.Schedulers;

import chat.meme.inke.adapter.ChatGridAdapter;
import chat.meme.inke.bean.response.PartyLiveStreamFeedResp;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.groupchat.ui.DividerHotItemDecoration;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.system.InReviewHelper;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.util2.CollectionUtil;

import logging.KibanaFactory;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.Subscriber;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Implements OnRefreshListener so that both the pull gesture and autoRefresh on swipeRefresher
 * call onRefresh below.
 */
public class PartyListFragment extends FeedSubFragment implements OnRefreshListener {
    @BindView(R.id.swipeRefreshLayout)
    SmartRefreshLayout     swipeRefresher;
    @BindView(R.id.chartLastView)
    RecyclerView           loadableLatestFeedView;
    @BindView(R.id.emptyLayout)
    LinearLayout           emptyLayout;
    private DividerHotItemDecoration itemDecoration;
    private ChatGridAdapter      adapter = null;
    /**
     * Cache read started by loadFromCache; it is cancelled when a network response arrives and in
     * onDestroyView.
     */
    private Subscription         subscription;
    /**
     * Current feed request; each new fetch cancels the previous one, so only the latest response
     * is bound.
     */
    private Subscription         networkSubscription;
    /**
     * Whether the user sees this page: MainPartyFragment hands its visibility hint to the current
     * page, and clears it on every page when it is hidden.
     */
    private boolean              visible;

    // Emits the cached chat feed, or null when nothing is cached.
    private static void fetchCachedFeed(Subscriber<? super PartyLiveStreamFeedResp> sub) {
        // Runs on the computation scheduler through loadFromCache, so loading and parsing the
        // cached JSON stay off the main thread.
        String feedCache = FeedCacheManager.getInstance().loadCacheJson("chat");
        if (!TextUtils.isEmpty(feedCache)) {
            PartyLiveStreamFeedResp feedResp = JsonUtils.fromJsonString(feedCache, PartyLiveStreamFeedResp.class);
            sub.onNext(feedResp);
        } else {
            sub.onNext(null);
        }
    }

    /**
     * Stores the title in the arguments, where getTitle reads it back; a missing title there
     * yields an empty string.
     */
    public static PartyListFragment newInstance(String title) {
        PartyListFragment fragment = new PartyListFragment();
        Bundle            args     = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_chat_view;
    }

    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
    }

    @Override
    public CharSequence getTitle() {
        return getArguments().getString("title", "");
    }


    /**
     * true hides the grid and shows emptyLayout, and false does the reverse, so exactly one of the
     * two is visible.
     */
    private void showEmptyState(boolean isShow) {
        loadableLatestFeedView.setVisibility(isShow ? View.GONE : View.VISIBLE);
        emptyLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRefresh2() {
        // A uid of 0 means no signed-in user: nothing is tracked or fetched, and unlike
        // fetchFeedFromNetwork the empty state is left as it is.
        if (UserManager.getUid() == 0) {
            return;
        }

        // Null until the views are bound, so an early call does nothing.
        if (loadableLatestFeedView == null) {
            return;
        }

        AnalyticsTracker.trackBasicEvent(
                "refresh_click",
                0,
                0,
                "3",
                "",
                0,
                "");

        fetchFeedFromNetwork();
    }

    @Override
    public void onLoadMore2() {
        super.onLoadMore2();
        refreshList(loadableLatestFeedView, swipeRefresher);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling both streams keeps their main-thread callbacks from touching views after the
        // view hierarchy is gone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (networkSubscription != null && !networkSubscription.isUnsubscribed()) {
            networkSubscription.unsubscribe();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Being shown again jumps to the top and starts a refresh; being hidden does nothing.
        if (!hidden) {
            scrollToTopAndRefresh();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The spinner closes at once rather than when the request ends; the grid changes later,
        // when fetchFeedFromNetwork's response is bound.
        refreshLayout.finishRefresh();
        fetchFeedFromNetwork();
        // Tells other subscribers on the default EventBus that the feed was refreshed.
        EventBus.getDefault().post(new RefreshEvent());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
    }

    @Override
    public void onResume() {
        super.onResume();

        // A visible page refreshes through onRefresh2, which also records a refresh_click event;
        // otherwise the page scrolls to the top and plays the pull-to-refresh animation.
        if (visible) {
            onRefresh2();
        } else {
            scrollToTopAndRefresh();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        swipeRefresher.setOnRefreshListener(this);
        swipeRefresher.setEnableHeaderTranslationContent(false);
        swipeRefresher.setEnableLoadMore(false);

        // Two items per row; GridLayoutManager extends LinearLayoutManager, which the scroll
        // listener's cast below relies on.
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        loadableLatestFeedView.setLayoutManager(layoutManager);
        itemDecoration = new DividerHotItemDecoration(getContext());
        itemDecoration.setDivider(getContext().getResources().getDrawable(R.drawable.bg_home_hot_divider));
        loadableLatestFeedView.addItemDecoration(itemDecoration);

        adapter = new ChatGridAdapter(getContext());
        loadableLatestFeedView.setAdapter(adapter);
        loadableLatestFeedView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops, reports the first visible position as 1-based (index 4 is
                // sent as 5) along with the item count; any error while building the event is
                // swallowed.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    try {
                        AnalyticsTracker.trackBasicEvent(
                                "app_scan_stop_at",
                                ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition() + 1,
                                recyclerView.getLayoutManager().getItemCount(),
                                "latest",
                                "",
                                0,
                                "");
                    } catch (Exception e) {
                    }
                }
            }
        });
        // Starts in the empty state; bindFeedData swaps in the grid once cached or network data
        // has content.
        showEmptyState(true);
        loadFromCache();
    }

    public void scrollToTopAndRefresh() {
        if (loadableLatestFeedView == null) {
            return;
        }

        loadableLatestFeedView.getLayoutManager().scrollToPosition(0);

        // autoRefresh plays the header animation and calls onRefresh, which fetches from the
        // network.
        swipeRefresher.autoRefresh();
    }

    public void loadFromCache() {
        subscription = Observable.<PartyLiveStreamFeedResp>create(emitter -> fetchCachedFeed(emitter))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<PartyLiveStreamFeedResp>() {
                    @Override
                    public void onNext(PartyLiveStreamFeedResp feedResp) {
                        if (getContext() == null) return;
                        // Cached data is bound only while the adapter holds no items, so it never
                        // replaces a list already filled from the network.
                        if (adapter != null && adapter.items != null && adapter.items.isEmpty() && feedResp != null
                                && feedResp.data != null) {
                            bindFeedData(feedResp, true);
                        }
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Failures are only logged, and the page stays as it was.
                        KibanaFactory.createKibana("feed-cache").rootSubFlow("PartyListFragment").addExceptionInfo(e).send();
                    }
                });
    }

    public void bindFeedData(PartyLiveStreamFeedResp liveStreamFeed, boolean rebuild) {
        // Content counts as present if the feed list, the top banner list or the middle banner
        // list is non-empty; for example, an empty feed list with one banner still shows the grid.
        // A null response or null data shows the empty layout and leaves the adapter untouched.
        boolean isShowEmptyState = true;
        if (liveStreamFeed != null) {
            PartyLiveStreamFeedResp.StreamData data = liveStreamFeed.data;
            if (data != null) {
                if (!CollectionUtil.isListEmpty(data.getList()) || !CollectionUtil.isListEmpty(liveStreamFeed.data.getBannerList()) || !CollectionUtil.isListEmpty(liveStreamFeed.data.getMiddleBanners())) {
                    isShowEmptyState = false;
                }
            }
        }
        showEmptyState(isShowEmptyState);
        if (!isShowEmptyState && adapter != null && liveStreamFeed.data != null) {
            // Passes the lists, their banner positions and the rank header to the adapter; rebuild
            // is true on both the cache path and the network path.
            adapter.updateData(liveStreamFeed.data.getList(), liveStreamFeed.data.getBannerList(),
                               liveStreamFeed.data.getBannerPosition(), liveStreamFeed.data.getMiddleBanners(),
                               liveStreamFeed.data.getMiddleBannerPosition(), liveStreamFeed.data.getRankTop(), rebuild);
        }
    }

    public void fetchFeedFromNetwork() {
        // Without a signed-in user the empty layout is shown and no request is made.
        if (UserManager.getUid() == 0) {
            showEmptyState(true);
            return;
        }
        OldResponseSubscriber<PartyLiveStreamFeedResp> subscriber = new OldResponseSubscriber<PartyLiveStreamFeedResp>() {
            @Override
            public void onResponseSucceed(PartyLiveStreamFeedResp response2) {
                super.onResponseSucceed(response2);
                if (response2 == null) return;
                if (response2.data != null) {
                    // While InReviewHelper reports review mode, the list is filtered in place
                    // before it is cached or shown.
                    if (InReviewHelper.isInReview()) {
                        InReviewHelper.filterStreamFeeds(response2.data.list);
                    }

                    // Hands the possibly filtered list to FeedCacheManager and saves the whole
                    // response under "chat", the key fetchCachedFeed reads on the next start.
                    FeedCacheManager.getInstance().setFeeds((ArrayList) response2.data.list);
                    FeedCacheManager.getInstance().saveCacheAsync(response2, "chat");
                }
                // Stops a cache read that is still in flight so it cannot deliver after this
                // response; if it has already finished, loadFromCache's empty-adapter check keeps
                // it from overwriting.
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }

                // Also runs when data is null, which puts the page into the empty state.
                bindFeedData(response2, true);
            }

            @Override
            public void onResponseFailed(int code, String message) {
                // Failures go only to the base subscriber, and the current list or empty state is
                // kept.
                super.onResponseFailed(code, message);
            }
        };

        if (networkSubscription != null && !networkSubscription.isUnsubscribed()) {
            networkSubscription.unsubscribe();
        }
        networkSubscription = ConfigClient.getInstance()
                .getChatRoomFeedList()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }
}
