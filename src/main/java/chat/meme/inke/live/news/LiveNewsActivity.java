/*
 * Shows a two-column grid of suggested live rooms, fetched on create and again on each
 * pull-to-refresh. Each successful response replaces anchorFeeds and rebuilds wrappedItems, the
 * flat row list that LiveNewsAdapter and the grid's span lookup both read by reference, so it must
 * be refilled in place before notifyDataSetChanged. Rows are section titles, anchor feeds, and a
 * placeholder under a "my following" title when no followed anchor came back. Tapping the dimmed
 * space view or the go-live button closes the screen; tapping an anchor caches the feeds and opens
 * that stream.
 */
package chat.meme.inke.live.news;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.databinding.ActivityLiveNewsBinding;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.live.suggest.SuggestMoreAnchor;
import chat.meme.inke.live.suggest.WithWrapper;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.view.FollowAnimView;

import app.scheduler.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import event.TabSwitchEvent;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

public class LiveNewsActivity extends BaseActivity implements OnRefreshListener {
    @BindView(R.id.swipe_refresh_live_feed)
    SmartRefreshLayout swipeRefresher;
    @BindView(R.id.rv_live_feed)
    RecyclerView rvLiveFeed;
    @BindView(R.id.ll_live_news_empty)
    View llLiveNewEmpty;

    private LiveNewsAdapter feedAdapter;
    /**
     * Holds only the raw feeds from the last good response; a copy goes to FeedCacheManager before
     * a stream is opened.
     */
    private List<SuggestMoreAnchor.SuggestAnchorFeed> anchorFeeds = new ArrayList<>();
    /**
     * Final because the adapter keeps this same list instance; reassigning it would leave the
     * adapter showing the old rows, so it is always cleared and refilled instead.
     */
    private final List<WithWrapper> wrappedItems = new ArrayList<>();
    /**
     * Kept so a new load can cancel a request that is still running.
     */
    private Subscription suggestSubscription;
    private ActivityLiveNewsBinding binding;

    /**
     * With the decor no longer fitting system windows, content draws under the bars, so the
     * refresh layout is padded by the system bar insets at top and bottom; the insets are returned
     * unconsumed.
     */
    private WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets statusInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        binding.swipeRefreshLiveFeed.setPadding(0, statusInsets.top, 0, statusInsets.bottom);
        return insets;
    }

    /**
     * Cancels any pending request first so two responses cannot both rebuild the lists, then asks
     * for suggestions for the current user's uid, working on the computation scheduler and
     * delivering results on the main thread.
     */
    private void loadSuggestCasts() {
        if (suggestSubscription != null && !suggestSubscription.isUnsubscribed()) {
            suggestSubscription.unsubscribe();
        }
        suggestSubscription = ConfigClient.getInstance().getSuggestCastListFromIndex(PersonalInfoHandler.getUserInfo().getUid(), "index")
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<SuggestMoreAnchor>("getSuggestCastList") {
                    @Override
                    public void onResponseSucceed(SuggestMoreAnchor responseData) {
                        super.onResponseSucceed(responseData);
                        // The response can arrive after the screen is destroyed; views are not
                        // touched then.
                        if (isDestroyed()) {
                            return;
                        }
                        // Ends the refresh spinner on success and failure alike.
                        swipeRefresher.finishRefresh();
                        // A null response, a missing list or zero rooms shows the empty layout and
                        // leaves the previous rows as they were.
                        if (responseData == null || responseData.liveRoomMoreList == null || responseData.liveRoomMoreList.size() == 0) {
                            showEmptyState();
                            return;
                        }
                        // Both lists are cleared before refilling; without wrappedItems.clear
                        // every refresh would append a second copy of the rows.
                        anchorFeeds.clear();
                        wrappedItems.clear();
                        anchorFeeds.addAll(responseData.liveRoomMoreList);
                        buildFeedItems(responseData.liveRoomMoreList);
                        feedAdapter.notifyDataSetChanged();
                        llLiveNewEmpty.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponseFailed(int errorCode, String errorMessage) {
                        super.onResponseFailed(errorCode, errorMessage);
                        if (isDestroyed()) {
                            return;
                        }
                        swipeRefresher.finishRefresh();
                        // 请求错误/网络错误 直接走空页面
                        showEmptyState();
                    }
                });
    }

    /**
     * Walks the feeds in server order, fills a missing labelDesc by feedType ("myFollow" gets the
     * following string, any other type the recommend string) and adds a title row each time
     * feedType changes. Example: types myFollow, myFollow, hot, hot give [title, feed, feed,
     * title, feed, feed]. The labelDesc change is made on the feed objects themselves, which
     * anchorFeeds also holds.
     */
    private void buildFeedItems(List<SuggestMoreAnchor.SuggestAnchorFeed> list) {
        String lastLabel = "";
        boolean hasLabelMyFollow = false;
        for (SuggestMoreAnchor.SuggestAnchorFeed feed : list) {
            String label = feed.feedType;
            if ("myFollow".equals(label)) {
                if (TextUtils.isEmpty(feed.labelDesc)) {
                    feed.labelDesc = getResources().getString(R.string.my_following);
                }
                hasLabelMyFollow = true;
            } else {
                if (TextUtils.isEmpty(feed.labelDesc)) {
                    feed.labelDesc = getResources().getString(R.string.moment_recommend);
                }
            }
            // A type that comes back after another type gets a second title of its own.
            if (!TextUtils.equals(lastLabel, label)) { // 每次标签切换生成一个标题
                wrappedItems.add(new LabelItem(feed.labelDesc));
            }
            wrappedItems.add(feed);
            lastLabel = label;
        }

        // 没有关注的主播 单独生成一个关注为空的新item
        if (!hasLabelMyFollow) {
            LabelItem labelMyFollow = new LabelItem(getResources().getString(R.string.my_following));

            wrappedItems.add(0, labelMyFollow);

            // The placeholder has no label text; its empty flag makes isEmpty true and isLabel
            // false, so the adapter shows the follow-empty view at full width.
            LabelItem addEmptyItem = new LabelItem(null);
            addEmptyItem.empty = true;
            wrappedItems.add(1, addEmptyItem);
        }
    }

    @Override
    public void finish() {
        // Turns off the exit transition for every way of closing.
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        binding.spaceView.animate().alpha(0f).setDuration(50).start();
    }

    @OnClick(R.id.btn_go_live)
    public void onBtnGoLiveClicked() {
        // Posts a tab switch to index 0 on the default event bus for whatever screen listens, then
        // closes this one.
        EventBus.getDefault().post(new TabSwitchEvent(0));
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw edge to edge; applyWindowInsets then pads for the system bars.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        binding = ActivityLiveNewsBinding.inflate(getLayoutInflater());
        ConstraintLayout rootView = binding.getRoot();
        setContentView(rootView);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, this::applyWindowInsets);
        overridePendingTransition(0, 0);
        // Bound after setContentView, since the views are looked up in the content already set.
        ButterKnife.bind(this);
        swipeRefresher.setOnRefreshListener(this);
        // The header does not push the list down, and load-more is off because one request returns
        // the whole list.
        swipeRefresher.setEnableHeaderTranslationContent(false);
        swipeRefresher.setEnableLoadMore(false);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        // Title and placeholder rows span both columns and feed rows take one, giving two cards
        // per line. The empty-list guard returns full width.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (wrappedItems.isEmpty()) {
                    return 2;
                }
                WithWrapper item = wrappedItems.get(position);
                boolean isLabel = item.isLabel() || item.isEmpty(-1);
                return isLabel ? 2 : 1;
            }
        });
        rvLiveFeed.setLayoutManager(layoutManager);
        feedAdapter = new LiveNewsAdapter(wrappedItems, new LiveNewsAdapter.OnCasterClickListener() {
            @Override
            public void onClickCaster(SuggestMoreAnchor.SuggestAnchorFeed feed) {
                // The event is logged before the null check, so a null feed is still tracked with
                // an empty uid.
                AnalyticsTracker.trackBasicEvent("sidebar_room_click", 0l, 0l, "", feed != null ? String.valueOf(feed.getUid()) : "", 0l, "");
                if (feed == null) {
                    return;
                }
                // Tapping the feed whose uid equals RtmRoomManager's anchor id does nothing.
                if (feed.getUid() == RtmRoomManager.getAnchorId()) {
                    return;
                }
                // A copy of the current feeds is stored first, then the stream opens with the
                // suggest_more_anchor source tag.
                cacheFeeds();
                CommonUtils.openStreamFeed(LiveNewsActivity.this, feed, "suggest_more_anchor", 0, "suggest_more_anchor");
            }

            @Override
            public void onFollowCaster(SuggestMoreAnchor.SuggestAnchorFeed feed, View v) {
                followAnchor(feed, v);
            }
        });
        rvLiveFeed.setAdapter(feedAdapter);
        loadSuggestCasts();
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        // Fades the space view in over 200 ms once the enter transition ends; binding may still be
        // null if creation did not finish.
        if (binding != null) {
            binding.spaceView.animate().alpha(1f).setDuration(200).start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Slides this screen out to the right when it leaves the foreground.
        overridePendingTransition(R.anim.activity_stay, R.anim.slide_out_to_right);
    }

    @OnClick(R.id.space_view)
    public void onSpaceViewClicked() {
        // The screen closes only when the 50 ms fade ends, as finish runs from the animation's end
        // callback.
        binding.spaceView.animate().alpha(0f).setDuration(50).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                finish();
            }
        }).start();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Slides this screen in from the right each time it starts.
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.activity_stay);
    }

    private void cacheFeeds() {
        FeedCacheManager.getInstance().setFollowFeeds(new ArrayList<>(anchorFeeds));
    }

    private void showEmptyState() {
        llLiveNewEmpty.setVisibility(View.VISIBLE);
    }

    private void followAnchor(SuggestMoreAnchor.SuggestAnchorFeed feed, View anchorView) {
        // Sends a follow request for the feed's uid; on success the passed view is hidden, and a
        // failure leaves it shown.
        PersonalInfoHandler.followWithListener(new FollowParams(feed.getUid(), 1), new PersonalInfoHandler.FollowListener() {
            @Override
            public void onActionResult(FollowAnimView followAnimView, boolean success) {
                if (success) {
                    if (anchorView != null)
                        anchorView.setVisibility(View.GONE);

                }
            }
        });
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        loadSuggestCasts();
    }
}
