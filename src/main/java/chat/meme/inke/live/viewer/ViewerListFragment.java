/*
 * Shows a stream's viewers as a page-by-page list with pull-to-refresh and load-more, and reports
 * the total viewer count to a parent panel. The fragment asks its loader for 50 rows at a time
 * starting at offset; the loader fills a list it shares with the adapter, then calls back with
 * success or failure, and the fragment notifies the adapter and moves offset to the row count. In
 * party mode a party adapter is used, and invite and guest state comes from an activity-scoped
 * chat room view model through two LiveData observers. setPartyRoom and setItemClickInterceptor
 * must be called before the view is created, because the adapter is built once there.
 */
package chat.meme.inke.live.viewer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import agent.AgentManager;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.adapter.UserItemClickInterceptor;
import chat.meme.inke.groupchat.model.ChatRoomVM;
import chat.meme.inke.live.panel.CaAPanel;
import chat.meme.inke.live.viewer.model.UserInfoInterface;
import chat.meme.inke.party.cast.OnPartyListener;
import chat.meme.inke.party.cast.model.PartyInviteParams;
import chat.meme.inke.party.live.model.PartyLiveRoomData;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.DividerDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 观众菜单列表
 */

public class ViewerListFragment extends Fragment implements ViewerConstract.IViewer<UserInfoInterface>, OnLoadMoreListener, OnRefreshListener, View.OnClickListener {

    private View emptyView;
    private RecyclerView recyclerView;
    private ViewerListAdapter viewerAdapter;

    private LinearLayoutManager layoutManager;
    private SmartRefreshLayout refreshLayout;
    /**
     * Row count at the end of the last success, used to find where a later page's rows begin.
     */
    private int loadedCount;
    private ViewerListLoader viewerListLoader = new ViewerListLoader(this);
    private long streamId;
    private boolean refreshEnabled;
    /**
     * offset is the start index for the next request; zero means the next result replaces the
     * list. roomType is only read by isPartyMode.
     */
    private int offset = 0, roomType;
    private UserItemClickInterceptor itemClickInterceptor;
    private AgentManager agentChecker;
    private CaAPanel panel;
    private boolean isViewReady;
    //派对相关
    private boolean partyMode;
    private PartyCastViewerListAdapter partyAdapter;
    private PartyLiveRoomData roomData;
    /**
     * Usually the same list object the view model holds, so adding to it changes the view model's
     * value in place.
     */
    private List<Long> invitedUids;
    private PartyCastInvitePresenter invitePresenter;
    private ChatRoomVM chatRoomVm;
    private Observer<PartyLiveRoomData> roomDataObserver;
    private Observer<List<Long>> invitedUidsObserver;
    /**
     * Answers invite and guest questions for party rows and sends invites through the presenter;
     * it reads and writes the room data and invited ids kept by this fragment.
     */
    private OnPartyListener partyListener = new OnPartyListener() {
        // Does nothing when the presenter does not exist, which is the case outside party mode.
        public void doSendInvite(long toUid, int mtype, Map<String, Object> msg, final int position) {
            if (invitePresenter != null) {
                PartyInviteParams params = new PartyInviteParams();
                params.toUid = toUid;
                params.mtype = mtype;
                params.msg = msg;
                invitePresenter.sendInvite(params, new PartyCastInvitePresenter.OnP2pPresenterListener() {
                    public void onCallBack(boolean isSuccess) {
                        if (isSuccess) {
                            // Only a successful send marks the user as invited and redraws the
                            // row; a failed send leaves the button as it was.
                            inviteParty(toUid);
                            StreamingApplication.getInstance2().getAppExecutors().mainThread().execute(() -> notifyItemAt(position));
                        }
                    }

                    private void notifyItemAt(int position) {
                        currentAdapter().notifyItemChanged(position);
                    }
                });
            }
        }

        // An empty or missing list means nobody has been invited yet.
        public boolean isPartyInvited(long toUid) {
            if (invitedUids == null || invitedUids.isEmpty()) {
                return false;
            }
            return invitedUids.contains(toUid);
        }

        // Without a view model the id is not recorded, so the row would still show the invite
        // state.
        public void inviteParty(long toUid) {
            if (chatRoomVm == null) {
                return;
            }
            // Covers a null list value so the add below cannot throw.
            if (invitedUids == null) {
                invitedUids = new ArrayList<Long>();
            }
            // Duplicates are not checked; the same id can be added again, and contains still
            // answers true.
            invitedUids.add(Long.valueOf(toUid));
            // The same list is passed back to the view model on the main thread so its other
            // observers, including this fragment, are told of the change.
            StreamingApplication.getInstance2().getAppExecutors().mainThread().execute(() -> syncJoinUserIds());
        }

        private void syncJoinUserIds() {
            chatRoomVm.setJoinUserIds(invitedUids);
        }

        // A user counts as a guest when their uid is a key in the room data map; missing or empty
        // room data means no guests.
        public boolean isPartyGuest(long uid) {
            if (roomData == null || roomData.uidToRoomData == null) {
                return false;
            }
            if (roomData.uidToRoomData.isEmpty()) {
                return false;
            }
            return roomData.uidToRoomData.containsKey(uid);
        }
    };


    /**
     * The stream id is passed in the arguments bundle so that onCreate can read it back.
     */
    public static ViewerListFragment newInstance(long streamId) {
        Bundle args = new Bundle();
        args.putLong("stream_id", streamId);
        ViewerListFragment fragment = new ViewerListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The count panel is taken only when the parent fragment is that panel type; otherwise view
     * counts are dropped.
     */
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof CaAPanel) {
            panel = (CaAPanel) getParentFragment();
        }
    }

    /**
     * Builds the adapter for the current mode on the loader's own list; in party mode the invite
     * presenter is built too, tied to this fragment's lifecycle.
     */
    private void createAdapters() {
        if (isPartyMode()) {
            invitePresenter = new PartyCastInvitePresenter(getLifecycle());
            partyAdapter = new PartyCastViewerListAdapter(viewerListLoader.getViewers(), itemClickInterceptor, partyListener);
        } else {
            viewerAdapter = new ViewerListAdapter(viewerListLoader.getViewers(), itemClickInterceptor);
        }
    }

    /**
     * Observers are tied to the activity's lifecycle, so onDestroyView removes them by hand to
     * avoid notifying a dead view.
     */
    private void observeChatRoom() {
        roomDataObserver = this::onRoomDataChanged;
        invitedUidsObserver = this::onInvitedUidsChanged;
        chatRoomVm = new ViewModelProvider(getActivity()).get(ChatRoomVM.class);
        chatRoomVm.getPartyLiveRoomData().observe(getActivity(), roomDataObserver);
        chatRoomVm.getJoinUserIds().observe(getActivity(), invitedUidsObserver);
        // The current values are read at once so the first bind shows the right state before any
        // change arrives.
        roomData = chatRoomVm.getPartyLiveRoomData().getValue();
        invitedUids = chatRoomVm.getJoinUserIds().getValue();
        // When the view model has no list yet, a new empty one is given to it so both sides hold
        // the same list.
        if (invitedUids == null) {
            invitedUids = new ArrayList<>();
            chatRoomVm.setJoinUserIds(invitedUids);
        }
    }

    /**
     * Room data changes can move any user in or out of the guest state, so every row is redrawn.
     */
    private void onRoomDataChanged(PartyLiveRoomData data) {
        this.roomData = data;
        if (currentAdapter() != null) {
            currentAdapter().notifyDataSetChanged();
        }
    }

    private void onInvitedUidsChanged(List<Long> data) {
        this.invitedUids = data;
        if (currentAdapter() != null) {
            currentAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Returns null when the adapter for the current mode has not been built; callers check for
     * null where that can happen.
     */
    private RecyclerView.Adapter currentAdapter() {
        if (isPartyMode()) {
            return partyAdapter;
        }
        return viewerAdapter;
    }

    /**
     * isViewReady is cleared so visibility changes and refreshIfReady no longer load into a view
     * that is gone.
     */
    public void onDestroyView() {
        super.onDestroyView();
        isViewReady = false;
        if (chatRoomVm != null && roomDataObserver != null) {
            chatRoomVm.getPartyLiveRoomData().removeObserver(roomDataObserver);
        }
        if (chatRoomVm != null && invitedUidsObserver != null) {
            chatRoomVm.getJoinUserIds().removeObserver(invitedUidsObserver);
        }
    }

    /**
     * Without arguments the stream id stays 0 unless setStreamId is called.
     */
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            streamId = args.getLong("stream_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_refreshable_list_layout, container, false);
    }

    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.common_swipe_refresh_view);
        emptyView = view.findViewById(R.id.common_empty_view);
        recyclerView = view.findViewById(R.id.common_recycler_view);

        // Load-more starts off and is turned on only after the first successful page.
        refreshLayout.setEnableRefresh(refreshEnabled);
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);

        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);

        // Must run before createAdapters so the party listener has room data and invited ids by
        // the first bind.
        if (isPartyMode()) {
            observeChatRoom();
        }
        createAdapters();
        // The adapter is chosen once here; changing party mode later would make currentAdapter
        // point at the adapter that was never built.
        recyclerView.setAdapter(currentAdapter());
        DividerDecoration dividerDecoration = DividerDecoration.newBuilder(getContext()).setLeftPaddingDp(15).setColor(getResources().getColor(R.color.background_color_component_2)).setSizeDp(1).setDrawLastDivider(false).setDrawFirstDivider(true).build();
        recyclerView.addItemDecoration(dividerDecoration);

        // When pull-to-refresh is off, the refresh layout is enabled only while the last row is
        // visible, so load-more can start there.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!refreshEnabled) {
                    // For example, with 50 rows the layout is enabled once position 49 comes into
                    // view and disabled again when the user scrolls back up.
                    if (layoutManager.findLastVisibleItemPosition() == currentAdapter().getItemCount() - 1) {
                        if (!refreshLayout.isEnabled()) {
                            refreshLayout.setEnabled(true);
                        }
                    } else if (refreshLayout.isEnabled()) {
                        refreshLayout.setEnabled(false);
                    }
                }
            }
        });
        emptyView.setOnClickListener(this);
        isViewReady = true;
        // The first load runs only when the page is visible; otherwise setUserVisibleHint starts
        // it later.
        if (getUserVisibleHint()) {
            loadViewers();
        }
    }

    public void onLoadMore(RefreshLayout refreshLayout) {
        loadViewers();
    }

    public void onRefresh(RefreshLayout refreshLayout) {
        refreshFromStart();
    }

    /**
     * Setting offset to zero makes the next result replace the list, and load-more stays off until
     * that result arrives.
     */
    private void refreshFromStart() {
        offset = 0;
        refreshLayout.setEnableLoadMore(false);
        loadViewers();
    }

    /**
     * Each time the page becomes visible after its view exists, the list is reloaded from the
     * start.
     */
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isViewReady) {
            refreshFromStart();
        }
    }

    /**
     * Public entry for reloading from the start; it is ignored until the fragment is attached and
     * its view exists.
     */
    public void refreshIfReady() {
        if (isAdded() && !isDetached() && isViewReady) {
            refreshFromStart();
        }
    }

    /**
     * Party mode needs both the party flag and room type 8.
     */
    private boolean isPartyMode() {
        return this.partyMode && (this.roomType == 8 || this.roomType == 8);
    }

    /**
     * Must be called before the view is created, because the adapter and the view model observers
     * are chosen there.
     */
    public void setPartyRoom(boolean isPartyMode, int roomType) {
        this.partyMode = isPartyMode;
        this.roomType = roomType;
    }

    /**
     * The loader reads the start index back through getItemOffset.
     */
    private void loadViewers() {
        viewerListLoader.loadViewers(streamId);
    }

    private void setEmptyVisible(boolean isEmpty) {
        emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Read by the loader both when it builds a request and when it decides whether a response
     * replaces the list.
     */
    public int getItemOffset() {
        return offset;
    }

    /**
     * The loader has already added the rows to the shared list, so the adapter's count is the new
     * total.
     */
    @Override
    public void onBusinessSuccess(List<UserInfoInterface> data) {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        refreshLayout.setEnableLoadMore(true);
        if (currentAdapter() != null) {
            // The loader cleared the list for this result, so loadedCount restarts at the new size
            // and the empty view is updated.
            if (offset == 0) {
                loadedCount = currentAdapter().getItemCount();
                updateEmptyState();
                currentAdapter().notifyDataSetChanged();
            } else {
                // On a later page the values are derived from the counts. For example, loadedCount
                // 50 with 100 rows now gives items 50 inserted at 50.
                int newSize = currentAdapter().getItemCount();
                int oldSize = loadedCount;
                loadedCount = newSize;
                int items = newSize - oldSize;
                currentAdapter().notifyItemRangeInserted(oldSize, items);
            }
            // The next page starts after every row held; for example, after two pages of 50 the
            // next request asks from offset 100.
            offset = currentAdapter().getItemCount();
        }
    }

    /**
     * Failures on later pages leave the list and the empty state unchanged.
     */
    @Override
    public void onBusinessFailed(String msg) {
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        // On a failed first load, load-more stays on only if earlier rows are still shown.
        if (offset <= 0) {
            updateEmptyState();
            refreshLayout.setEnableLoadMore(loadedCount > 0);
        }
    }

    /**
     * Hides the list and shows the tappable empty view when no rows are held, and shows the list
     * otherwise.
     */
    private void updateEmptyState() {
        boolean isEmpty = currentAdapter().getItemCount() <= 0;
        setEmptyVisible(isEmpty);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Without an agent checker nobody is reported as an agent.
     */
    public boolean isAgent(long uid) {
        if (agentChecker != null) {
            return agentChecker.isAgent(uid);
        }
        return false;
    }

    public void onClick(View v) {
        if (v.getId() == R.id.common_empty_view) {
            refreshFromStart();
        }
    }

    /**
     * Count updates are dropped once the fragment is detached, so none reach a panel that may be
     * gone.
     */
    @Override
    public void onViewCountGot(int viewCount) {
        if (getContext() == null) {
            return;
        }
        if (panel != null && panel.getCountLiveData() != null) {
            panel.getCountLiveData().setValue(viewCount);
        }
    }

    public void setAgentChecker(AgentManager agentChecker2) {
        agentChecker = agentChecker2;
    }

    public void setStreamId(long streamId2) {
        streamId = streamId2;
    }

    /**
     * Must be set before the view is created; the adapters keep the value they were built with.
     */
    public void setItemClickInterceptor(UserItemClickInterceptor interceptor) {
        itemClickInterceptor = interceptor;
    }
}
