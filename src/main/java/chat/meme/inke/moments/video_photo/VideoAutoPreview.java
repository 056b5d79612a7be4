/*
 * Auto-plays a muted preview in one RecyclerView row at a time, moving a single shared SurfaceView
 * between rows. Play checks run through checkPlayRunnable posted on the RecyclerView: when
 * scrolling stops, after the first layout following an adapter change, or on explicit schedule
 * calls. Each check takes the first completely visible row that the subclass's canPreview accepts,
 * falls back to a scan of the visible range, and hands the row to startPreview. The shared fields
 * playingPosition, seekPosition and streamUrl are cleared by resetPlayback. stopPlayback instead
 * saves the playing offset so a later preview can seek back to it. attachViews must run before any
 * check, and release detaches the player and the listeners.
 */
package chat.meme.inke.moments.video_photo;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.foundation.CachePaths;
import chat.meme.inke.player.AspectRatioFrameLayout;
import chat.meme.inke.player.Player;
import chat.meme.inke.player.PlayerFactory;

import fenromex.VideoSizeListenerHelper;

import java.lang.ref.WeakReference;

/**
 * Base class to support auto preview normal video and can decide what kind of video need play.
 */
public abstract class VideoAutoPreview {
    /**
     * Set by attachViews and cleared by release; every method that posts or cancels checks tests
     * it for null first.
     */
    protected RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    public Player player;
    public SurfaceView surfaceView;
    public String streamUrl;
    /**
     * Weak so the preview does not keep the context alive; player creation and play checks stop
     * once it is cleared.
     */
    WeakReference<Context> contextRef;
    /**
     * Adapter position now previewing, or -1 for none.
     */
    public int playingPosition = -1;
    public Integer lastPlayPosition;
    /**
     * Stored so a player created later by initPlayer gets the latest setCacheEnable2 value.
     */
    private boolean cacheEnabled = true;
    /**
     * Offset to restore once the player reports state 4; the playback listener consumes it and
     * resets it to 0.
     */
    public long seekPosition;
    /**
     * Stored for the same reason as cacheEnabled, via setVideoScalingMode.
     */
    private int scalingMode = 1;
    private OnScrollListener scrollListener;
    private RecyclerView.AdapterDataObserver adapterObserver;
    private RecyclerView.OnScrollListener recyclerScrollListener;

    /**
     * Must run before any play check: it stores the views and context, creates the player and adds
     * the scroll listener.
     */
    public void attachViews(RecyclerView recyclerView,
                            LinearLayoutManager layoutManager,
                            Context context) {
        this.recyclerView = recyclerView;
        this.layoutManager = layoutManager;
        this.contextRef = new WeakReference<>(context);
        initPlayer();
        addScrollListener();
    }

    protected void initPlayer() {
        // Returning while a player exists makes repeated calls harmless; a cleared context skips
        // creation.
        if (contextRef == null || contextRef.get() == null || player != null) {
            return;
        }
        playingPosition = -1;
        lastPlayPosition = null;
        player = PlayerFactory.create(contextRef.get(), 2);
        player.setCacheEnable(cacheEnabled);
        player.setCacheDir(CachePaths.videoDir);
        player.setAutoPlay(true);
        player.setCareAudioFocus(false);
        // Previews are muted and do not take audio focus.
        player.setVolume(0.0F);
        player.setVideoScalingMode(scalingMode);
        // Both listeners are removed again in release.
        player.addOnVideoSizeChangeListener(videoSizeListener);
        player.addOnPlaybackStateListener(playbackStateListener);
    }

    /**
     * 立即进行可见项的播放检测。
     */
    public void schedulePlayCheck() {
        if (recyclerView != null) {
            // Removing before posting keeps at most one pending check, so bursts of requests
            // collapse into one run on the UI thread's queue.
            recyclerView.removeCallbacks(checkPlayRunnable);
            recyclerView.post(checkPlayRunnable);
        }
    }

    public void schedulePlayCheckDelayed() {
        if (recyclerView != null) {
            recyclerView.removeCallbacks(checkPlayRunnable);
            // Same coalescing, but the check waits one second.
            recyclerView.postDelayed(checkPlayRunnable, 1000);
        }
    }

    public void cancelPlayCheck() {
        if (recyclerView != null) {
            recyclerView.removeCallbacks(checkPlayRunnable);
        }
    }

    public void pausePlayer() {
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Detaches the surface and hides its container; unlike resetPlayback it keeps streamUrl and
     * saves the current offset into seekPosition.
     */
    public void stopPlayback() {
        if (surfaceView != null && surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).setVisibility(View.INVISIBLE);
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        if (player != null) {
            if (player.isPlaying()) {
                // Only a playing player's offset is saved; otherwise seekPosition keeps its
                // earlier value.
                seekPosition = player.getCurrentPos();
                player.reset();
            }
        }
        playingPosition = -1;
        lastPlayPosition = null;
    }

    /**
     * Full reset: besides detaching the surface, it zeroes seekPosition and clears streamUrl, so
     * the next preview starts from the beginning.
     */
    public void resetPlayback() {
        if (surfaceView != null && surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).setVisibility(View.INVISIBLE);
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        if (player != null) {
            if (player.isPlaying()) {
                player.reset();
            }
        }
        playingPosition = -1;
        lastPlayPosition = null;
        seekPosition = 0;
        streamUrl = "";
    }

    /**
     * Hides the container only; the surface stays attached and the player is not touched.
     */
    public void hideSurface() {
        if (surfaceView != null && surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).setVisibility(View.INVISIBLE);
        }
    }


    /**
     * After this, posted checks and initPlayer do nothing until attachViews runs again, because
     * they need the context and views cleared here.
     */
    public void release() {
        if (player != null) {
            player.removeOnPlaybackStateListener(playbackStateListener);
            player.removeOnVideoSizeChangeListener(videoSizeListener);
            player.release();
            player = null;
            playingPosition = -1;
            lastPlayPosition = null;
            streamUrl = "";
        }
        // Pending checks are cancelled while recyclerView is still set, since cancelPlayCheck
        // needs it.
        cancelPlayCheck();
        if (recyclerView != null && recyclerScrollListener != null) {
            recyclerView.removeOnScrollListener(recyclerScrollListener);
        }
        recyclerScrollListener = null;
        contextRef = null;
        recyclerView = null;
        layoutManager = null;
    }

    public void registerAdapterObserver(RecyclerView.Adapter adapter) {
        // Only the latest observer is stored, so unregisterAdapterObserver removes just that one.
        adapter.registerAdapterDataObserver(adapterObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // Positions may have shifted, so the current position is forgotten; startPreview
                // then treats even the same row as new.
                playingPosition = -1;
                lastPlayPosition = null;
                if (recyclerView != null) {
                    //等待布局完成后再检测播放位置
                    recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            if (recyclerView == null) {
                                return;
                            }
                            // Removing itself first makes this a one-shot run per data change.
                            recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            schedulePlayCheck();
                            if (scrollListener != null) {
                                scrollListener.onAdapterChange();
                            }
                        }
                    });
                }
            }
        });
    }

    public void unregisterAdapterObserver(RecyclerView.Adapter adapter) {
        if (adapter != null && adapterObserver != null) {
            adapter.unregisterAdapterDataObserver(adapterObserver);
        }
    }

    /**
     * Check the current holder of view can to preview.
     *
     * @param holder The holder of item view.
     * @return True if the holder can to preview.
     */
    public abstract boolean canPreview(RecyclerView.ViewHolder holder);

    /**
     * Start to preview video in specific holder and position.
     *
     * @param position The position of item view in RecyclerView.
     * @param holder   The holder of item view in RecyclerView.
     */
    public abstract void startPreview(int position, long seekPosition, @NonNull RecyclerView.ViewHolder holder);

    private void addScrollListener() {
        if (recyclerView == null) {
            return;
        }
        // Kept in a field so release can remove it.
        recyclerView.addOnScrollListener(recyclerScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(newState);
                }
                //当滑动停止时重新进行预览的计算
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    schedulePlayCheck();
                }
            }
        });

    }

    public void setScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Tries the first completely visible row first and falls back to scanning the visible range.
     */
    private final Runnable checkPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (layoutManager == null || recyclerView == null || contextRef == null || contextRef.get() == null) {
                return;
            }
            int position = layoutManager.findFirstCompletelyVisibleItemPosition();
            RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
            if (canPreview(holder)) {
                startPreview(position, seekPosition, holder);
            } else {
                findAndPlayVisibleItem();
            }
        }
    };

    /**
     * 寻找最近的可播放的position然后进行播放。
     */
    private void findAndPlayVisibleItem() {
        if (contextRef == null || contextRef.get() == null) {
            return;
        }
        if (layoutManager == null || recyclerView == null) {
            return;
        }
        int firstItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
        if (firstItemPosition == RecyclerView.NO_POSITION) {
            firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        }
        RecyclerView.ViewHolder childViewHolder = recyclerView.findViewHolderForAdapterPosition(firstItemPosition);
        if (canPreview(childViewHolder)) {
            startPreview(firstItemPosition, seekPosition, childViewHolder);
            return;
        }
        int lastItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
        // With first 3 and last 6 the loop runs i = 0 to 3, testing positions 3, 4, 5 and 6; if
        // last is not above first, no scan runs.
        if (lastItemPosition - firstItemPosition > 0) {
            for (int i = 0; i <= lastItemPosition - firstItemPosition; ++i) {
                int position = firstItemPosition + i;
                if (recyclerView == null) {
                    return;
                }
                childViewHolder = recyclerView.findViewHolderForAdapterPosition(position);
                if (canPreview(childViewHolder)) {
                    startPreview(position, seekPosition, childViewHolder);
                    return;
                }
            }
        }
        // No previewable row was found, so playback stops and all position state is cleared.
        resetPlayback();
        playingPosition = -1;
        lastPlayPosition = null;
        seekPosition = 0;
    }

    /**
     * State numbers come from Player: 4 restores a pending seek and shows the surface container,
     * while 7, 5 and 8 reset playback.
     */
    Player.OnPlaybackStateListener playbackStateListener = new Player.OnPlaybackStateListener() {

        @Override
        public void onPlaybackStateChanged(int state) {
            if (state == 4) {
                if (seekPosition != 0) {
                    long temp = seekPosition;
                    // seekPosition is zeroed before seeking so a repeated state-4 callback does
                    // not seek again.
                    seekPosition = 0;
                    player.seekTo(temp);
                }
                if (surfaceView != null && surfaceView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) surfaceView.getParent();
                    if (parent != null) {
                        parent.setVisibility(View.VISIBLE);
                    }
                }
            } else if (state == 7 || state == 5 || state == 8) {
                resetPlayback();
            }
        }
    };

    /**
     * Stored for future players and applied to the current one at once.
     */
    public void setCacheEnable2(boolean enable) {
        cacheEnabled = enable;
        if (player != null) {
            player.setCacheEnable(enable);
        }
    }

    /**
     * Keeps the container at the video's width-to-height ratio when it is an
     * AspectRatioFrameLayout, e.g. 1280 by 720 gives about 1.78.
     */
    Player.OnVideoSizeChangeListener videoSizeListener = new Player.OnVideoSizeChangeListener() {
        @Override
        public void onVideoSizeChanged(int width, int height, float sar) {
            if (surfaceView != null) {
                ViewParent parent = surfaceView.getParent();
                if (parent instanceof AspectRatioFrameLayout) {
                    AspectRatioFrameLayout aspectRatioFrameLayout = (AspectRatioFrameLayout) parent;
                    aspectRatioFrameLayout.setAspectRatio((float) width / (float) height);
                }
            }
        }

        @Override
        public void onFirstFrame() {
            VideoSizeListenerHelper.setVideoSizeListener(this);
        }
    };


    /**
     * Stored for future players and applied to the current one at once.
     */
    public void setVideoScalingMode(int mode) {
        scalingMode = mode;
        if (player != null) {
            player.setVideoScalingMode(scalingMode);
        }
    }


    /**
     * Lets the owner follow scroll states and learn when a data change has been laid out and
     * checked.
     */
    public interface OnScrollListener {
        void onScrollStateChanged(int newState);

        void onAdapterChange();
    }
}
