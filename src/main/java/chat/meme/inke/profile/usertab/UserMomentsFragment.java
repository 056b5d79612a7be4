/*
 * Shows one user's moments as a paged list and plays a muted, looping video preview on a fully
 * visible item. initView registers this fragment as the presenter's callback, sets up the list and
 * the shared VideoAutoPreview, and requests the first page. Replies come back through
 * callBackResponse, callBackEmpty or callBackStopRefresh, which switch between the list and the
 * empty tips and store the offset for the next page. When scrolling settles or the adapter
 * changes, previewVisibleItems turns on playback for the fully visible holders, and the
 * videoPreview subclass gives one holder the shared SurfaceView and player. Lifecycle callbacks,
 * activity results and main-thread EventBus handlers pause, resume or restart playback and keep
 * moment counts and the list up to date.
 */
package chat.meme.inke.profile.usertab;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.EmptyTipsLayout;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.moments.model.UserMomentsParams;
import chat.meme.inke.moments.model.UserMomentsResponse;
import chat.meme.inke.moments.presenter.IMomentPresenter;
import chat.meme.inke.moments.presenter.MomentPresenter;
import chat.meme.inke.moments.video_photo.VideoAutoPreview;
import chat.meme.inke.moments.video_photo.presenter.OnMomentAdapterListener;
import chat.meme.inke.moments.view.UserMomentsAdapter;
import chat.meme.inke.player.Player;

import com.chika.live.R;
import com.fenvonor.meme.common.ui.DividerDecoration;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import app.pip.util.PipManager;
import app.util2.DisplayUtil;
import app.videopreview.util.VideoAutoPreviewHelper2;
import app.view3.ViewUtils;

import logging.Logger2;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import events.CommentAddedEvent;
import events.CommentRemovedEvent;
import events.MomentCountEvent;
import events.MomentDeleteEvent;
import events.MomentLikedEvent;
import events.MomentPublishEvent;
import events.MomentUnlikedEvent;
import events.ReplayVideoEvent;

public class UserMomentsFragment extends BaseFragment implements OnLoadMoreListener, IMomentPresenter.IViewCallBack {
    /**
     * Holder most recently chosen by startPreview. progressListener reads it, and startPreview
     * sets it before the listener is attached to the player.
     */
    private UserMomentsAdapter.UserMomentHolder currentHolder;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.moments_list)
    RecyclerView momentListView;
    @BindView(R.id.emptyTipsLayout)
    EmptyTipsLayout emptyTipsLayout;
    @BindView(R.id.empty_tips_text)
    TextView emptyTipsText;

    /**
     * Read from the arguments in onInitialize, and -1 if the key is missing. It is sent with every
     * page request.
     */
    private long uid;
    private String nickName;
    /**
     * Paging cursor: -1 asks for the first page. onPageShown and showEmptyTips reset it to -1,
     * each non-empty page replaces it with response.offset, and onLoadMore sends the current
     * value.
     */
    private long offset = -1;
    public LinearLayoutManager layoutManager;
    public UserMomentsAdapter adapter;

    /**
     * Created with the field so initView can register the callback on it and request the first
     * page right away.
     */
    private MomentPresenter presenter = new MomentPresenter();
    /**
     * Set in onActivityResult, which Android runs before onResume, and cleared in onPause. While
     * it is true, onResume leaves playback to what the result handler already did.
     */
    private boolean resumedFromActivity = false;
    /**
     * Recorded in onPause as whether the player state was 3 or 4. Only the requestCode 4 branch of
     * onActivityResult reads it.
     */
    private boolean wasPlayingBeforePause;

    /**
     * Only uid and nickName are read back in onInitialize; title goes into the arguments but is
     * not used by this class.
     */
    public static UserMomentsFragment newInstance(String title, long uid, String nickName) {
        UserMomentsFragment momentsFragment = new UserMomentsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putLong("uid", uid);
        bundle.putString("nickName", nickName);
        momentsFragment.setArguments(bundle);
        return momentsFragment;
    }

    @Override
    protected void onInitialize(PageState pageState, @Nullable Bundle savedInstanceState) {
        // With no arguments, uid keeps its field default of 0 and nickName stays null.
        if (getArguments() != null) {
            uid = getArguments().getLong("uid", -1);
            nickName = getArguments().getString("nickName");
        }
    }

    @Override
    protected void onShow() {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_user_moments;
    }

    private void showEmptyTips() {
        // Resetting the cursor means the next request starts again from the first page.
        offset = -1;
        if (emptyTipsLayout != null) {
            emptyTipsLayout.setVisibility(View.VISIBLE);
        }
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setVisibility(View.GONE);
        }
    }

    private void showContent() {
        if (emptyTipsLayout != null) {
            emptyTipsLayout.setVisibility(View.GONE);
        }
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * clearAll is passed straight to adapter.setMoments; callBackResponse passes !more, so a
     * first-page reply clears the list. When disableForOuterList is true, the list stops taking
     * part in nested scrolling, and momentListView must already be bound.
     */
    public void addMoments(List<UserMoment> list, boolean clearAll, boolean disableForOuterList) {
        if (adapter != null) {
            adapter.setMoments(list, clearAll);
        }
        if (disableForOuterList) {
            momentListView.setNestedScrollingEnabled(false);
        }
    }

    public void addMoment(UserMoment moment) {
        if (adapter != null) {
            adapter.updateMoment(moment);
        }
    }

    public boolean isAdapterEmpty() {
        // Also true before initView has created the adapter.
        return adapter == null || adapter.getItemCount() == 0;
    }

    public void removeMoment(long id) {
        if (adapter != null) {
            adapter.removeMoment(id);
        }
    }

    /**
     * Reloads the first page: offset -1, page size 10, more=false, so the reply replaces the list.
     * It is also used by the adapter's force-refresh listener and by requestCode 999.
     */
    @Override
    public void onPageShown() {
        super.onPageShown();
        if (presenter != null) {
            offset = -1;
            presenter.doGetUserMoments(new UserMomentsParams(uid, offset, 10L), false);
        }
    }

    @Override
    protected void initView() {
        emptyTipsLayout.setEmptyImageRes(R.drawable.image_empty_dt);
        // Must come before the request so the reply is delivered to this fragment.
        presenter.setViewCallBack(this);
        presenter.doGetUserMoments(new UserMomentsParams(uid, offset, 10L), false);
        // Pull-to-refresh is off and load-more is on, so onLoadMore is the only paging trigger
        // left to the user.
        smartRefreshLayout.setEnableRefresh(false);
        smartRefreshLayout.setEnableLoadMore(true);
        smartRefreshLayout.setOnLoadMoreListener(this);

        DividerDecoration divider = DividerDecoration.newBuilder(getContext())
                                              .setColor(getResources().getColor(R.color.new_background_color))
                                              .setDrawFirstDivider(true)
                                              .setSize(DisplayUtil.dpToPx(0.5f))
                                              .setDrawLastDivider(true)
                                              .build();
        layoutManager = new LinearLayoutManager(getContext());
        momentListView.addItemDecoration(divider);
        momentListView.setLayoutManager(layoutManager);
        // With no item animator, notifyItemsChanged in previewVisibleItems rebinds items without
        // change animations.
        momentListView.setItemAnimator(null);
        adapter = new UserMomentsAdapter();
        momentListView.setAdapter(adapter);
        adapter.setMomentAdapterListener(momentAdapterListener);
        adapter.setForceRefreshListener(new UserMomentsAdapter.OnForceRefresh() {
            @Override
            public void refresh() {
                onPageShown();
            }
        });

        // An adapter change re-runs the visibility check at once; scroll-state changes go to
        // VideoAutoPreviewHelper2.onScroller.
        videoPreview.setScrollListener(new VideoAutoPreview.OnScrollListener() {
            @Override
            public void onAdapterChange() {
                previewVisibleItems(momentListView);
            }

            @Override
            public void onScrollStateChanged(int newState) {
                VideoAutoPreviewHelper2.onScroller(this, newState);
            }
        });
        // The empty-state text is formatted with nickName, which can be null if the arguments
        // lacked it.
        emptyTipsText.setText(getString(R.string.he_no_publish_moments, nickName));
        ViewUtils.setMargins(emptyTipsLayout, 0, 60, 0, 0);

        // attachViews gives the preview the list and layout manager. registerAdapterObserver is
        // paired with unregisterAdapterObserver in onDestroyView.
        videoPreview.attachViews(momentListView, layoutManager, getContext());
        videoPreview.registerAdapterObserver(adapter);
        momentListView.addOnScrollListener(scrollListener);
    }

    /**
     * Only completely visible positions count. For example, with items 2 to 4 fully shown and
     * items 1 and 5 cut off, only 2 to 4 are notified and enabled. If no item is fully visible,
     * for instance one taller than the list, it returns without doing anything.
     */
    private void previewVisibleItems(@NonNull RecyclerView recyclerView) {
        if (adapter == null || layoutManager == null) {
            return;
        }
        int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
        int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();

        if (firstVisibleItem == RecyclerView.NO_POSITION || lastVisibleItem == RecyclerView.NO_POSITION) {
            return;
        }
        adapter.notifyItemsChanged(firstVisibleItem, lastVisibleItem);
        for (int i = firstVisibleItem; i <= lastVisibleItem; ++i) {
            // Positions that have no laid-out holder return null and are skipped.
            UserMomentsAdapter.UserMomentHolder itemHolder = (UserMomentsAdapter.UserMomentHolder) recyclerView.findViewHolderForAdapterPosition(i);
            if (itemHolder != null) {
                itemHolder.setPlaybackEnabled(true);
            }
        }
    }

    /**
     * While the player state is 4 and the current holder is a locked moment, progress of 5000 or
     * more pauses the player and hands over to the holder's startVideoPreview. For example, 4999
     * keeps playing and 5000 stops it.
     */
    private Player.OnProgressChangeListener progressListener = new Player.OnProgressChangeListener() {
        @Override
        public void onProgressChanged(long l) {
            if (videoPreview.player.getState() == 4) {
                if (currentHolder.isLockedMoment() && l >= 5000) {
                    videoPreview.pausePlayer();
                    currentHolder.startVideoPreview();
                }
            }
        }
    };

    /**
     * Preview subclass that owns the player, playingPosition, seekPosition, streamUrl and one
     * SurfaceView shared by all holders. Its casts require every holder in this list to be a
     * UserMomentHolder.
     */
    private VideoAutoPreview videoPreview = new VideoAutoPreview() {
        @Override
        public boolean canPreview(@Nullable RecyclerView.ViewHolder viewHolder) {
            if (viewHolder == null) {
                return false;
            }
            // No holder previews while picture-in-picture is active, whatever the holder itself
            // allows.
            if (PipManager.getInstance().isPipActive()) {
                return false;
            }
            return ((UserMomentsAdapter.UserMomentHolder) viewHolder).enablePreview();
        }

        @Override
        public void startPreview(int position, long seekPosition, @NonNull RecyclerView.ViewHolder holder) {
            if (UserMomentsFragment.this.getContext() == null || holder == null) {
                return;
            }
            currentHolder = (UserMomentsAdapter.UserMomentHolder) holder;
            if (currentHolder == null) {
                Logger2.debug("followed moment viewholder is null");
                return;
            }
            // Same position again: playback is not reset. The player is prepared only if its state
            // is not 4, and the shared surface is reattached if this holder no longer has it.
            if (playingPosition == position) {
                if (player != null) {
                    if (player.getState() != 4) {
                        player.prepareAsync();
                    }
                    if (!currentHolder.isAttachSurfaceView(surfaceView)) {
                        currentHolder.attachSurfaceView(surfaceView);
                    }
                }
                return;
            }
            // Before switching, any earlier playback is reset. If the holder refuses preview,
            // playingPosition is left as resetPlayback set it.
            resetPlayback();
            if (!currentHolder.enablePreview()) {
                return;
            }
            playingPosition = position;
            this.seekPosition = seekPosition;
            // One SurfaceView is created on first use and moved from holder to holder after that.
            if (surfaceView == null) {
                surfaceView = new SurfaceView(UserMomentsFragment.this.getContext());
            }
            currentHolder.attachSurfaceView(surfaceView);
            if (player != null) {
                player.reset();
                // Removing the listener before adding it keeps repeated calls from registering it
                // twice.
                if (progressListener != null) {
                    player.removeOnProgressListener(progressListener);
                }
                player.addOnProgressListener(progressListener);
                streamUrl = currentHolder.getStreamUrl();
                player.setVideoSurface(surfaceView);
                player.setDataSource(streamUrl);
                // Preview plays with no audio, loops, and starts on its own once prepareAsync
                // finishes.
                player.setAudioRenderDisable(true);
                player.setRepeat(true);
                player.setAutoPlay(true);
                player.prepareAsync();
            }
        }
    };

    /**
     * Previews are re-evaluated only when scrolling comes to rest, not while the list is still
     * moving.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                previewVisibleItems(recyclerView);
            }
        }
    };

    private OnMomentAdapterListener momentAdapterListener = new OnMomentAdapterListener() {
        @Override
        public long onGetVideoCurrentProgress(String streamUrl) {
            // Reports a live position only for the stream the shared player has loaded; any other
            // URL gets 0.
            if (TextUtils.equals(videoPreview.streamUrl, streamUrl)) {
                if (videoPreview != null && videoPreview.player != null) {
                    return videoPreview.player.getCurrentPos();
                }
            }
            return 0;
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For requestCode 4 with data, nothing happens unless the returned video_path matches the
        // loaded stream. In state 3 or 21 the player resumes directly. Otherwise, if it was
        // playing before onPause, the returned position_key becomes the seek position and a play
        // check is scheduled.
        if (requestCode == 4 && data != null) {
            // keep onResume from restarting the preview
            resumedFromActivity = true;
            String streamUrl = data.getStringExtra("video_path");
            if (!TextUtils.equals(videoPreview.streamUrl, streamUrl)) {
                return;
            }
            long pos = data.getLongExtra("position_key", 0L);
            if (videoPreview.player.getState() == 3 || videoPreview.player.getState() == 21) {
                videoPreview.player.play();
                return;
            }
            if (wasPlayingBeforePause) {
                videoPreview.seekPosition = pos;
                videoPreview.schedulePlayCheck();
            }
        } else if (requestCode == 999) {
            // requestCode 999 clears the current preview, replaces any pending play check with a
            // new one, and reloads the first page.
            resumedFromActivity = true;
            if (videoPreview != null) {
                videoPreview.resetPlayback();
                videoPreview.cancelPlayCheck();
                videoPreview.schedulePlayCheck();
            }
            onPageShown();
        }
    }

    @Override
    public void onDestroy() {
        // The player is released before the base class tears down the fragment.
        videoPreview.release();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            // Undoes the registerAdapterObserver call from initView before the views are dropped.
            videoPreview.unregisterAdapterObserver(adapter);
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentDeleteEvent event) {
        // Events that arrive while no view is bound are dropped. Once the last item is removed,
        // the empty tips appear and offset goes back to -1.
        if (momentListView == null) {
            return;
        }
        removeMoment(event.momentId);
        if (isAdapterEmpty()) {
            showEmptyTips();
        }
    }

    /**
     * loadMore chooses finishLoadMore over finishRefresh. This does nothing once the layout has
     * been unbound.
     */
    private void finishRefreshOrLoad(boolean loadMore) {
        if (smartRefreshLayout == null) {
            return;
        }
        if (!loadMore) {
            smartRefreshLayout.finishRefresh();
        } else {
            smartRefreshLayout.finishLoadMore();
        }
    }

    private boolean isViewGone() {
        // True if the fragment is detached, being removed or not added, or if its activity is
        // finishing.
        return isDetached() || isRemoving() || !isAdded() || (getActivity() != null && getActivity().isFinishing());
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Asks for the next page from the stored offset with more=true, so the reply is appended
        // rather than replacing the list.
        if (presenter == null) {
            presenter = new MomentPresenter();
        }
        presenter.doGetUserMoments(new UserMomentsParams(uid, offset, 10L), true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Cleared here so that a following onActivityResult can set it again before onResume runs.
        resumedFromActivity = false;
        // Whether the player was in state 3 or 4 is saved before stopPlayback, because stopping
        // changes that state.
        wasPlayingBeforePause = (videoPreview.player.getState() == 3) || (videoPreview.player.getState() == 4);
        videoPreview.stopPlayback();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivedReplayVideoEvent(ReplayVideoEvent event) {
        // Acts only when the event asks to resume, the activity is alive, and the event's videoUrl
        // is the stream currently loaded.
        if (getActivity() == null || getActivity().isFinishing() || event == null || !event.shouldResume) {
            return;
        }
        if (videoPreview != null && videoPreview.player != null) {
            if (!TextUtils.equals(videoPreview.streamUrl, event.videoUrl)) {
                return;
            }
            if (videoPreview.player.getState() == 3 || videoPreview.player.getState() == 21) {
                videoPreview.player.play();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips rescheduling when onActivityResult has already handled playback for this return.
        if (resumedFromActivity) {
            return;
        }
        if (videoPreview != null && videoPreview.player != null) {
            // Only a fragment visible to the user restarts previews; any pending check is
            // cancelled first so only one stays queued.
            if (getUserVisibleHint()) {
                videoPreview.cancelPlayCheck();
                videoPreview.schedulePlayCheck();
            }
        }
    }

    @Override
    public void callBackResponse(UserMomentsResponse response, boolean more) {
        // With the view gone, only the loading indicator is stopped and the list is left
        // untouched.
        if (isViewGone()) {
            finishRefreshOrLoad(more);
            return;
        }
        // An empty first page shows the empty tips. An empty load-more page only ends loading and
        // keeps the current offset, so the next load-more asks for the same place again.
        if (response == null || response.list == null || response.list.isEmpty()) {
            if (!more) {
                showEmptyTips();
            } else {
                finishRefreshOrLoad(more);
            }
        } else {
            finishRefreshOrLoad(more);
            showContent();
            // Example: the first reply carries 10 moments and offset X. The list is replaced
            // (clearAll = !false), offset becomes X, and the next onLoadMore requests from X with
            // more=true, which appends.
            this.offset = response.offset;
            if (momentListView != null) {
                addMoments(response.list, !more, false);
            }
        }
    }

    @Override
    public void callBackEmpty() {
        // Shows the empty tips, which also resets offset to -1, and stops the refresh indicator.
        showEmptyTips();
        finishRefreshOrLoad(false);
    }

    @Override
    public void callBackStopRefresh(boolean more) {
        finishRefreshOrLoad(more);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentPublishEvent event) {
        if (momentListView == null) {
            return;
        }
        // An event that carries no moment is ignored; otherwise the adapter's updateMoment handles
        // it.
        if (event != null && event.moment == null) {
            return;
        }
        addMoment(event.moment);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentAddedEvent event) {
        // Comment and like events change the counters of the matching moment id in the adapter.
        adapter.increaseCommentCount(event.momentId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommentRemovedEvent event) {
        adapter.decreaseCommentCount(event.momentId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentLikedEvent event) {
        adapter.increaseLikeCount(event.momentId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentUnlikedEvent event) {
        adapter.decreaseLikeCount(event.momentId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentCountEvent event) {
        // Updates the access fields (allowed, level) of the matching moment when both adapter and
        // event exist.
        if (adapter != null && event != null) {
            adapter.updateAccess(event.momentId, event.allowed, event.level);
        }
    }
}
