/*
 * Panel that lists casters suggested for the current stream's uid, with pull-to-refresh and an
 * empty view. setStreamFeed or a refresh calls loadSuggestCasters. It cancels any pending request,
 * fetches the list on the computation scheduler and applies the result on the main thread: the
 * shared feeds list is replaced, repeated labels are blanked and the adapter is notified. Tapping
 * a caster other than the current anchor caches the whole list in FeedCacheManager and opens that
 * feed. Tapping the empty area asks LiveShowInterface to hide the panel, and detaching from the
 * window cancels the pending request.
 */
package chat.meme.inke.live.suggest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.scheduler.Schedulers;

import chat.meme.inke.activity.LiveShowInterface;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.view.EmptyView;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

public class SuggestBizLayerView extends LinearLayout implements OnRefreshListener {

    private SmartRefreshLayout refreshLayout;

    private View emptyClickView;

    private EmptyView emptyView;

    private StreamFeed streamFeed;

    private LiveShowInterface liveShowInterface;

    /**
     * Owned here and shared by reference with the adapter, so each change must be followed by a
     * notify call.
     */
    private final List<SuggestMoreAnchor.SuggestAnchorFeed> feeds = new ArrayList<>();

    private SuggestAdapter adapter;

    /**
     * The one request in flight, if any; every new load cancels it first.
     */
    private Subscription subscription;

    public SuggestBizLayerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuggestBizLayerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(getContext())
                .inflate(R.layout.include_live_room_suggest_caster, this, true);
        // Runs after inflation because initViews looks up the inflated children.
        initViews();
    }

    public void setLiveShowInterface(LiveShowInterface liveShowInterface) {
        this.liveShowInterface = liveShowInterface;
    }

    private void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }


    // Keeps a label only on the first feed of a run of feeds sharing it.
    private void clearDuplicateLabels() {

        String lastLabelDesc = "";

        // Empty labels do not break a run. Labels A, A, B, "", B become A, "", B, "", "".
        for (SuggestMoreAnchor.SuggestAnchorFeed anchorFeed : feeds) {
            if (!TextUtils.isEmpty(anchorFeed.labelDesc) && anchorFeed.labelDesc.equals(lastLabelDesc)) {
                anchorFeed.labelDesc = "";
            }

            if (!TextUtils.isEmpty(anchorFeed.labelDesc)) {
                lastLabelDesc = anchorFeed.labelDesc;
            }

        }
    }

    private void onCasterClick(SuggestMoreAnchor.SuggestAnchorFeed feed) {

        // Logged before the null check, with an empty uid for a null feed.
        AnalyticsTracker.trackBasicEvent("sidebar_room_click", 0, 0, "",
                feed != null ? String.valueOf(feed.getUid()) : "", 0, "");

        // Tapping the room of the current anchor does nothing more.
        if (feed == null || feed.getUid() == RtmRoomManager.getAnchorId()) {
            return;
        }

        // The list is cached before the new room opens.
        cacheFeeds();

        CommonUtils.openStreamFeed(getContext(), feed, "suggest_more_anchor", 0, "suggest_more_anchor");
    }

    private void onEmptyClick(View view) {
        if (liveShowInterface != null) {
            liveShowInterface.setGoneSuggestBizLayer();
        }
    }

    /**
     * Does not load while streamFeed is unset, since its uid is read at once.
     */
    private void loadSuggestCasters() {
        // Cancelling first stops a late response for an earlier stream from overwriting the list.
        unsubscribe();
        if (streamFeed == null) {
            if (refreshLayout != null) {
                // Stops the refresh spinner even though nothing loads.
                refreshLayout.finishRefresh();
            }
            return;
        }

        subscription = ConfigClient.getInstance()
                .getSuggestCastList(streamFeed.getUid())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<SuggestMoreAnchor>("getSuggestCastList") {
                    @Override
                    public void onResponseSucceed(SuggestMoreAnchor response) {
                        super.onResponseSucceed(response);
                        // A missing list shows the empty view but keeps the feeds that were shown
                        // before.
                        if (response == null || response.liveRoomMoreList == null) {
                            if (refreshLayout != null) {
                                refreshLayout.finishRefresh();
                            }
                            showEmptyView(true);
                        } else {
                            if (refreshLayout != null) {
                                refreshLayout.finishRefresh();
                            }
                            feeds.clear();
                            feeds.addAll(response.liveRoomMoreList);
                            clearDuplicateLabels();
                            adapter.notifyDataSetChanged();
                            // An empty list clears the rows and shows the empty view.
                            showEmptyView(response.liveRoomMoreList.isEmpty());
                        }
                    }

                    @Override
                    public void onResponseFailed(int code, String msg) {
                        // On failure the rows and the empty view stay as they were; only the
                        // spinner stops.
                        super.onResponseFailed(code, msg);
                        if (refreshLayout != null) {
                            refreshLayout.finishRefresh();
                        }
                    }
                });
    }

    /**
     * Copies into a new StreamFeed list, which works because SuggestAnchorFeed extends StreamFeed.
     */
    private void cacheFeeds() {

        ArrayList<StreamFeed> cacheFeeds = new ArrayList<>();
        for (SuggestMoreAnchor.SuggestAnchorFeed feed : feeds) {
            cacheFeeds.add(feed);
        }

        FeedCacheManager.getInstance().setFeeds(cacheFeeds);
    }

    private void showEmptyView(boolean visible) {
        if (emptyView != null) {
            emptyView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setStreamFeed(StreamFeed fd) {
        // The same stream id skips the reload. A first call always loads; a null fd loads nothing.
        if (streamFeed != null && fd != null && streamFeed.getStreamId() == fd.getStreamId()) {
            return;
        }
        // A null fd is stored, and the load then only finishes the refresh.
        this.streamFeed = fd;
        loadSuggestCasters();
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void initViews() {
        emptyClickView = findViewById(R.id.empty_click_view);
        emptyView = findViewById(R.id.common_empty_view);
        refreshLayout = findViewById(R.id.common_swipe_refresh_view);
        refreshLayout.setOnRefreshListener(this);
        // Load-more is turned off, so the only paging is a full reload on pull-to-refresh.
        refreshLayout.setEnableLoadMore(false);

        RecyclerView recyclerView = findViewById(R.id.common_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SuggestAdapter(feeds, this::onCasterClick);
        recyclerView.setAdapter(adapter);

        if (emptyClickView != null) {
            emptyClickView.setOnClickListener(this::onEmptyClick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels the pending request so its callback no longer runs on this detached view.
        unsubscribe();
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        loadSuggestCasters();
    }
}
