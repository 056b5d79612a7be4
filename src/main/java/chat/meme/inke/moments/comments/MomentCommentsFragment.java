/*
 * Paged list of the comments on one moment, shown inside CommentsPanel. setMomentIds,
 * setAllowReply and setTopMargin must be called before the fragment initializes: onInitialize
 * builds the adapter from momentUid and initView reads allowReply and starts the first load. Each
 * page asks for 20 comments after a cursor. The first page replaces the list; later pages,
 * triggered by load-more, append to it. Request subscriptions are collected and released when the
 * view is destroyed.
 */
package chat.meme.inke.moments.comments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import api.InkeApi;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.BaseRefreshListFragment;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.moments.model.GetCommentsParams;
import chat.meme.inke.moments.model.UserCommentsResponse;
import chat.meme.inke.network.SimpleSubscriber;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import logging.Logger2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import events.CommentsRefreshEvent;
import events.CommentAddedEvent;

import rx.subscriptions.CompositeSubscription;

public class MomentCommentsFragment extends BaseRefreshListFragment implements OnLoadMoreListener {

    private UserCommentsAdapter adapter;
    private final CompositeSubscription loadSubscriptions = new CompositeSubscription();
    /**
     * −1 means unset. loadComments does nothing until both ids are set.
     */
    private long momentUid = -1;
    private long momentId = -1;
    private boolean allowReply;
    /**
     * −1 keeps the empty-tips layout's own top margin. Any other value overrides it.
     */
    private int topMargin = -1;

    private void loadComments(boolean needClear) {
        if (momentUid == -1 || momentId == -1) {
            return;
        }
        // −1 asks for the first page. Otherwise the adapter's last comment id is the cursor for
        // the next page.
        long cursorAt = needClear ? -1 : adapter.getLastCommentId();
        // Every load's subscription is kept, so all of them are unsubscribed when the view is
        // destroyed.
        loadSubscriptions.add(
                InkeApi.getInstance().getComments2(new GetCommentsParams(momentId, cursorAt, 20), new SimpleSubscriber<ObjectReturn<UserCommentsResponse>>(StreamingApplication.getInstance2()) {
                    @Override
                    public void onNext(ObjectReturn<UserCommentsResponse> responseObjectReturn) {
                        super.onNext(responseObjectReturn);
                        // The response may arrive after the fragment lost its context, so the
                        // views are not touched then.
                        if (getContext() == null || isDetached()) {
                            return;
                        }
                        UserCommentsResponse userCommentsResponse = null;
                        if (responseObjectReturn != null) {
                            userCommentsResponse = responseObjectReturn.getReturnObject(UserCommentsResponse.class);
                        }
                        // An empty first page shows the empty state. An empty later page means the
                        // end, so load-more is switched off.
                        if (userCommentsResponse == null || userCommentsResponse.list == null || userCommentsResponse.list.isEmpty()) {
                            if (needClear) {
                                showEmptyComments();
                            } else {
                                getRefreshLayout().setEnableLoadMore(false);
                            }
                        } else {
                            adapter.updateComments(momentId, userCommentsResponse.list, needClear);
                            showListView();
                            getRefreshLayout().setEnableLoadMore(true);
                            // Pull-to-refresh stays off. Paging works only through load-more, with
                            // this fragment as the listener.
                            getRefreshLayout().setEnableRefresh(false);
                            getRefreshRootLayout().setVisibility(View.VISIBLE);
                            setLoadMoreListener(MomentCommentsFragment.this);
                        }
                        // Only append loads started the load-more animation, so only they finish
                        // it.
                        if (!needClear) {
                            getRefreshLayout().finishLoadMore();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger2.error(e);
                        if (getContext() == null || isDetached()) {
                            return;
                        }
                        // A failed first page shows the empty state rather than an error. A failed
                        // later page just ends the load-more animation.
                        if (needClear) {
                            showEmptyComments();
                        } else {
                            getRefreshLayout().finishLoadMore();
                        }
                    }
                }));
    }

    private void showEmptyComments() {
        showEmptyView();
        if (getEmptyRootPanel() != null && getEmptyTipsText() != null) {
            if (topMargin != -1) {
                ((ViewGroup.MarginLayoutParams) getEmptyTipsLayout().getLayoutParams()).topMargin = topMargin;
            }
            getEmptyTipsLayout().getEmptyImageView().setImageResource(R.drawable.image_empty_common);
            getEmptyTipsText().setText(BaseApplication.getAppContext().getResources().getString(R.string.tip_for_no_comment));
        }
        if (getRefreshRootLayout() != null) {
            getRefreshRootLayout().setVisibility(View.GONE);
        }
        if (getRefreshLayout() != null) {
            getRefreshLayout().setEnableLoadMore(false);
        }
    }

    /**
     * Must be called before the fragment is added, since onInitialize reads momentUid and
     * loadComments reads both ids.
     */
    public void setMomentIds(long momentUid, long momentId) {
        this.momentUid = momentUid;
        this.momentId = momentId;
    }

    @Override
    protected void initView() {
        getRecyclerView().setPadding(0, 0, 0, 0);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        adapter.setTinted(allowReply);
        getRecyclerView().setAdapter(adapter);
        getRefreshLayout().setEnableRefresh(false);
        loadComments(true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unsubscribes all pending loads so their callbacks do not touch destroyed views.
        loadSubscriptions.clear();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentsRefreshEvent event) {
        showEmptyComments();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentAddedEvent event) {
        reloadComments(true);
    }

    public void reloadComments(boolean needClear) {
        loadComments(needClear);
    }

    public void setTopMargin(int topMargin) {
        this.topMargin = topMargin;
    }

    public void setAllowReply(boolean allowReply) {
        this.allowReply = allowReply;
    }

    @Override
    protected void onInitialize(BaseFragment.PageState state, @Nullable Bundle savedInstance) {
        adapter = new UserCommentsAdapter(momentUid);
    }

    @Override
    protected void onShow() {
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        loadComments(false);
    }
}
