/*
 * Shows a paged, pull-to-refresh list of users for the uid passed in the intent, using a
 * FollowersProvider whose pages come back through onDataLoaded or onDataLoadFailed. onResume
 * registers the activity as the provider's listener and reloads from offset 0, and onStop removes
 * it, pairing each resume with one stop. When the uid is the signed-in user, a bulk push toggle is
 * shown. Its state flows through onPushStatus from the provider, the toggle's own request, per-row
 * toggles and LongFlagsHolder events. A first-visit preference decides whether follow buttons and
 * a guide on the first row are shown.
 */
package chat.meme.inke.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.WindowCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.adapter.FollowerViewHolder;
import chat.meme.inke.adapter.UserListAdapter;
import chat.meme.inke.bean.parameter.SearchParams;
import chat.meme.inke.bean.parameter.SwitchPushAllReq;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.provider.DataProvider;
import chat.meme.inke.provider.FollowersProvider;
import chat.meme.inke.schema.SearchResultType;
import chat.meme.inke.system.InReviewHelper;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.view.WindowInsetsHelper;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.DividerDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model.LongFlagsHolder;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;
import app.scheduler.Schedulers;
import toast.ToastUtils;
import app.util2.PreferenceStore2;

public class FollowersActivity extends BaseActivity
        implements DataProvider.ProviderListener, OnLoadMoreListener, OnRefreshListener,
        View.OnClickListener, FollowersProvider.OnPushStatusListener,
        FollowerViewHolder.OnSinglePushToggleStageChange{
    @BindView(R.id.fans)
    RecyclerView favoritesView;
    @BindView(R.id.listRefreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindColor(R.color.white)
    int whiteColor;
    @BindView(R.id.search_empty_state)
    View search_empty_state;
    /**
     * User whose list is shown, read from "extra_uid" on a first launch or from the saved bundle;
     * a value of 0 makes onCreate finish the activity.
     */
    private long uid;
    //是不是自己关注的列表
    private boolean isOwnList;

    private UserListAdapter listAdapter;
    private SearchParams searchParams;
    private View pushRootView;
    private AppCompatCheckedTextView pushToggleView;
    /**
     * Last state passed to onPushStatus, written before the view guard there so it updates even
     * while finishing.
     */
    private boolean pushOn;
    /**
     * In-flight bulk push request; onClick cancels an earlier one before starting another, and
     * onDestroy cancels whatever is left.
     */
    private Subscription pushSubscription;
    private FollowersProvider followersProvider;
    /**
     * Value of the first_enter_follow_list preference at creation (true when unset); it turns on
     * the adapter's follow buttons and is written false on destroy once the user follows someone.
     */
    private boolean firstEnterFlag;
    /**
     * Starts equal to firstEnterFlag and is cleared once a touch dismisses the guide on row 0, so
     * later touches skip the row lookup.
     */
    private boolean firstEnterPending;
    /**
     * True when the cached profile reports a positive followed count; stays false when no profile
     * is cached.
     */
    private boolean hasFollowed;


    /**
     * getLongExtra also returns 0 when the extra holds a non-long value, and onCreate finishes on
     * 0. A missing extra calls finish() here but leaves uid at 0 as well.
     */
    private void readUidFromIntent(Intent intent) {
        if (intent.hasExtra("extra_uid")) {
            uid = intent.getLongExtra("extra_uid", 0);
        } else {
            finish();
        }
    }

    /**
     * Applies one page on the UI thread. An empty or null first page goes to setUsers with the
     * reset flag, hides the own-list push toggle and turns load-more off. Any other page,
     * including an empty later page, goes to setUsers with isFirstPage, hides the empty state and
     * turns load-more and the own-list toggle back on.
     */
    private void onListLoaded(List list, boolean isFirstPage) {
        // Filtering runs before the size check, so the check sees the list as the filter leaves
        // it.
        InReviewHelper.filter(list);
        if ((list == null || list.size() == 0) && isFirstPage) {
            //第一页没有内容时，隐藏自己列表的推送开关
            if (uid == UserManager.getUid() && pushRootView.getVisibility() == View.VISIBLE) {
                pushRootView.setVisibility(View.GONE);
            }
            listAdapter.setUsers(list, true);
            updateLoadMoreState();
        } else {
            listAdapter.setUsers(list, isFirstPage);
            search_empty_state.setVisibility(View.GONE);
            refreshLayout.setEnableLoadMore(true);
            if (uid == UserManager.getUid() && pushRootView.getVisibility() != View.VISIBLE) {
                pushRootView.setVisibility(View.VISIBLE);
            }
        }
        // Only a load-more page ends the load-more animation; the refresh indicator is finished
        // with no delay for both kinds.
        if (!isFirstPage) refreshLayout.finishLoadMore();
        refreshLayout.finishRefresh(0);

    }

    /**
     * Shared by the empty first page and the failure path: load-more goes off either way, and the
     * empty state appears only when the adapter holds no rows, so rows already on screen stay.
     */
    private void updateLoadMoreState() {
        if (listAdapter.getItemCount() == 0) {
            showSearchEmptyState();

        }
        refreshLayout.setEnableLoadMore(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On a touch-down while the own-list guide is still pending, dismiss the guide on the row
        // at adapter position 0 if it is showing. The event is still passed on, so the touch also
        // reaches whatever it landed on.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && isOwnList && firstEnterPending) {
            RecyclerView.ViewHolder viewHolder = favoritesView.findViewHolderForAdapterPosition(0);
            // When row 0 is not laid out the holder is null and this test fails, so the flag stays
            // pending for a later touch.
            if (viewHolder instanceof FollowerViewHolder) {
                FollowerViewHolder followerViewHolder = (FollowerViewHolder) viewHolder;
                if (followerViewHolder.isGuideShowing()) {
                    followerViewHolder.dismissPushGuide();
                    firstEnterPending = false;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.multi_all_push_btn) {
            if (!NetworkUtils.isEnabled()) return;
            // Cancels the previous request so only the latest toggle's response changes the
            // adapter and the toggle.
            if (pushSubscription != null && !pushSubscription.isUnsubscribed()) {
                pushSubscription.unsubscribe();
            }
            // onPushStatus keeps the toggle checked when push is off, so checked asks to turn push
            // on. For example, with push off the toggle is checked, the request carries true, and
            // on success onPushStatus(true) unchecks it and the "on" toast shows.
            final boolean checked = pushToggleView.isChecked();
            // The request runs on the computation scheduler and its result arrives on the main
            // thread, where the callback touches views.
            pushSubscription = ConfigClient.getInstance().switchAllowPushAll(new SwitchPushAllReq(checked)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResponseSubscriber<Void>() {
                @Override
                public void onResponseSucceed(Void voic) {
                    super.onResponseSucceed(voic);
                    // The response can arrive after the user has left; stop before touching the
                    // adapter or the toggle.
                    if (isFinishing() || listAdapter == null) return;
                    listAdapter.setAllowPush(checked);
                    ToastUtils.makeText(StreamingApplication.getInstance2(), checked ? R.string.push_toast_on : R.string.push_toast_off).show();
                    onPushStatus(checked);
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Draws edge to edge; the next call applies system insets as margins on the root view
        // instead.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        setContentView(R.layout.activity_fans);
        WindowInsetsHelper.applyMarginInsetsSelf(findViewById(R.id.rootView), true);
        ButterKnife.bind(this);
        setupToolbar(toolbar, getString(R.string.favorites));
        // A recreated activity takes uid from the bundle written in onSaveInstanceState rather
        // than from the intent.
        if (savedInstanceState == null) {
            readUidFromIntent(getIntent());
        } else {
            uid = savedInstanceState.getLong("extra_uid");
        }
        // finish() only schedules the close, so the rest of onCreate still runs with uid 0.
        if (uid == 0){
            finish();
        }
        pushRootView = findViewById(R.id.multi_all_push_root);
        pushToggleView = findViewById(R.id.multi_all_push_btn);
        pushToggleView.setOnClickListener(this);
        favoritesView.setLayoutManager(new LinearLayoutManager(this));
        listAdapter = new UserListAdapter(getListTag());
        // Own list turns on follower mode in the adapter and follow buttons on a first visit;
        // anyone else's list hides the bulk push toggle for good.
        isOwnList = uid == UserManager.getUid();
        if (isOwnList){
            UserLiteInfo userProfile = PersonalInfoHandler.getUserInfo();
            if (userProfile != null) {
                hasFollowed = userProfile.getFollowed() > 0;
            }
            PreferenceStore2 mStore = PreferenceStore2.getInstance("sp_logout_not_clear");
            // Defaults to true, so a store without the key counts as a first visit.
            firstEnterFlag = mStore.getBoolean("first_enter_follow_list", true);
            firstEnterPending = firstEnterFlag;
            listAdapter.setFollowerMode(true);
            listAdapter.setShowFollowButton(firstEnterFlag);
        } else {
            pushRootView.setVisibility(View.GONE);
        }
        favoritesView.setAdapter(listAdapter);

        // Divider of size 1 with 15dp left padding, drawn between rows but not after the last one.
        DividerDecoration decoration = DividerDecoration.newBuilder(this).setColor(getResources().getColor(R.color.background_color_component)).setBackgroundColor(getResources().getColor(R.color.background_color_container)).setSize(1).setLeftPaddingDp(15).setDrawLastDivider(false)
                .build();
        favoritesView.addItemDecoration(decoration);

        followersProvider = new FollowersProvider(this);
        followersProvider.setPushStatusListener(this);

        // Pages of 20 full results; the offset is set before each load, to 0 or to the current row
        // count.
        searchParams = new SearchParams(uid);
        searchParams.setReturnType(SearchResultType.TYPE_FULL);
        searchParams.setFetchCount(20);

        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setOnRefreshListener(this);

    }

    public String getListTag() {
        return "fans_list";
    }

    @Override
    public void onDataLoaded(List list, boolean isFirstPage) {
        // runOnUiThread runs the update at once when already on the UI thread and posts it
        // otherwise.
        runOnUiThread(() -> onListLoaded(list, isFirstPage));

    }

    @Override
    public void onDataLoadFailed(Throwable throwable) {
        // A failure only stops the refresh indicator and disables load-more; rows already shown
        // are kept.
        updateLoadMoreState();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(0);
        }
    }

    /**
     * Cancels the provider request and the push subscription and detaches the adapter. The
     * first-visit preference is cleared only if it was set at creation and the user follows
     * someone, so a user with no follows sees the first-visit state again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (followersProvider != null) {
            followersProvider.cancelRequest();
        }
        if (firstEnterFlag && hasFollowed) {
            PreferenceStore2 mStore = PreferenceStore2.getInstance("sp_logout_not_clear");
            mStore.putBoolean("first_enter_follow_list", false);
        }
        if (pushSubscription != null && !pushSubscription.isUnsubscribed())
            pushSubscription.unsubscribe();
        if (favoritesView != null) {
            favoritesView.setAdapter(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LongFlagsHolder object) {
        // Events with flagA set are ignored; otherwise a non-null extra is taken as the new push
        // state.
        if (object.flagA)
            return;
        if (object.extra != null) {
            onPushStatus(object.extra);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FollowersProvider.NoNewCardsEvent object) {
        // The provider has no further page; this only stops the load-more animation and leaves
        // load-more enabled.
        refreshLayout.finishLoadMore();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The offset is the number of rows already shown; for example, 40 rows after two pages of
        // 20 request from offset 40.
        searchParams.setOffset(listAdapter.getItemCount());
        followersProvider.load(searchParams, false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPushStatus(boolean on) {
        pushOn = on;
        // pushOn is recorded before this guard, so it is kept even when the view is gone.
        if (pushToggleView == null  ||isFinishing()) return;
        pushToggleView.setChecked(!on);
        pushToggleView.setText(on ? R.string.push_button_offall : R.string.push_button_onall);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Guards a refresh that arrives before onCreate has built the provider.
        if (followersProvider == null)return;
        searchParams.setOffset(0);
        followersProvider.load(searchParams, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on each resume and removed in onStop; reloading from offset 0 refreshes the
        // list after returning from another screen.
        followersProvider.addListener(this);
        searchParams.setOffset(0);
        followersProvider.load(searchParams, true);
    }

    @Override
    public void onSingleToggleChanged(boolean before, boolean after) {
        if (isFinishing())return;
        onPushStatus(after);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        followersProvider.removeListener(this);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong("extra_uid", uid);
    }

    public static Intent createIntent(Context context, long uid) {
        // Uses the same key that readUidFromIntent and onSaveInstanceState use.
        return new Intent(context, FollowersActivity.class).putExtra("extra_uid", uid);
    }

    private void showSearchEmptyState() {
        search_empty_state.setVisibility(View.VISIBLE);
    }
}
