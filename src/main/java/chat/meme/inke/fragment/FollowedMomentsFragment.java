/*
 * Shows a scrollable list of user moments, either the followed-users timeline or all moments
 * depending on the "moment_is_follow" argument, and auto-plays muted, looping video previews in
 * the rows on screen. SmartRefreshLayout pulls call onRefresh or onLoadMore, which ask
 * MomentPresenter for a page keyed by timeOffset. The presenter answers through the IViewCallBack
 * methods, which fill UserMomentsAdapter and end the loading animation. The VideoAutoPreview field
 * picks the row to play and drives one shared Player and SurfaceView. EventBus events and
 * publish-manager callbacks patch single rows or trigger a refresh; onCreate registers both
 * listeners and onDestroy removes them.
 */
package chat.meme.inke.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.click.ThrottledClickListener;
import app.model.LongFlagsHolder;
import app.model.StubI;
import app.pip.util.PipManager;
import app.tourist.TouristManager;
import app.util2.DisplayUtil;
import app.videopreview.util.VideoAutoPreviewHelper2;
import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.moments.model.MomentsRequestParams;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.moments.model.UserMomentsResponse;
import chat.meme.inke.moments.presenter.IMomentPresenter;
import chat.meme.inke.moments.presenter.MomentPresenter;
import chat.meme.inke.moments.publish.MomentsPublicProgressView;
import chat.meme.inke.moments.publish.MomentsPublishManager;
import chat.meme.inke.moments.video_photo.VideoAutoPreview;
import chat.meme.inke.moments.video_photo.presenter.OnMomentAdapterListener;
import chat.meme.inke.moments.view.UserMomentView;
import chat.meme.inke.moments.view.UserMomentsAdapter;
import chat.meme.inke.player.Player;
import chat.meme.inke.utils.AnalyticsTracker;

import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.ui.DividerDecoration;
import com.fenvonor.meme.common.ui.fragment.LazyFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import logging.Logger2;

import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import events.MomentCountEvent;
import events.MomentDeleteEvent;
import events.MomentLikedEvent;
import events.MomentPhotoEvent;
import events.MomentPublishEvent;
import events.MomentUnlikedEvent;
import events.ReplayVideoEvent;

public class FollowedMomentsFragment extends LazyFragment implements OnRefreshListener, OnLoadMoreListener,
        MomentsPublishManager.MomentsPublishListener, IMomentPresenter.IViewCallBack {

    /**
     * When scrolling settles to idle, the fully visible rows are re-marked so their holders get
     * playback enabled again.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                markVisibleHolders(recyclerView);
            }
        }
    };

    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    private UserMomentsAdapter adapter;
    private LinearLayoutManager layoutManager;
    private View emptyView;
    private MomentsPublicProgressView publishTaskView;
    private View userTaskContainer;
    private MeMeDraweeView userTaskWebp;

    /**
     * Paging cursor: set to -1 in onCreate and on every pull-to-refresh so the first page is asked
     * for, then replaced by response.offset after each non-empty response and sent with the next
     * load-more.
     */
    private long timeOffset;
    private int pageSize = 10;
    /**
     * Read from the arguments in onViewCreated; it picks the timeline or all-moments request and
     * hides the detail button on the follow tab.
     */
    private boolean isFollowTab = false;
    /**
     * When true, the next onRefresh2 starts the refresh with no delay instead of 300 ms;
     * onRefresh2 clears it after one use.
     */
    private boolean refreshImmediately;
    /**
     * Set by onActivityResult for request codes 4 and 999 and cleared in onPause; while set,
     * onResume does not schedule a play check, because onActivityResult has already decided how
     * playback resumes.
     */
    private boolean resultPending = false;
    private final ReentrantLock listLock = new ReentrantLock();
    /**
     * Recorded in onPause when the player state is 3 or 4; onActivityResult for code 4 uses it to
     * decide whether to seek and reschedule playback.
     */
    private boolean wasPlayingOnPause;

    /**
     * Gets this fragment as its view callback in onViewCreated; onRefresh and onLoadMore recreate
     * it if it is null.
     */
    MomentPresenter presenter = new MomentPresenter();
    /**
     * Acts only while the fragment is visible and the adapter exists, and only on completely
     * visible rows; for example firstPos 2 and lastPos 4 notify rows 2 to 4 and enable playback on
     * those three holders. When no row is fully visible the manager returns -1 and nothing
     * happens. If a holder is not a UserMomentHolder the cast throws and the loop stops at that
     * row.
     */
    private void markVisibleHolders(RecyclerView recyclerView) {
        if (!isVisible()) {
            return;
        }
        if (adapter == null || layoutManager == null) {
            return;
        }
        int firstPos = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastPos = layoutManager.findLastCompletelyVisibleItemPosition();
        if (firstPos == -1 || lastPos == -1) {
            return;
        }
        adapter.notifyItemsChanged(firstPos, lastPos);
        for (int i = firstPos; i <= lastPos; i++) {
            try {
                UserMomentsAdapter.UserMomentHolder holder = (UserMomentsAdapter.UserMomentHolder) recyclerView.findViewHolderForAdapterPosition(i);
                if (holder != null) {
                    holder.setPlaybackEnabled(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }


    /**
     * Moves the first moment whose isTop is true to index 0 and keeps the others in order, so [A,
     * B, T, C] becomes [T, A, B, C]. The break after remove is needed because continuing a
     * for-each loop after removing from the list would throw ConcurrentModificationException.
     */
    private void moveTopMomentFirst(List<UserMoment> list){
        UserMoment topMoment = null;
        if (list == null || list.isEmpty()){
            return;
        }

        for (UserMoment moment: list){
            if (moment.isTop()){
                topMoment = moment;
                list.remove(moment);
                break;
            }
        }

        if (topMoment != null){
            list.add(0, topMoment);
        }
    }

    /**
     * A load-more finishes with a 100 ms delay; a refresh finishes and scrolls back to the first
     * row, because the list has just been replaced.
     */
    private void finishLoading(boolean isLoadMore){
        if (isLoadMore){
            refreshLayout.finishLoadMore(100);
        }else{
            refreshLayout.finishRefresh();
            recyclerView.scrollToPosition(0);
        }

    }

    /**
     * Reads the url from the COINTASK payload and does nothing when it is null; otherwise it opens
     * the banner activity and logs the click tagged "follow" or "new" by tab.
     */
    private void onUserTaskClick(View view) {
        String url = (String) ControlConfigManager.getInstance().getPayloadValue("COINTASK","url");

        if(url == null){
            return;
        }

        Context context = getContext();

        Intent intent = BannerNotificationActivity.createIntent(context, url);
        context.startActivity(intent);

        AnalyticsTracker.trackBasicEvent("money_active_click", 0L, 0L, "", "", 0L, isFollowTab?"follow":"new");

    }

    /**
     * The flag is stored under "moment_is_follow", the key onViewCreated reads back into
     * isFollowTab.
     */
    public static FollowedMomentsFragment newInstance(boolean isFollowTab) {
        FollowedMomentsFragment f = new FollowedMomentsFragment();

        Bundle args = new Bundle();
        args.putBoolean("moment_is_follow", isFollowTab);
        f.setArguments(args);

        return f;
    }

    /**
     * The empty view and the list are toggled together, so exactly one of them is shown.
     */
    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void showContentView() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Guests leave the entry as laid out. For everyone else it is shown only while COINTASK is
     * open, with a throttled click handler; when closed the click handler is removed as well.
     */
    private void updateUserTaskEntry(){
        if (TouristManager.getInstance().isGuestMode()){
            return;
        }
        boolean enabled = ControlConfigManager.getInstance().isOpen("COINTASK");
        userTaskContainer.setVisibility(enabled? View.VISIBLE:View.GONE);
        if (enabled) {
            ImageLoader.with(userTaskWebp).loadResource(R.drawable.usertask_anmt_gold);
            userTaskContainer.setOnClickListener(new ThrottledClickListener(v -> { onUserTaskClick(v); } ));
        } else {
            userTaskContainer.setOnClickListener(null);
        }
    }

    /**
     * Handled like a finished refresh, so the list scrolls to the top and the empty view replaces
     * it.
     */
    @Override
    public void callBackEmpty() {
        finishLoading(false);
        showEmptyView();
    }

    @Override
    public void callBackStopRefresh(boolean isLoadMore) {
        finishLoading(isLoadMore);
    }

    /**
     * A non-empty page moves the cursor forward; on a refresh the pinned moment is moved first
     * under listLock, and setMoments gets true to replace the list instead of appending. An empty
     * page on load-more keeps the current rows, and on refresh shows the empty view. The loading
     * animation is finished in every case.
     */
    @Override
    public void callBackResponse(UserMomentsResponse response, boolean isLoadMore) {
        if (response != null && response.list != null && response.list.size() > 0) {
            showContentView();
            timeOffset = response.offset;
            if(!isLoadMore){
                try {
                    listLock.lock();
                    moveTopMomentFirst(response.list);
                } finally {
                    listLock.unlock();
                }
            }
            adapter.setMoments(response.list, !isLoadMore);
        } else {
            if (!isLoadMore){
                showEmptyView();
            }
        }
        finishLoading(isLoadMore);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_followed_moments;
    }

    /**
     * Only looks up views; the adapter, listeners and refresh settings are wired later in
     * onViewCreated.
     */
    @Override
    protected void initView(@NonNull View rootView) {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.recycler_view);

        emptyView = rootView.findViewById(R.id.empty_view);

        publishTaskView = rootView.findViewById(R.id.moments_publish_task_view);

        userTaskContainer = rootView.findViewById(R.id.user_task_container);
        userTaskWebp = rootView.findViewById(R.id.user_task_webp);
    }

    /**
     * First load: onRefresh2 calls autoRefresh, which shows the header and invokes onRefresh.
     */
    @Override
    protected void initData() {
        onRefresh2();
    }


    /**
     * Does nothing before initView or for guests on the follow tab. It also returns when the
     * layout state is RefreshState.Refreshing, so a pull already running is not restarted.
     */
    @Override
    public void onRefresh2() {
        if (refreshLayout == null) {
            return;
        }

        if (isFollowTab && TouristManager.getInstance().isGuestMode()) {
            return;
        }

        if (refreshLayout.getState() == com.scwang.smart.refresh.layout.constant.RefreshState.Refreshing) {
            return;
        }
        // The header animation starts after 300 ms unless refreshImmediately asked for no delay;
        // SmartRefreshLayout then calls onRefresh.
        refreshLayout.autoRefresh(refreshImmediately ? 0 : 300);
        refreshImmediately = false;
    }

    /**
     * Request code 4 with data resumes the preview only when the returned "video_path" equals the
     * current stream and the row is not a locked moment showing its message. A player in state 3
     * or 21 plays at once; otherwise, if video was playing at onPause, playback is rescheduled
     * from "position_key". Request code 999 restarts the preview check and then refreshes the
     * list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 4 && data != null) {
            resultPending = true;
            if ( currentHolder == null) {
                return;
            }
            if (!TextUtils.equals(videoPreview.streamUrl, data.getStringExtra("video_path")) || (currentHolder.isLockedMoment() && currentHolder.isVideoMessageShown())) {
                return;
            }
            long position = data.getLongExtra("position_key", 0);
            if(videoPreview.player.getState() == 3 || videoPreview.player.getState() == 21){
                videoPreview.player.play();
            }else if(wasPlayingOnPause){
                videoPreview.seekPosition = position;
                videoPreview.schedulePlayCheck();
            }
        }else if(requestCode == 999){
            resultPending = true;
            if (videoPreview != null) {
                videoPreview.resetPlayback();
                videoPreview.cancelPlayCheck();
                videoPreview.schedulePlayCheck();
            }
            // 无论如何刷新dynamic页
            onRefresh2();
        }
    }


    /**
     * The cursor starts at -1 for the first page; both listeners registered here are removed in
     * onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        timeOffset = -1;
        EventBus.getDefault().register(this);
        MomentsPublishManager.getInstance().addListener(this);
    }


    /**
     * Releases the preview player once the fragment itself is gone, not merely its view.
     */
    @Override
    public void onDestroy() {
        if (adapter != null) {
            videoPreview.release();
        }
        EventBus.getDefault().unregister(this);
        MomentsPublishManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Detaches the adapter observer and scroll listener because the view, and with it the
     * RecyclerView, can be recreated while the fragment lives on.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (adapter != null) {
            videoPreview.unregisterAdapterObserver(adapter);
        }

        if (recyclerView != null && scrollListener != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
    }

    /**
     * If the removed moment's video is the one previewing, playback is reset and any pending play
     * check is cancelled so the player does not keep a stream for a row that no longer exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentDeleteEvent momentDeleteEvent) {
        if (adapter.removeMoment(momentDeleteEvent.momentId)) {
            if (TextUtils.equals(momentDeleteEvent.videoPath, videoPreview.streamUrl)) {
                videoPreview.resetPlayback();
                videoPreview.cancelPlayCheck();
            }
        }
    }

    /**
     * Rebinds every row, since the event does not say which moment is affected.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUserResult(LongFlagsHolder holder) {
        if (adapter == null) {
            return;
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Applies the new access flag and level to the matching moment row.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentCountEvent momentCountEvent) {
        if (adapter == null || momentCountEvent == null) {
            return;
        }

        adapter.updateAccess(momentCountEvent.momentId, momentCountEvent.allowed, momentCountEvent.level);
    }

    /**
     * The like count of the matching moment is raised by the adapter; the unlike handler below
     * lowers it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentLikedEvent momentLikedEvent) {
        if (adapter == null) {
            return;
        }

        adapter.increaseLikeCount(momentLikedEvent.momentId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentUnlikedEvent momentUnlikedEvent) {
        if (adapter == null) {
            return;
        }

        adapter.decreaseLikeCount(momentUnlikedEvent.momentId);
    }

    /**
     * For a locked moment, once the player is in state 4 and progress reaches 5000, playback
     * pauses and the holder shows its own preview instead.
     */
    private Player.OnProgressChangeListener progressListener = new Player.OnProgressChangeListener() {
        @Override
        public void onProgressChanged(long progress) {
            if (videoPreview.player.getState() == 4 && currentHolder.isLockedMoment()){
                if (progress >= 5000){
                    videoPreview.pausePlayer();
                    currentHolder.startVideoPreview();
                }
            }
        }
    };


    /**
     * Holder of the row being previewed; set in startPreview and read by the progress listener and
     * onActivityResult.
     */
    private UserMomentsAdapter.UserMomentHolder currentHolder;
    /**
     * Rows are refused for preview when the holder is null, picture-in-picture is active, or the
     * holder's enablePreview returns false.
     */
    private VideoAutoPreview videoPreview= new VideoAutoPreview() {
        @Override
        public boolean canPreview(RecyclerView.ViewHolder holder) {
            if (holder == null) {
                return false;
            }

            if (PipManager.getInstance().isPipActive()) {
                return false;
            }

            return ((UserMomentsAdapter.UserMomentHolder)holder).enablePreview();
        }

        // Runs only while the fragment has a context and is resumed and visible. For the row
        // already playing it prepares again unless the state is 4, and reattaches the shared
        // surface. For a new row it resets playback, records the position and start offset, and
        // reuses or creates one SurfaceView. The progress listener is removed before it is added,
        // so it is never registered twice. An empty stream url logs and stops before any source is
        // set.
        @Override
        public void startPreview(int currentPosition, long mPlayableOffset, @NonNull RecyclerView.ViewHolder targetHolder) {

            if (FollowedMomentsFragment.this.getContext() == null || targetHolder == null) {
                return;
            }

            if (!FollowedMomentsFragment.this.isResumed() || !FollowedMomentsFragment.this.isVisible()){
                return;
            }

            currentHolder = (UserMomentsAdapter.UserMomentHolder) targetHolder;
            if(currentHolder == null) {
                Logger2.debug("followed moment viewholder is null");
                return;
            }

            if (playingPosition == currentPosition) {
                Logger2.debug("videoauto follow "+currentPosition);
                if (player != null) {
                    if(player.getState() != 4) {
                        player.prepareAsync();
                    }
                    if(!currentHolder.isAttachSurfaceView(surfaceView)) {
                        currentHolder.attachSurfaceView(surfaceView);
                    }
                }
                return;
            }
            resetPlayback();
            if (!currentHolder.enablePreview()){
                return;
            }
            playingPosition = currentPosition;
            seekPosition = mPlayableOffset;
            if (surfaceView == null) {
                surfaceView = new SurfaceView(FollowedMomentsFragment.this.getContext());
            }
            currentHolder.attachSurfaceView(surfaceView);
            if (player != null) {
                player.reset();
                if (progressListener != null) {
                    player.removeOnProgressListener(progressListener);
                }
                player.addOnProgressListener(progressListener);
                streamUrl = currentHolder.getStreamUrl();
                if(TextUtils.isEmpty(streamUrl)){
                    Log.e("FollowedMoments","playStreamUrl is null");
                    return;
                }
                player.setVideoSurface(surfaceView);
                player.setDataSource(streamUrl);
                player.setAudioRenderDisable(true);
                player.setRepeat(true);
                player.prepareAsync();
            }
        }
    };

    /**
     * resultPending is cleared so the next onResume schedules playback normally unless a new
     * result arrives first.
     */
    @Override
    public void onPause() {
        super.onPause();
        resultPending = false;
        wasPlayingOnPause = videoPreview.player.getState() == 3 || videoPreview.player.getState() == 4;
        videoPreview.stopPlayback();
    }

    /**
     * Gives the adapter the player position only for the url currently streaming; any other url
     * gets 0.
     */
    private OnMomentAdapterListener adapterListener = new OnMomentAdapterListener() {
        @Override
        public long onGetVideoCurrentProgress(String url) {
            if (TextUtils.equals(videoPreview.streamUrl, url)) {
                return videoPreview.player != null ? videoPreview.player.getCurrentPos() : 0;
            }
            return 0;
        }
    };

    /**
     * Guests on the follow tab get no request. Otherwise the current cursor is sent with true, so
     * the response is appended.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        if (isFollowTab && TouristManager.getInstance().isGuestMode()) {
            return;
        }

        if (presenter == null){
            presenter = new MomentPresenter();
        }

        if (isFollowTab) {
            presenter.doGetTimeLine(new MomentsRequestParams(timeOffset, pageSize), true);
        } else {
            presenter.doGetALlMoments(new MomentsRequestParams(timeOffset, pageSize), true);
        }
    }

    /**
     * The cursor goes back to -1 so the first page is fetched, and false makes the response
     * replace the list.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        if (isFollowTab && TouristManager.getInstance().isGuestMode()) {
            return;
        }

        timeOffset = -1;
        if (presenter == null){
            presenter = new MomentPresenter();
        }

        if (isFollowTab) {
            presenter.doGetTimeLine(new MomentsRequestParams(timeOffset, pageSize), false);
        } else {
            presenter.doGetALlMoments(new MomentsRequestParams(timeOffset, pageSize), false);
        }
    }

    /**
     * Hiding stops the preview at once; showing refreshes the list and schedules a delayed play
     * check.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            videoPreview.resetPlayback();
            videoPreview.cancelPlayCheck();
        } else {
            onRefresh2();
            videoPreview.schedulePlayCheckDelayed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // publish moment status
        int state = MomentsPublishManager.getInstance().getState();
        // Publish state 2 shows the failed state on the progress view, the same check
        // onPublishTaskError uses.
        if (state == 2) {
            publishTaskView.setVisibility(View.VISIBLE);
            publishTaskView.showFailedState();
        }

        if (resultPending) {
            return;
        }
        // Without a parent fragment the parent counts as visible; playback is scheduled only when
        // the parent and this fragment's menu are both visible.
        boolean parentVisibility = true;
        if (getParentFragment() != null) {
            parentVisibility = getParentFragment().isVisible();
        }
        if (videoPreview != null && videoPreview.player != null && parentVisibility && isMenuVisible()) {
            videoPreview.schedulePlayCheck();
        }

    }

    // #################################################################################
    // MomentsPublishManager
    // #################################################################################
    @Override
    public void onPublishTaskStart(Uri uri) {
        // The progress view appears when a publish starts.
        if (publishTaskView != null) {
            publishTaskView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPublishTaskProgress(int progress) {
        // Progress updates also show the view, covering a publish already running when this
        // fragment was created.
        if (publishTaskView != null && publishTaskView.getVisibility() != View.VISIBLE) {
            publishTaskView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPublishTaskCompleted(@NonNull UserMoment moment) {
        // After 500 ms the progress view hides and the list refreshes to include the new moment;
        // the null check inside the runnable covers a view cleared during the delay.
        if (publishTaskView == null) {
            return;
        }

        publishTaskView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (publishTaskView != null) {
                    publishTaskView.setVisibility(View.GONE);
                    onRefresh2();
                }
            }
        }, 500);
    }

    @Override
    public void onPublishTaskError(Throwable exception) {
        // The failed state is shown only when the manager itself reports state 2.
        int state = MomentsPublishManager.getInstance().getState();
        if (publishTaskView != null && state == 2) {
            publishTaskView.setVisibility(View.VISIBLE);
            publishTaskView.showFailedState();
        }
    }

    /**
     * Updates the matching row with the published moment; events without a moment are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentPublishEvent event) {
        if (this.adapter == null) {
            return;
        }
        if (event != null && event.moment == null) {
            return;
        }
        this.adapter.updateMoment(event.moment);
    }

    /**
     * Resumes playback only for a live, visible fragment, an event with shouldResume set, and a
     * url matching the current stream; the player must also be in state 3 or 21.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedReplayVideoEvent(ReplayVideoEvent event) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (event == null) {
            return;
        }

        if (!getUserVisibleHint()) {
            return;
        }

        if (!event.shouldResume) {
            return;
        }

        if (videoPreview == null || videoPreview.player == null) {
            return;
        }

        if (!TextUtils.equals(videoPreview.streamUrl, event.videoUrl)) {
            return;
        }
        if (videoPreview.player.getState() == 3 || videoPreview.player.getState() == 21) {
            videoPreview.player.play();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StubI stubI) {
        // Refreshes only when this fragment is visible and on the follow tab.
        if (isVisible() && isFollowTab) {
            onRefresh2();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentPhotoEvent event) {
        if (adapter == null) {
            return;
        }
        // When the moment is not found the lookup yields no holder, and the instanceof check
        // rejects it.
        int position = adapter.indexOfMoment(event.momentId);
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        if (holder instanceof UserMomentsAdapter.UserMomentHolder) {
            UserMomentView momentView = ((UserMomentsAdapter.UserMomentHolder)holder).momentView;
            if (momentView != null) {
                momentView.onMomentPhotoEvent(event);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before the adapter is configured, because the detail-button setting depends on
        // it.
        isFollowTab = getArguments().getBoolean("moment_is_follow");


        // The presenter reports pages back through this fragment's callback methods.
        presenter.setViewCallBack(this);
        refreshLayout.setEnableLoadMore(true);
        // Load-more stays enabled even when the first page does not fill the screen.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);

        layoutManager = new LinearLayoutManager(requireContext());

        recyclerView.setLayoutManager(layoutManager);

        adapter = new UserMomentsAdapter();
        adapter.setShowDetailButton(isFollowTab?false:true);
        adapter.setShowUserInfo(true);
        adapter.setMomentAdapterListener(adapterListener);
        // A forced refresh from a row goes through onRefresh2, so it is ignored while a refresh is
        // already running.
        adapter.setForceRefreshListener(() -> {
            onRefresh2();
        });

        DividerDecoration decoration = DividerDecoration.newBuilder(getContext())
                .setColor(getResources().getColor(R.color.new_background_color))
                .setDrawFirstDivider(true)
                .setSize(DisplayUtil.dpToPx(0.5f))
                .setDrawLastDivider(true)
                .build();

        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(adapter);
        // The preview needs the list and layout manager to find which rows are on screen.
        videoPreview.attachViews(recyclerView, layoutManager, getContext());
        // Adapter changes re-mark visible holders; scroll states are forwarded to the helper.
        videoPreview.setScrollListener(new VideoAutoPreview.OnScrollListener() {
            @Override
            public void onAdapterChange() {
                markVisibleHolders(recyclerView);
            }

            @Override
            public void onScrollStateChanged(int newState) {
                VideoAutoPreviewHelper2.onScroller(this, newState);
            }

        });
        // Registered here and unregistered in onDestroyView, together with the scroll listener
        // added next.
        videoPreview.registerAdapterObserver(adapter);
        recyclerView.addOnScrollListener(scrollListener);

        updateUserTaskEntry();
    }
}
