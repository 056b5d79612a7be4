/*
 * Shows the users who liked one moment, fetched from the server in pages of 20 and held in a
 * UserListAdapter. setMoment must be called before initView, because loadLikes does nothing while
 * the moment is null. initView loads the first page, and each later page comes from onLoadMore
 * using the offset the previous response returned. Event-bus handlers reload the list after a
 * like, drop the current user after an unlike, and refresh one user's following state.
 */
package chat.meme.inke.moments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.BaseRefreshListFragment;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.adapter.UserListAdapter;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.moments.model.LikeInfo;
import chat.meme.inke.moments.model.LikeUsersParams;
import chat.meme.inke.moments.model.LikeUsersResponse;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import logging.Logger2;

import api.InkeApi;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.model.LongFlagsHolder;

import events.MomentLikedEvent;
import events.MomentUnlikedEvent;

/**
 * Description: 朋友圈点赞列表
 */
public class MomentLikeFragment extends BaseRefreshListFragment implements OnLoadMoreListener {
    /**
     * Created in onInitialize and attached to the list in initView; the network callbacks and
     * event handlers all write into it.
     */
    private UserListAdapter adapter;
    /**
     * Supplies the moment id and owner uid for every request; while null, nothing is loaded.
     */
    private UserMoment moment;
    //分页偏移量
    private long nextOffset = -1;

    /**
     * With init true, the list is replaced starting from the first page; with init false, the page
     * at nextOffset is appended. A non-empty page turns its LikeInfo entries into UserCards and
     * stores the server's offset. An empty page shows the empty state on init, or turns off
     * load-more when paging.
     */
    private void loadLikes(final boolean init) {
        if (moment == null) return;

        // a fresh load always starts from the first page
        long offset = init ? -1 : nextOffset;

        // Request arguments are moment id, offset (-1 for the first page), page size 20 and the
        // moment owner's uid.
        InkeApi.getInstance().getLikeUsers2(new LikeUsersParams(moment.getMomentId(), offset, 20, moment.getUid()),
                new SimpleSubscriber<ObjectReturn<LikeUsersResponse>>(StreamingApplication.getInstance2()) {
                    @Override
                    public void onNext(ObjectReturn<LikeUsersResponse> response) {
                        super.onNext(response);
                        // A null response or a missing return object both fall to the empty branch
                        // below.
                        LikeUsersResponse likeInfoResponse = (response == null) ? null : response.getReturnObject(LikeUsersResponse.class);
                        if (likeInfoResponse != null
                                && likeInfoResponse.list != null
                                && !likeInfoResponse.list.isEmpty()) {
                            List<UserCard> users = new ArrayList<>();
                            for (LikeInfo info : likeInfoResponse.list) {
                                users.add(info.getUserCard());
                            }
                            adapter.setUsers(users, init);
                            // The next offset is taken from the server rather than counted
                            // locally, so it stays valid whatever the server's paging scheme is.
                            nextOffset = likeInfoResponse.offset;

                            showListView();
                            getRefreshRootLayout().setVisibility(View.VISIBLE);
                            getRefreshLayout().setEnableLoadMore(true);
                            // Pull-to-refresh stays off; a new like reaches this list through
                            // MomentLikedEvent instead.
                            getRefreshLayout().setEnableRefresh(false);
                            setLoadMoreListener(MomentLikeFragment.this);
                        } else {
                            if (init) {
                                showEmptyState();
                            } else {
                                // An empty page while paging means the end of the list, so
                                // load-more is turned off and onLoadMore stops firing.
                                getRefreshLayout().setEnableLoadMore(false);
                            }
                        }
                        // Only a paging call was started by the load-more gesture, so only it has
                        // a load-more animation to end.
                        if (!init) getRefreshLayout().finishLoadMore();
                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger2.error(e);
                        if (!init) getRefreshLayout().finishLoadMore();

                        // Any failure, on a first or later page, replaces the list with the empty
                        // view and the no-like tip. Exceptions from setting the tip are ignored so
                        // the callback cannot crash.
                        showEmptyView();
                        try {
                            getEmptyTipsText().setText(BaseApplication.getAppContext().getResources().getString(R.string.tip_for_no_like));
                        } catch (Exception e1) {
                        }
                    }
                });
    }

    /**
     * Besides the empty view, hides the refresh layout and disables load-more; the tip and image
     * are set only when the empty panel and tip text exist.
     */
    private void showEmptyState() {
        showEmptyView();
        if (getEmptyRootPanel() != null
                && getEmptyTipsText() != null) {
            getEmptyTipsText().setText(BaseApplication.getAppContext().getResources().getString(R.string.tip_for_no_like));
            getEmptyTipsLayout().getEmptyImageView().setImageResource(R.drawable.image_empty_common);
        }
        getRefreshRootLayout().setVisibility(View.GONE);
        getRefreshLayout().setEnableLoadMore(false);
    }

    @Override
    protected void initView() {
        getRecyclerView().setPadding(0,0,0,0);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        getRecyclerView().setAdapter(adapter);
        getRefreshLayout().setEnableRefresh(false);
        loadLikes(true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentLikedEvent likedEvent) {
        // Any like reloads from the first page, replacing the current list.
        loadLikes(true);
    }

    @Override
    protected void onInitialize(BaseFragment.PageState state, @Nullable Bundle savedInstanceState) {
        adapter = new UserListAdapter(null);
        adapter.setPageSource("moments_like");
        adapter.setSearchMode(false);
    }

    @Override
    protected void onShow() {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentUnlikedEvent unlikedEvent) {
        // Removes the current user locally with no server call. If that empties the list, the
        // empty view is shown as in showEmptyState, but the image and the load-more setting are
        // left alone.
        adapter.removeUser(UserManager.getUid());
        if (adapter.getItemCount() == 0) {
            showEmptyView();
            if (getEmptyRootPanel() != null
                    && getEmptyTipsText() != null) {
                getEmptyTipsText().setText(BaseApplication.getAppContext().getResources().getString(R.string.tip_for_no_like));
            }
            getRefreshRootLayout().setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LongFlagsHolder authEvent) {
        // adapter is null before onInitialize, and getView is null when no view exists; events
        // with flagA false are ignored. The event's time field is passed as the user id to
        // refresh.
        if (adapter != null && getView() != null && authEvent.flagA) {
            adapter.refreshUser(authEvent.time,
                    PersonalInfoHandler.isFollowing(authEvent.time));
        }
    }

    /**
     * Must be called before initView; otherwise loadLikes returns early and the list stays empty.
     */
    public void setMoment(UserMoment moment) {
        this.moment = moment;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadLikes(false);
    }

}
