/*
 * Runs the party video room's YouTube player and turns its callbacks into calls on the host
 * controller. A video asked for before the player is ready waits in pendingTask and is loaded once
 * onPlayerReady receives the player; after that, load goes straight to the player. playingId,
 * title and currentSecond are shared by the listeners, retry and navigation. Next and previous
 * find the playing video's index in PlayListCache and play its neighbour, and the ended index
 * passed to showPlayTips is the value updateNavButtons expects back.
 */
package player;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.chika.live.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import java.util.List;

import app.youtube.LoadTask;
import app.youtube.PlayListCache;
import app.youtube.PlayerError;
import app.youtube.PlayerState;
import chat.meme.inke.live.youtube.controller.IPlayController;
import chat.meme.inke.live.youtube.request.YTPlayInfo;
import chat.meme.inke.view.PagedView;
import playback.model.PlaylistItem;

/**
 * Drives the YouTube player of the party video room and reports its states to the host
 * (IPlayController): loading, playing, ended and errors. Next and previous walk the playlist in
 * PlayListCache; the index of the ended video is what showPlayTips hands back for
 * updateNavButtons.
 */
public class PlayPresenter {

    private final Activity activity;
    private final YouTubePlayerView playerView;
    private final IPlayController controller;
    private final PagedView pagedView;

    /**
     * Null until the player reports ready; every call on it is guarded, and loads asked for
     * meanwhile go to pendingTask.
     */
    private YouTubePlayer player;
    /**
     * Only the latest request waits; a newer one replaces it.
     */
    private LoadTask pendingTask;
    private String playingId;
    private String title;
    private String endTitle;
    private float startPosition;
    /**
     * Last second the player reported; load resets it to 0, so retryPlay never resumes one video
     * at another's position.
     */
    private float currentSecond;
    private boolean castMode;

    public final View.OnClickListener replayListener = v -> {
        if (!TextUtils.isEmpty(playingId)) {
            load(playingId, 0f);
        }
    };

    /**
     * When the playing video is not in the list, indexOfPlaying gives -1, so next asks for the
     * list's first item.
     */
    public final View.OnClickListener nextListener = v -> playAt(indexOfPlaying() + 1);

    public final View.OnClickListener previousListener = v -> playAt(indexOfPlaying() - 1);

    private final AbstractYouTubePlayerListener playerListener = new AbstractYouTubePlayerListener() {
        @Override
        public void onReady(@NonNull YouTubePlayer youTubePlayer) {
            onPlayerReady(youTubePlayer);
        }

        @Override
        public void onStateChange(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerState state) {
            if (state == PlayerConstants.PlayerState.BUFFERING) {
                controller.showPlayLoading();
            } else if (state == PlayerConstants.PlayerState.PLAYING) {
                controller.showPlayView();
            } else if (state == PlayerConstants.PlayerState.ENDED) {
                // Kept apart from title, which the next load overwrites, so getEndTitle still
                // names the finished video.
                endTitle = title;
                controller.showPlayTips(title, PlayerState.ENDED, castMode, indexOfPlaying());
            }
        }

        @Override
        public void onCurrentSecond(@NonNull YouTubePlayer youTubePlayer, float second) {
            currentSecond = second;
        }

        @Override
        public void onError(@NonNull YouTubePlayer youTubePlayer, @NonNull PlayerConstants.PlayerError error) {
            controller.resetErrorState(PlayerError.PLAY_ERROR);
            controller.showPlayError(castMode, activity.getString(R.string.operation_failed), null);
        }
    };

    public PlayPresenter(Activity activity, YouTubePlayerView playerView, IPlayController controller, PagedView pagedView) {
        this.activity = activity;
        this.playerView = playerView;
        this.controller = controller;
        this.pagedView = pagedView;
        // Read once here; later changes reach the presenter only through setCastMode.
        this.castMode = controller.isCast();
    }

    /** Sets the player up; it is released with the host's lifecycle. */
    public void initPlayer() {
        controller.showPlayLoading();
        try {
            // The view observes the host lifecycle so it is released with it; this is set up
            // before either init path.
            controller.provideLifeCycle().addObserver(playerView);
            // With automatic initialization the view starts itself, so initialize is not called;
            // the listener is added and the ready player arrives through
            // getYouTubePlayerWhenReady.
            if (playerView.getEnableAutomaticInitialization()) {
                playerView.addYouTubePlayerListener(playerListener);
                playerView.getYouTubePlayerWhenReady(this::onPlayerReady);
            } else {
                playerView.initialize(playerListener);
            }
        } catch (Exception e) {
            // A failure while setting up is reported as INIT_PLAYER_ERROR, apart from the
            // PLAY_ERROR that playback errors use.
            controller.resetErrorState(PlayerError.INIT_PLAYER_ERROR);
            controller.showPlayError(castMode, activity.getString(R.string.operation_failed), null);
        }
    }

    private void onPlayerReady(YouTubePlayer youTubePlayer) {
        // In the automatic path both onReady and getYouTubePlayerWhenReady can hand over the same
        // player; this guard runs controller.onPlayerReady and the pending load once per player.
        if (player == youTubePlayer) {
            return;
        }
        player = youTubePlayer;
        controller.onPlayerReady();
        if (pendingTask != null) {
            LoadTask task = pendingTask;
            // Cleared before load, so the task is not replayed; load will not queue it again
            // because player is now set.
            pendingTask = null;
            load(task.youtubeId, task.playPosition);
        }
    }

    /** Plays the task's video from its position, as soon as the player is ready. */
    public void startLoad(LoadTask task) {
        if (task == null || TextUtils.isEmpty(task.youtubeId)) {
            return;
        }
        if (player == null) {
            pendingTask = task;
        } else {
            load(task.youtubeId, task.playPosition);
        }
    }

    public void onPlayInfoReady(YTPlayInfo info) {
        if (info == null || TextUtils.isEmpty(info.youToBeId)) {
            controller.showEmptyCover();
            return;
        }
        // Only the title is taken here; playback starts through startLoad or cueVideo.
        title = info.youToBeTitle;
    }

    private void load(String videoId, float position) {
        // Set even while the player is not ready, so replay and retry also work on a queued video.
        playingId = videoId;
        startPosition = position;
        currentSecond = 0f;
        if (player == null) {
            pendingTask = new LoadTask(videoId, position);
            return;
        }
        controller.showPlayLoading();
        player.loadVideo(videoId, position);
    }

    /** Puts the video in the player without starting it. */
    public void cueVideo(String videoId, float position) {
        playingId = videoId;
        // Unlike load, a cue made before the player is ready is not queued; only playingId is
        // kept.
        if (player != null && !TextUtils.isEmpty(videoId)) {
            player.cueVideo(videoId, position);
        }
    }

    public void setStartPosition(Integer position) {
        startPosition = position == null ? 0f : position;
    }

    public void setPlaylistTitle(String title) {
        this.title = title;
    }

    public String getPlayingId() {
        return playingId;
    }

    public String getTitle() {
        return title;
    }

    /** The title of the video that ended last. */
    public String getEndTitle() {
        return endTitle;
    }

    public void setCastMode(boolean castMode) {
        this.castMode = castMode;
    }

    public void resetPlayer() {
        if (player != null) {
            player.pause();
        }
        pendingTask = null;
        playingId = null;
        currentSecond = 0f;
    }

    /** Plays the current video again from where it stopped (or its start position). */
    public void retryPlay() {
        if (!TextUtils.isEmpty(playingId)) {
            // Example: stopped at 42.5 s, it reloads at 42.5; if it failed before any second was
            // reported, it uses startPosition instead.
            load(playingId, currentSecond > 0 ? currentSecond : startPosition);
        }
    }

    /** Pauses playback; clear also forgets the video. */
    public void stop(boolean clear) {
        if (player != null) {
            player.pause();
        }
        if (clear) {
            // stop(false) keeps playingId, so replay and retry can still find the video.
            playingId = null;
            pendingTask = null;
        }
    }

    /** Stops playback and drops what waits for the player. */
    public void release() {
        pendingTask = null;
        if (player != null) {
            player.pause();
        }
    }

    /** Shows previous/next only where the playlist has a video before/after the ended one. */
    public void updateNavButtons(View previous, View next, int endedIndex) {
        List<PlaylistItem> items = PlayListCache.getItems();
        int size = items == null ? 0 : items.size();
        // With 3 items: endedIndex 0 hides previous and shows next, 2 shows previous and hides
        // next, and -1 (video not in the list) hides both.
        previous.setVisibility(endedIndex > 0 && endedIndex < size ? View.VISIBLE : View.GONE);
        next.setVisibility(endedIndex >= 0 && endedIndex + 1 < size ? View.VISIBLE : View.GONE);
    }

    private int indexOfPlaying() {
        List<PlaylistItem> items = PlayListCache.getItems();
        if (items == null || playingId == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            // If a video id appears twice, the first match wins.
            if (playingId.equals(items.get(i).getVideoId())) {
                return i;
            }
        }
        return -1;
    }

    private void playAt(int index) {
        PlaylistItem item = PlayListCache.getItem(index);
        if (item == null) {
            return;
        }
        // Set before load, so the ENDED tip and getTitle name the new video.
        title = item.getTitle();
        Integer position = item.getPlayPosition();
        load(item.getVideoId(), position == null ? 0f : position);
    }
}
