/*
 * Shows a ranking screen: the first three entries in fixed top slots, the remaining entries in a
 * RecyclerView, and the current user's own rank in a separate row. loadData only asks
 * RankingListModel to load; the LiveData observer built in initData is the one place that ends the
 * progress and refresh states and rebinds every view. Loads start on page shown, pull-to-refresh,
 * load-more, a click on a view with id empty_layout_root, and any LongFlagsHolder posted on
 * EventBus. A follow button switches its image at once, then PersonalInfoHandler is called, and
 * its callback sets the image again on the main thread.
 */
package chat.meme.inke.answer.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.answer.base.BaseOffLineFragment;
import chat.meme.inke.answer.model.entity.RankingEntity;
import chat.meme.inke.answer.view.adapter.RankingListAdapter;
import chat.meme.inke.answer.viewModel.RankingListModel;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.view.FollowAnimView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model.LongFlagsHolder;

import rx.Observable;
import rx.functions.Action1;

import rx.android.schedulers.AndroidSchedulers;
import app.scheduler.Schedulers;

/**
 * Acts as the listener for the refresh layout's two gestures and for the three follow buttons, so
 * those callbacks all come back into this object.
 */
public class RankingListFragment extends BaseOffLineFragment implements OnLoadMoreListener, OnRefreshListener, View.OnClickListener {

    /**
     * Both its pull-to-refresh and load-more callbacks land in onRefresh and onLoadMore below.
     */
    @BindView(R.id.common_swipe_refresh_view)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.common_recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.ranking_top1_layout)
    ConstraintLayout rankingTop1Layout;
    @BindView(R.id.ranking_top1_head)
    MeMeDraweeView rankingTop1Head;
    @BindView(R.id.ranking_top1_name)
    AppCompatTextView rankingTop1Name;
    @BindView(R.id.ranking_top1_win_number)
    AppCompatTextView rankingTop1Number;
    @BindView(R.id.ranking_top1_follow)
    FollowAnimView rankingTop1Attention;
    @BindView(R.id.ranking_top2_layout)
    ConstraintLayout rankingTop2Layout;
    @BindView(R.id.ranking_top2_head)
    MeMeDraweeView rankingTop2Head;
    @BindView(R.id.ranking_top2_name)
    AppCompatTextView rankingTop2Name;
    @BindView(R.id.ranking_top2_win_number)
    AppCompatTextView rankingTop2Number;
    @BindView(R.id.ranking_top2_follow)
    FollowAnimView rankingTop2Attention;
    @BindView(R.id.ranking_top3_layout)
    ConstraintLayout rankingTop3Layout;
    @BindView(R.id.ranking_top3_head)
    MeMeDraweeView rankingTop3Head;
    @BindView(R.id.ranking_top3_name)
    AppCompatTextView rankingTop3Name;
    @BindView(R.id.ranking_top3_win_number)
    AppCompatTextView rankingTop3Number;
    @BindView(R.id.ranking_top3_follow)
    FollowAnimView rankingTop3Attention;
    /**
     * The four my-ranking views are filled from the entity's own user info, not from an entry in
     * the list.
     */
    @BindView(R.id.my_ranking_number)
    AppCompatTextView myRankingNumber;
    @BindView(R.id.my_ranking_head)
    MeMeDraweeView myRankingHead;
    @BindView(R.id.my_ranking_name)
    AppCompatTextView myRankingName;
    @BindView(R.id.my_ranking_win)
    AppCompatTextView myRankingWin;
    /**
     * Shown from initViews until the first data arrives in the observer; onRefresh and onLoadMore
     * also hide it.
     */
    @BindView(R.id.dialog_loading_progress)
    ProgressBar progress;

    /**
     * Kept in a field so releaseResources can detach this same instance.
     */
    private Observer<RankingEntity> rankingObserver;
    private RankingListAdapter adapter;
    private RankingListModel viewModel;
    /**
     * Drives setEnableRefresh once in initViews and is reread by the scroll listener on every
     * scroll.
     */
    private boolean refreshEnabled;
    /**
     * True between initViews and onDestroyView.
     */
    private boolean loaded;
    
    public static RankingListFragment newInstance() {
        return new RankingListFragment();
    }

    /**
     * After initViews only the scroll listener sees a new value; setEnableRefresh is not called
     * again here.
     */
    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    /**
     * Load-more stays off while the reload runs; the observer turns it back on when data arrives.
     */
    public void refresh() {
        refreshLayout.setEnableLoadMore(false);
        loadData();
    }

    /**
     * Reloads each time the page is shown, not only the first time.
     */
    @Override
    public void onPageShown() {
        refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ranking_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Paired with unregister in onDestroy, so events keep triggering loads after the view is
        // destroyed until the fragment itself is.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initParams() {
        // Scoped to this fragment, so the model and its LiveData outlive configuration changes.
        viewModel = new ViewModelProvider(this).get(RankingListModel.class);
        setRefreshEnabled(true);
    }

    @Override
    protected void initViews() {
        // Stays visible until the observer's first onChanged hides it.
        progress.setVisibility(View.VISIBLE);
        getTitleBar().setTitle(getString(R.string.dati_top_rank));
        getTitleBar().setTitleColorRes(R.color.white);

        refreshLayout.setEnabled(true);
        refreshLayout.setEnableRefresh(refreshEnabled);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        // Lets load-more fire even when the rows do not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Without pull-to-refresh, the refresh layout is only enabled once the last item is visible
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!refreshEnabled) {
                    // Example: with 4 rows the last index is 3, so the layout is enabled only
                    // while row 3 is visible. With no rows the target is -1, which equals
                    // RecyclerView.NO_POSITION from an empty list, so the layout is enabled.
                    if (layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                        if (!refreshLayout.isEnabled()) {
                            refreshLayout.setEnabled(true);
                        }
                    } else if (refreshLayout.isEnabled()) {
                        refreshLayout.setEnabled(false);
                    }
                }
            }
        });

        // Starts without rows; rows arrive later through bindRankingList.
        adapter = new RankingListAdapter(getHostActivity(), null);
        recyclerView.setAdapter(adapter);
        loaded = true;
        rankingTop1Attention.setOnClickListener(this);
        rankingTop2Attention.setOnClickListener(this);
        rankingTop3Attention.setOnClickListener(this);
        // If the page is already visible, load now; otherwise onPageShown starts the first load.
        if (getUserVisibleHint()) {
            loadData();
        }
    }

    @Override
    protected void initData() {
        // Calls both finishRefresh and finishLoadMore because it does not track which gesture
        // started the load. It re-enables the load-more that refresh turned off.
        rankingObserver = new Observer<RankingEntity>() {
            @Override
            public void onChanged(RankingEntity rankingEntity) {
                progress.setVisibility(View.GONE);
                refreshLayout.finishRefresh(true);
                refreshLayout.finishLoadMore(true);
                refreshLayout.setEnableLoadMore(true);
                showRankingList(rankingEntity);
                // Runs even when showRankingList showed the empty tips and returned early.
                bindMyRanking(rankingEntity.getUserInfo());
            }
        };
        // Bound to this fragment's lifecycle, so updates stop when it is destroyed.
        viewModel.getRankingLiveData().observe(this, rankingObserver);
    }

    private void showRankingList(RankingEntity rankingEntity) {
        // On a null or empty list, the top slots and the adapter keep what was bound before.
        if (rankingEntity.getList() == null || rankingEntity.getList().size() <= 0) {
            showEmptyTips();
            return;
        }
        List<RankingEntity.UserInfoDTO> list = rankingEntity.getList();
        // A slot is rebound only when the list reaches it. With two entries, the third slot is
        // made invisible.
        rankingTop2Layout.setVisibility(list.size() > 1 ? View.VISIBLE : View.INVISIBLE);
        rankingTop3Layout.setVisibility(list.size() > 2 ? View.VISIBLE : View.INVISIBLE);
        if (list.size() > 0) {
            RankingEntity.UserInfoDTO top1 = list.get(0);
            bindTop1(top1);
        }
        if (list.size() > 1) {
            RankingEntity.UserInfoDTO top2 = list.get(1);
            bindTop2(top2);
        }
        if (list.size() > 2) {
            RankingEntity.UserInfoDTO top3 = list.get(2);
            bindTop3(top3);
        }
        // Entries after the top three go into the list
        List<RankingEntity.UserInfoDTO> userInfos = new ArrayList<>();
        // The adapter is always rebound. With 5 entries, indices 3 and 4 become 2 rows. With
        // exactly 3, the list is empty.
        if (list.size() > 3) {
            for (int i = 3; i < list.size(); i++) {
                userInfos.add(list.get(i));
            }
        }
        bindRankingList(userInfos);
    }

    /**
     * Fills the my-ranking row. Example: score 12 is formatted into week_rank_win as "12". An
     * invisible user shows the hidden nickname and avatar.
     */
    private void bindMyRanking(RankingEntity.UserInfoDTO user) {
        myRankingWin.setText(String.format(getString(R.string.week_rank_win), "" + user.getScore()));
        if (user.getInvisible() == 1) {
            myRankingName.setText(NobilityUtil.getHiddenNickname(getHostActivity(), user.getUid()));
            myRankingHead.setImageResource(NobilityUtil.getInvisibleAvatarResId());
        } else {
            ImageLoader.with(myRankingHead).load(user.getAvatar());
            myRankingName.setText(user.getNick());
        }
        // Example: rank 0 or 101 shows "100+", rank 100 shows "100", rank 7 shows "7".
        if (user.getRank() > 100 || user.getRank() == 0) {
            myRankingNumber.setText("100+");
        } else {
            myRankingNumber.setText("" + user.getRank());
        }
        // The listener is replaced on each bind, so it always holds the latest user. Unlike the
        // top slots, it opens the profile even for an invisible user.
        myRankingHead.setOnClickListener(view -> {
            openMyUser(user, view);
        });
    }

    private void bindRankingList(List<RankingEntity.UserInfoDTO> list) {
        if (null != adapter) {
            adapter.setUserInfoList(list);
        }
    }

    /**
     * Fills the first slot. An invisible entry gets the hidden nickname and avatar and no follow
     * button, and openTop1User ignores a click on its head.
     */
    private void bindTop1(RankingEntity.UserInfoDTO userInfo) {
        if (userInfo.getInvisible() == 1) {
            rankingTop1Name.setText(NobilityUtil.getHiddenNickname(getHostActivity(), userInfo.getUid()));
            rankingTop1Head.setImageResource(NobilityUtil.getInvisibleAvatarResId());
            rankingTop1Attention.setVisibility(View.GONE);
        } else {
            ImageLoader.with(rankingTop1Head).load(userInfo.getAvatar());
            rankingTop1Name.setText(userInfo.getNick());
            bindFollowButton(rankingTop1Attention, userInfo);
        }
        rankingTop1Number.setText(String.format(getString(R.string.week_rank_win), "" + userInfo.getScore()));
        // Replaced on each bind, so the click acts on the entry bound last.
        rankingTop1Head.setOnClickListener(view -> {
            openTop1User(userInfo, view);
        });
    }

    /**
     * Same as bindTop1, for the second slot and its views.
     */
    private void bindTop2(RankingEntity.UserInfoDTO userInfo) {
        if (userInfo.getInvisible() == 1) {
            rankingTop2Name.setText(NobilityUtil.getHiddenNickname(getHostActivity(), userInfo.getUid()));
            rankingTop2Head.setImageResource(NobilityUtil.getInvisibleAvatarResId());
            rankingTop2Attention.setVisibility(View.GONE);
        } else {
            ImageLoader.with(rankingTop2Head).load(userInfo.getAvatar());
            rankingTop2Name.setText(userInfo.getNick());
            bindFollowButton(rankingTop2Attention, userInfo);
        }
        rankingTop2Number.setText(String.format(getString(R.string.week_rank_win), "" + userInfo.getScore()));
        rankingTop2Head.setOnClickListener(view -> {
            openTop2User(userInfo, view);
        });
    }

    /**
     * Same as bindTop1, for the third slot and its views.
     */
    private void bindTop3(RankingEntity.UserInfoDTO userInfo) {
        if (userInfo.getInvisible() == 1) {
            rankingTop3Name.setText(NobilityUtil.getHiddenNickname(getHostActivity(), userInfo.getUid()));
            rankingTop3Head.setImageResource(NobilityUtil.getInvisibleAvatarResId());
            rankingTop3Attention.setVisibility(View.GONE);
        } else {
            ImageLoader.with(rankingTop3Head).load(userInfo.getAvatar());
            rankingTop3Name.setText(userInfo.getNick());
            bindFollowButton(rankingTop3Attention, userInfo);
        }
        rankingTop3Number.setText(String.format(getString(R.string.week_rank_win), "" + userInfo.getScore()));
        rankingTop3Head.setOnClickListener(view -> {
            openTop3User(userInfo, view);
        });
    }

    // followed: -1 hides the button, 0 not followed, 1 followed
    private void bindFollowButton(FollowAnimView attention, RankingEntity.UserInfoDTO userInfo) {
        // Any value other than -1, 0 or 1 leaves the button's visibility and image as they were.
        if (userInfo.getFollowed() == -1) {
            attention.setVisibility(View.GONE);
        } else {
            if (userInfo.getFollowed() == 0) {
                attention.setVisibility(View.VISIBLE);
                attention.setImageForState(false, R.drawable.cmn_btn_follow_line_white, R.drawable.cmn_btn_following_line_white);
            } else if (userInfo.getFollowed() == 1) {
                attention.setVisibility(View.VISIBLE);
                attention.setImageForState(true, R.drawable.cmn_btn_follow_line_white, R.drawable.cmn_btn_following_line_white);
            }
        }
    }

    /**
     * The callback receives the follow result, and applyFollowState redraws the given button from
     * it, overwriting the image onClick set in advance.
     */
    public void followUser(final FollowAnimView attention, long anchorId) {
        FollowParams followParams = new FollowParams(anchorId, 1);
        PersonalInfoHandler.followWithParams(followParams, (followView, followed) -> {
            applyFollowState(attention, followView, followed);
        }, "live_answer", null);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending model requests are cancelled before the EventBus subscription ends.
        viewModel.cancelRequests();
        EventBus.getDefault().unregister(this);
    }

    private void applyFollowState(FollowAnimView attention, FollowAnimView followView, boolean followed) {
        // Wrapping the flag in an Observable delivers the image change on the main thread,
        // whatever thread the follow callback ran on.
        Observable.just(followed)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean isFollowed) {
                        attention.setImageForState(isFollowed, R.drawable.cmn_btn_follow_line_white, R.drawable.cmn_btn_following_line_white);
                    }
                });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        loaded = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowedChanged(LongFlagsHolder v) {
        loadData();
    }


    @Override
    public void onClick(View v) {
        // Each follow case reads the LiveData value at click time and checks that the list reaches
        // its slot: size over 0, 1 or 2 for slots one, two and three.
        switch (v.getId()) {
            case R.id.empty_layout_root:
                refresh();
                break;
            case R.id.ranking_top1_follow:
                RankingEntity rankingEntity = viewModel.getRankingLiveData().getValue();
                if (null != rankingEntity && rankingEntity.getList() != null && rankingEntity.getList().size() > 0) {
                    RankingEntity.UserInfoDTO top1 = rankingEntity.getList().get(0);
                    if (top1.getFollowed() != 1) {
                        // The button shows the followed image before the request returns;
                        // applyFollowState later sets it to the actual result.
                        rankingTop1Attention.setImageForState(true, R.drawable.cmn_btn_follow_line_white, R.drawable.cmn_btn_following_line_white);
                        followUser(rankingTop1Attention, top1.getUid());
                    }
                }
                break;
            case R.id.ranking_top2_follow:
                RankingEntity rankingEntity1 = viewModel.getRankingLiveData().getValue();
                if (null != rankingEntity1 && rankingEntity1.getList() != null && rankingEntity1.getList().size() > 1) {
                    RankingEntity.UserInfoDTO top2 = rankingEntity1.getList().get(1);
                    if (top2.getFollowed() != 1) {
                        rankingTop2Attention.setImageForState(true, R.drawable.cmn_btn_follow_line_white, R.drawable.cmn_btn_following_line_white);
                        followUser(rankingTop2Attention, top2.getUid());
                    }
                }
                break;
            case R.id.ranking_top3_follow:
                RankingEntity rankingEntity2 = viewModel.getRankingLiveData().getValue();
                if (null != rankingEntity2 && rankingEntity2.getList() != null && rankingEntity2.getList().size() > 2) {
                    RankingEntity.UserInfoDTO top3 = rankingEntity2.getList().get(2);
                    if (top3.getFollowed() != 1) {
                        rankingTop3Attention.setImageForState(true, R.drawable.cmn_btn_follow_line_white, R.drawable.cmn_btn_following_line_white);
                        followUser(rankingTop3Attention, top3.getUid());
                    }
                }
                break;
        }
    }

    /**
     * Every load path goes through here; results come back only through the observer set in
     * initData.
     */
    private void loadData() {
        viewModel.loadRanking();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refresh();
        progress.setVisibility(View.GONE);
    }

    private void openTop1User(RankingEntity.UserInfoDTO userInfo, View v) {
        // A null entry or an invisible one opens nothing.
        if (userInfo != null && userInfo.getInvisible() != 1) {
            GeneralUserInfoActivity.start(getHostActivity(), userInfo.getUid());
        }
    }

    private void openTop2User(RankingEntity.UserInfoDTO userInfo, View v) {
        if (userInfo != null && userInfo.getInvisible() != 1) {
            GeneralUserInfoActivity.start(getHostActivity(), userInfo.getUid());
        }
    }

    private void openTop3User(RankingEntity.UserInfoDTO userInfo, View v) {
        if (userInfo != null && userInfo.getInvisible() != 1) {
            GeneralUserInfoActivity.start(getHostActivity(), userInfo.getUid());
        }
    }

    /**
     * No invisible check here, unlike the top slots.
     */
    private void openMyUser(RankingEntity.UserInfoDTO userInfo, View v) {
        GeneralUserInfoActivity.start(getHostActivity(), userInfo.getUid());
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadData();
        progress.setVisibility(View.GONE);
    }

    @Override
    protected void releaseResources() {
        viewModel.getRankingLiveData().removeObserver(rankingObserver);
    }

}
