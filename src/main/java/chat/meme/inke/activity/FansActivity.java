/*
 * Shows a paged list of the users that MyFollowersProvider loads for the uid passed in the intent.
 * onResume registers the activity as the provider's listener and reloads from offset 0. Each
 * load-more gesture asks for the next 20 users, starting at fetchedCount. The provider reports
 * back through onDataLoaded or onDataLoadFailed, and both hop to the UI thread. showResult then
 * updates the adapter, the offset counter, the empty view and the load-more switch, and onStop
 * removes the listener that onResume added.
 */
package chat.meme.inke.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.adapter.UserListAdapter;
import chat.meme.inke.bean.parameter.SearchParams;
import chat.meme.inke.provider.DataProvider;
import chat.meme.inke.provider.MyFollowersProvider;
import chat.meme.inke.schema.SearchResultType;
import chat.meme.inke.system.InReviewHelper;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.DividerDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FansActivity extends BaseActivity implements DataProvider.ProviderListener, OnLoadMoreListener {
    @BindView(R.id.fans)
    RecyclerView fansView;
    @BindView(R.id.listRefreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.search_empty_state)
    View search_empty_state;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindColor(R.color.white)
    int whiteColor;

    private SearchParams searchParams;

    private UserListAdapter adapter;
    private MyFollowersProvider loader;

    /**
     * The user whose list is shown; 0 means none was given, and onCreate finishes in that case.
     */
    private long uid;

    /**
     * Number of users received since the last reload, counted before blocked users are removed; it
     * is the offset of the next page.
     */
    private int fetchedCount;


    private void readUidFromIntent(Intent queryIntent) {
        // Without the extra, uid stays 0 and the activity finishes; onCreate checks the same value
        // again.
        if (queryIntent.hasExtra("extra_uid")) {
            uid = queryIntent.getLongExtra("extra_uid", 0);
        } else {
            finish();
        }
    }

    private void showResult(List cards, boolean isReloading) {

        if (cards == null || cards.size() == 0) {
            handleEmptyResult();
        } else {
            // A reload restarts the count at this page's size, while a load-more adds to it. The
            // size is read before the list goes to removeBlockedUsers, so the offset follows what
            // the provider returned, not what is shown.
            fetchedCount = (isReloading ? 0 : fetchedCount) + cards.size();
            InReviewHelper.removeBlockedUsers(cards);
            adapter.setUsers(cards, isReloading);
            search_empty_state.setVisibility(View.GONE);
            refreshLayout.setEnableLoadMore(true);
        }
        // Reloads come from onResume, not from the load-more gesture, so only a load-more page has
        // a spinner to stop.
        if (!isReloading) {
            refreshLayout.finishLoadMore();
        }
    }

    private void handleEmptyResult() {
        // An empty page after earlier pages keeps the existing list; the empty view appears only
        // when nothing has been shown yet.
        if (adapter.getItemCount() == 0) {
            showEmptyView();
        }
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        ButterKnife.bind(this);
        setupToolbar(toolbar, getString(R.string.fans));

        if (savedInstanceState == null) {
            readUidFromIntent(getIntent());
        } else {
            uid = savedInstanceState.getLong("extra_uid");
        }

        // finish() only schedules closing, so the setup below still runs with uid 0.
        if (uid==0){
            finish();
        }

        fansView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UserListAdapter(getListTag());
        fansView.setAdapter(adapter);

        DividerDecoration divider = DividerDecoration.newBuilder(this)
                .setColor(getResources().getColor(R.color.new_cutting_line_color))
                .setBackgroundColor(getResources().getColor(R.color.new_main_color))
                .setSize(1)
                .setLeftPaddingDp(15)
                .setDrawLastDivider(false)
                .build();
        fansView.addItemDecoration(divider);
        loader = new MyFollowersProvider(this);
        this.searchParams = new SearchParams(uid);
        searchParams.setReturnType(SearchResultType.TYPE_FULL);
        // Pages hold 20 users. The next offset is the number of users fetched so far, so after
        // two full pages it is 40.
        searchParams.setFetchCount(20);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setEnableRefresh(false);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The offset is the running count, not a page number, so a short page of 13 after one full
        // page gives offset 33.
        searchParams.setOffset(fetchedCount);
        loader.load(searchParams, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loader.addListener(this);
        // Every resume starts again from the first page.
        searchParams.setOffset(0);
        loader.load(searchParams, true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        loader.removeListener(this);
    }

    public static Intent createIntent(Context context, final long uid) {
        return new Intent(context, FansActivity.class)
                .putExtra("extra_uid", uid);
    }

    private void showEmptyView() {
        search_empty_state.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataLoadFailed(Throwable throwable) {
        // A failure is handled like an empty page: load-more is switched off, and the empty view
        // shows if the list has no users.
        runOnUiThread(this::handleEmptyResult);
    }

    @Override
    public void onDataLoaded(final List data, final boolean isReloading) {
        runOnUiThread(() -> showResult(data, isReloading));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // When the activity is recreated, onCreate restores this value in place of the intent
        // extra.
        outState.putLong("extra_uid", uid);
    }

    /**
     * Passed to the UserListAdapter constructor.
     */
    public String getListTag() {
        return "fans_list";
    }

    // Stop the load-more spinner when the provider has nothing new
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MyFollowersProvider.NoNewCardsEvent event) {
        refreshLayout.finishLoadMore();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }
}
