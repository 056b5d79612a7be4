/*
 * Drives the video preview from a Lifecycle. It plays rows whose holder is a VideoPreviewVH that
 * enables preview, muted and looping, and stops on pause. The constructor wires up the lifecycle
 * observer, the views, the adapter observer and EventBus, and onDestroy undoes them. Progress
 * callbacks let the current holder cap how far a preview plays. Results from another screen can
 * resume at a returned offset or restart the preview. pendingResume stops onResume from posting a
 * competing check after such a result.
 */
package chat.meme.inke.moments.video_photo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.player.Player;

import events.ReplayVideoEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import chat.meme.inke.p2pchat.P2PStateHelper;

/**
 * Used to preview video for item.
 */
public class VideoAutoPreviewHelper extends VideoAutoPreview implements LifecycleObserver, Player.OnProgressChangeListener {
    private static final String TAG = "VideoAutoPreviewHelper";
    private EnablePreviewListener enablePreviewListener;
    private final Lifecycle lifecycle;
    /**
     * Last holder passed to startPreview; used for progress limits and for results from other
     * screens.
     */
    private VideoPreviewVH currentHolder;
    /**
     * Set when onActivityResult has handled resumption, so the following onResume skips its own
     * check; cleared on pause.
     */
    private boolean pendingResume = false;

    public VideoAutoPreviewHelper(Lifecycle lifecycle,
                                  @NonNull RecyclerView recyclerView,
                                  @NonNull LinearLayoutManager layoutManager,
                                  @NonNull Context context) {
        this.lifecycle = lifecycle;
        this.lifecycle.addObserver(this);
        attachViews(recyclerView, layoutManager, context);
        // The adapter must already be set on the RecyclerView; otherwise data changes never
        // trigger play checks.
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null) {
            Log.w(TAG, "adapter is null,can't to register observer");
        } else {
            registerAdapterObserver(adapter);
        }
        // Receives ReplayVideoEvent on the main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * INITIALIZED and DESTROYED both count as not alive, so events arriving then are ignored.
     */
    private boolean isDestroy() {
        if (lifecycle.getCurrentState() == null) {
            return false;
        }
        return (lifecycle.getCurrentState() == Lifecycle.State.INITIALIZED || lifecycle.getCurrentState() == Lifecycle.State.DESTROYED);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    private void onDestroy() {
        lifecycle.removeObserver(this);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        release();
        if (recyclerView != null) {
            unregisterAdapterObserver(recyclerView.getAdapter());
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private void onPause() {
        // Pause stops playback but keeps the saved offset, so the next check resumes from it.
        pendingResume = false;
        stopPlayback();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private void onResume() {
        // Resume re-checks only when a player exists, the parent allows preview and no activity
        // result has already handled resumption.
        if (player != null && enablePreviewListener != null
                && enablePreviewListener.isEnablePreviewInParent() && !pendingResume) {
            schedulePlayCheck();
        }
    }

    @Override
    public boolean canPreview(RecyclerView.ViewHolder holder) {
        if (holder != null) {
            // No preview is allowed while a P2P call is busy.
            if (P2PStateHelper.getInstance().isBusy()) {
                return false;
            }
            if (holder instanceof VideoPreviewVH) {
                return ((VideoPreviewVH) holder).enablePreview();
            } else {
                return false;
            }
        }
        return false;
    }

    @Override
    public void startPreview(int position, long seekPosition, @NonNull RecyclerView.ViewHolder holder) {
        if (contextRef == null || contextRef.get() == null || holder == null) {
            return;
        }

        if (!(holder instanceof VideoPreviewVH)) {
            return;
        }
        currentHolder = (VideoPreviewVH) holder;

        // Same row again: make sure it is preparing and owns the surface, without loading the
        // source again.
        if (playingPosition == position) {
            if (player != null) {
                if (player.getState() != 4) {
                    player.prepareAsync();
                }
                if (!((VideoPreviewVH) holder).isAttachSurfaceView(surfaceView)) {
                    ((VideoPreviewVH) holder).attachSurfaceView(surfaceView);
                }
            }
            return;
        }

        // New row: stop the old one, then record the position and the offset to seek to once state
        // 4 arrives.
        resetPlayback();
        playingPosition = position;
        this.seekPosition = seekPosition;

        // One SurfaceView is created lazily and then moved from row to row.
        if (surfaceView == null) {
            surfaceView = new SurfaceView(contextRef.get());
        }

        ((VideoPreviewVH) holder).attachSurfaceView(surfaceView);

        if (player != null) {
            player.reset();
            player.removeOnProgressListener(this);
            player.addOnProgressListener(this);
            streamUrl = ((VideoPreviewVH) holder).getStreamUrl();
            player.setVideoSurface(surfaceView);
            player.setDataSource(streamUrl);
            //静音
            player.setAudioRenderDisable(true);
            // Loops with audio rendering off.
            player.setRepeat(true);
            player.prepareAsync();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ReplayVideoEvent event) {
        if (isDestroy()) {
            return;
        }
        if (event == null) {
            return;
        }
        if (enablePreviewListener == null || !enablePreviewListener.isEnablePreviewInParent()) {
            return;
        }
        // Only a resume request for the URL now loaded restarts playback, and only in player
        // states 3 or 21.
        if (event.shouldResume) {
            if (player == null) {
                return;
            }
            if (!TextUtils.equals(streamUrl, event.videoUrl)) {
                return;
            }
            if (player.getState() == 3
                    || player.getState() == 21) {
                player.play();
            }
        }
    }

    @Override
    public void onProgressChanged(long progress) {
        // Checked only in state 4; when the holder reports the progress is past its limit,
        // playback pauses and the holder is told.
        if (player.getState() == 4) {
            if (currentHolder.isNeedLimitVideoPlay(progress)) {
                pausePlayer();
                currentHolder.onPlayLimited();
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 4 carries a path and offset; pendingResume is set even when nothing else
        // follows, so onResume will not post its own check.
        if (requestCode == 4 && data != null) {
            pendingResume = true;
            if (currentHolder == null) {
                return;
            }
            if (!TextUtils.equals(streamUrl, data.getStringExtra("video_path"))) {
                return;
            }
            long pos = data.getLongExtra("position_key", 0L);
            // An offset past the holder's limit is not resumed.
            if (currentHolder.isNeedLimitVideoPlay(pos)) {
                return;
            }
            // In states 3 or 21 the player seeks and plays directly; otherwise the offset is
            // stored so the next check resumes the row and seeks on state 4.
            if (player.getState() == 3
                    || player.getState() == 21) {
                player.seekTo(pos);
                player.play();
            } else {
                seekPosition = pos;
                schedulePlayCheck();
            }
        } else if (requestCode == 999) {
            pendingResume = true;
            resetPlayback();
            cancelPlayCheck();
            schedulePlayCheck();
        }
    }

    /**
     * Becoming visible waits a second before checking; hiding resets playback and drops pending
     * checks.
     */
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            schedulePlayCheckDelayed();
        } else {
            resetPlayback();
            cancelPlayCheck();
        }
    }

    public void setEnablePreviewListener(EnablePreviewListener enablePreviewListener) {
        this.enablePreviewListener = enablePreviewListener;
    }

    /**
     * Asked before resuming or replaying; returning false keeps previews from restarting.
     */
    public interface EnablePreviewListener {
        boolean isEnablePreviewInParent();
    }
}
