/*
 * Screen listing the hot recommendation feed named by a scheme in the launching intent. start puts
 * the scheme, title and region into extras. onCreate sets up the toolbar and, when a scheme is
 * present, the refresh layout and list, then runs the first load. loadFeeds builds the request URL
 * from the scheme, cancels any earlier request, and on the main thread passes the trimmed result
 * to a HotRecommendAdapter that is created on first use. Pull-to-refresh calls loadFeeds with
 * isReload true, so the adapter clears before adding.
 */
package chat.meme.inke.cynedor.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.scheduler.Schedulers;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.response.StreamFeedList;
import chat.meme.inke.bean.response.StreamFeedList2;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.NetworkUtils;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import logging.Logger2;

import rx.android.schedulers.AndroidSchedulers;

import scheme.SchemeRouter;
import scheme.SchemeUri;

import toast.ToastUtils;

import java.util.Iterator;
import java.util.List;

import rx.Subscription;

public class RecommendCastActivity extends BaseActivity implements OnRefreshListener {

    @BindView(R.id.swipe_refresh_hotfeed)
    SmartRefreshLayout swipeRefresher;
    @BindView(R.id.hot_feeds)
    RecyclerView loadableFeedsView;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    HotRecommendAdapter adapter;

    /**
     * The in-flight request, kept so that a new load can cancel it.
     */
    private Subscription subscription;
    // Drops the first five feeds when the list holds at least five
    private List trimToFive(List list) {
        // Removal happens in place on the given list, which must support Iterator.remove. Example:
        // 7 feeds keep the last 2, exactly 5 leave an empty list, and 4 are returned unchanged.
        if (list == null) {
            return null;
        }
        int count = 0;
        if (list.size() < 5) {
            return list;
        }
        for (Iterator iter = list.iterator(); iter.hasNext(); ) {
            iter.remove();
            count++;
            if (count == 5) {
                break;
            }
        }
        return list;
    }

    /**
     * A null context is ignored. The region extra is read only for the back-button analytics
     * event.
     */
    public static void start(String url, String title, String region, Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, RecommendCastActivity.class);
        intent.putExtra("scheme", url);
        intent.putExtra("title", title);
        intent.putExtra("region", region);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_recommend);
        ButterKnife.bind(this);
        setupToolbarWithListener(toolbar, getIntent().getStringExtra("title"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackBasicEvent("reback_area_live", 0, 0, "", getIntent().getStringExtra("region"), 0, "");
                onBackPressed();
            }
        });
        // Without a scheme the screen shows a toast and stops, so the refresh listener and layout
        // manager are never set and nothing loads.
        if (TextUtils.isEmpty(getIntent().getStringExtra("scheme"))) {
            ToastUtils.makeText(this, "url is empty", Toast.LENGTH_LONG).show();
            return;
        }
        swipeRefresher.setOnRefreshListener(this);
        // The list content stays in place while the refresh header is pulled down.
        swipeRefresher.setEnableHeaderTranslationContent(false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        loadableFeedsView.setLayoutManager(layoutManager);
        loadFeeds(false);
    }

    /**
     * Without network, a toast is shown and the pull-to-refresh indicator stopped. Schemes other
     * than hot-rank load nothing.
     */
    public void loadFeeds(boolean isReload) {
        // With no network a toast is shown and finishRefresh is called, which stops a
        // pull-to-refresh that is already running.
        if (!NetworkUtils.isEnabled()) {
            new ToastUtils(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.cast_network_state)).show();
            swipeRefresher.finishRefresh();
        } else {
            String scheme = getIntent().getStringExtra("scheme");
            if (SchemeRouter.isHotRankScheme(scheme)) {
                // The scheme minus the SCHEMA_HOT_RANK prefix selects the list. A suffix of "3"
                // gives a URL ending in /rest/liverank/hot/f3.
                String type = scheme.substring(SchemeUri.SCHEMA_HOT_RANK.length(), scheme.length());
                String url = FlavorConfig.getConfigServer() + "/rest/liverank/hot/f" + type;
                // Cancelling the previous request keeps an older response from arriving after a
                // newer one and overwriting it.
                if (subscription != null && !subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
                // The request is fetched off the main thread and delivered on it, because the
                // callback touches the adapter and views.
                subscription = ConfigClient.getInstance().getHotRecommendList(url)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new OldResponseSubscriber<StreamFeedList2>() {
                            @Override
                            public void onResponseSucceed(StreamFeedList2 list) {
                                super.onResponseSucceed(list);
                                // A failed or missing response is only logged. The null check
                                // below then leaves the adapter untouched.
                                if(list == null || !list.isSuccess()){
                                    Logger2.error("get hot recommend data error");
                                }
                                StreamFeedList feedList = list == null ? null : list.getList();
                                if (feedList != null) {
                                    // The adapter is created on the first usable response, so the
                                    // list has no adapter before that.
                                    if (adapter == null) {
                                        adapter = new HotRecommendAdapter();
                                        loadableFeedsView.setAdapter(adapter);
                                    }
                                    adapter.updateFeeds(trimToFive(feedList.getList()), isReload);
                                }
                                // Called after every success callback, so the refresh indicator
                                // stops even when no feeds arrived.
                                swipeRefresher.finishRefresh();
                            }
                        });
            }

        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // isReload true makes the adapter clear its current rows before adding the new ones.
        loadFeeds(true);
    }
}
