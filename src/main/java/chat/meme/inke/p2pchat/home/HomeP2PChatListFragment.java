/*
 * Shows the one-to-one chat user list in a two-column grid under a pull-to-refresh layout, loading
 * 20 users per request. Pull-down refresh, load-more, resume, unhide and refreshData all lead to
 * loadChatList, which subscribes to the request and applies the result on the main thread. The
 * refreshing flag decides whether a response replaces the adapter's data or is appended, and which
 * loading indicator is stopped. page holds the offset sent with the next request. initView must
 * set the view fields before onViewCreated configures them.
 */
package chat.meme.inke.p2pchat.home;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.fragment.FeedSubFragment;
import chat.meme.inke.groupchat.ui.DividerHotItemDecoration;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseWrapper;
import chat.meme.inke.p2pchat.model.P2PChatInfoResponse;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import app.scheduler.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import logging.Logger2;

import rx.Subscription;
import rx.functions.Action1;

public class HomeP2PChatListFragment extends FeedSubFragment implements OnRefreshListener, OnLoadMoreListener {
    private LinearLayout emptyView;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    /**
     * Offset of the next request, not a page number. It is reset to 0 on refresh and raised by 20
     * after each non-empty response.
     */
    private int page = 0;
    /**
     * The latest request. Both callbacks check it so that results arriving after onDestroy has
     * unsubscribed it are dropped.
     */
    private Subscription subscription;
    HomeP2PChatAdapter adapter = null;
    private DividerHotItemDecoration divider;
    /**
     * True for a refresh that replaces the list, false for a load-more that appends to it.
     */
    private boolean refreshing = true;
    String title;

    public static FeedSubFragment newInstance(String title) {
        HomeP2PChatListFragment fragment = new HomeP2PChatListFragment();
        fragment.setTitle(title);
        return fragment;
    }

    /**
     * 停止刷新
     */
    private void finishLoading(boolean more) {
        // more selects which indicator to stop: the load-more one for appended pages, the
        // pull-down refresh otherwise.
        if (refreshLayout != null) {
            if (more) {
                refreshLayout.finishLoadMore();
            } else {
                refreshLayout.finishRefresh();
            }
        }
    }

    @Override
    protected void initView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.swipe_refresh_view);
        recyclerView = rootView.findViewById(R.id.radio_recycler_view);
        emptyView = rootView.findViewById(R.id.layout_empty_state);
    }

    @Override
    public void onRefresh2() {
        // Reloads only while refreshing is already set. After a load-more has cleared the flag,
        // this call does nothing.
        if (refreshing) {
            refreshing = true;
            page = 0;
            loadChatList();
        }
    }

    @Override
    public void onLoadMore2() {
        super.onLoadMore2();
        refreshList(recyclerView, refreshLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing marks the subscription, and both callbacks check that mark before touching
        // views.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible again starts a fresh refresh.
        if (!hidden) {
            refreshData();
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout1) {
        // page is left as it is, so the request continues from the current offset.
        refreshing = false;
        loadChatList();

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        refreshing = true;
        page = 0;
        loadChatList();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The inherited needLoad flag picks a direct reload; otherwise refreshData goes through
        // the layout's auto refresh.
        if (needLoad) {
            onRefresh2();
        } else {
            refreshData();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // Both the pull-down refresh and load-more call back into this fragment.
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setDragRate(1.0f);

        // Falls back to the application context if the inherited context2 is not set yet. The
        // adapter is also built with this context.
        if (context2 == null) {
            context2 = BaseApplication.getAppContext();
        }

        // Two columns, matching the adapter's banner span of 2, so a banner fills a whole row.
        recyclerView.setLayoutManager(new GridLayoutManager(context2, 2));

        divider = new DividerHotItemDecoration(getContext());
        divider.setDivider(getContext().getResources().getDrawable(R.drawable.bg_home_hot_divider));
        recyclerView.addItemDecoration(divider);

        adapter = new HomeP2PChatAdapter(context2, 2);

        recyclerView.setAdapter(adapter);
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Resets to a first-page refresh. autoRefresh starts the refresh animation, and
        // SmartRefreshLayout then calls onRefresh, which loads the list.
        refreshing = true;
        page = 0;
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    //===================================================网络请求========================================================


    /**
     * 加载分类列表
     */
    private void loadChatList() {
        // Requests 20 users from offset page off the main thread, then handles the result on the
        // main thread.
        subscription = ConfigClient.getInstance().live1v1RoomList(page, 20)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResponseWrapper<P2PChatInfoResponse>>() {
                       @Override
                       public void call(ResponseWrapper<P2PChatInfoResponse> responseWrapper) {

                           // A null or unsubscribed subscription means the fragment was destroyed,
                           // so the result is dropped.
                           if (subscription == null || subscription.isUnsubscribed()) {
                               Logger2.debug("HomeP2PChatListFragment" + " " + "已销毁");
                               return;
                           }
                           // The indicator is stopped before any early return, so it does not keep
                           // spinning when the response is null.
                           finishLoading(!refreshing);

                           if (responseWrapper == null) {
                               return;
                           }

                           P2PChatInfoResponse response = responseWrapper.getData();

                           if (response == null || context2 == null) {
                               return;
                           }

                           if (adapter == null) {
                               return;
                           }

                           // An empty page during a refresh replaces the list with the empty view.
                           // An empty load-more page keeps the list visible.
                           if ((response.chatList == null || response.chatList.isEmpty()) && refreshing) { //没有直播且在刷新状态下
                               emptyView.setVisibility(View.VISIBLE);
                               refreshLayout.setVisibility(View.GONE);
                           } else {
                               emptyView.setVisibility(View.GONE);
                               refreshLayout.setVisibility(View.VISIBLE);

                               // On refresh the adapter is cleared and the offset reset, then
                               // advanced by 20 if users came back. For example, after a first
                               // page of 20 users page is 20, and the next load-more asks from
                               // offset 20.
                               if (refreshing) {
                                   // 替换数据
                                   adapter.clearData();
                                   page = 0;
                               }
                               if (!response.chatList.isEmpty()) {
                                   page += 20;
                               }
                               if (refreshing) {
                                   adapter.setData(response.chatList, response.bannerList, response.bannerPosition);
                               } else {
                                   adapter.appendChats(response.chatList);
                               }
                           }

                       }
                   }, new Action1<Throwable>() {
                       @Override
                       public void call(Throwable throwable) {
                           // Errors only stop the indicator; the list and page stay as they were.
                           if (subscription == null || subscription.isUnsubscribed()) {
                               Logger2.debug("HomeP2PChatListFragment" + " " + "已销毁");
                               return;
                           }
                           finishLoading(!refreshing);
                       }
                   }
                );
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_p2p_chat_view;
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
