/*
 * Plays one video from a Uri passed in the arguments, with a seek bar on a 0 to 100 scale, time
 * labels, a loading spinner, a start button and an optional cover image that animates from a given
 * rectangle to the full target size. onViewCreated finds the views and calls setupPlayer, which
 * creates or reuses the Player, attaches the surface and registers the fragment as the size, state
 * and progress listener. Those callbacks then drive the views. The cached duration and position
 * fields are shared by the seek bar handlers and the player callbacks, and the updateProgress flag
 * keeps player ticks from moving the bar while the user drags it. onPause, onDestroyView and
 * cleanupPlayer detach the player and, unless a subclass says otherwise, release it.
 */
package chat.meme.inke.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;

import chat.meme.inke.foundation.CachePaths;
import chat.meme.inke.player.AspectRatioFrameLayout;
import chat.meme.inke.player.Player;
import chat.meme.inke.player.PlayerFactory;
import chat.meme.inke.view.HighlightSeekBar;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.fenvonor.meme.common.image.ImageLoader;

import fenromex.VideoSizeListenerHelper;

import position.PositionInfo;
import java.util.Formatter;
import java.util.Locale;

import app.util2.DisplayUtil;

/**
 * Subclasses can add an extra layout, turn off immersive mode or keep the player across view
 * recreation through the three protected hooks below.
 */
public class PlayerFragment extends Fragment implements SeekBar.OnSeekBarChangeListener,
        Player.OnVideoSizeChangeListener, Player.OnPlaybackStateListener, Player.OnProgressChangeListener {

    public static final String VIDEO_PATH_KEY = "video_path";
    public static final String POSITION_KEY = "position_key";

    private HighlightSeekBar seekBar;
    private TextView currentTimeView;
    private TextView durationView;
    protected View startButton;
    private AspectRatioFrameLayout aspectRatioLayout;
    private SurfaceView surfaceView;
    private Player player;
    private ContentLoadingProgressBar loadingBar;
    protected View progressRoot;

    /**
     * formatTime writes into this shared builder through formatter, clearing it first, so each
     * call returns only its own text.
     */
    private final StringBuilder formatBuilder = new StringBuilder();
    private final Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

    private Uri videoUri;

    /**
     * duration and position are in milliseconds, cached from the player and read by
     * updateProgressView and the time labels.
     */
    private long duration;
    private long position;
    /**
     * False while the user drags the seek bar; onProgressChanged(long) then stops moving the bar
     * and the current-time label.
     */
    private boolean updateProgress = true;
    /**
     * Passed to the player in setupPlayer and checked in onPlaybackStateChanged to decide whether
     * to rewind and pause.
     */
    private boolean repeat = true;
    protected OnPlayerEventInterceptor eventInterceptor;
    /**
     * Width over height, 16:9 until setAspectRatio or a video size arrives; layoutCover and
     * updateCoverSize also use it to size the cover target.
     */
    private float aspectRatio = 16.0f / 9.0f;
    /**
     * Kept so updateHighlights can rerun them from onVideoSizeChanged.
     */
    private long[] highlightPositions;
    /**
     * Taken from the arguments with a default of 0. setupPlayer seeks to it before preparing when
     * it is 0 or more.
     */
    private long startPosition;
    /**
     * Whether the player was playing when the fragment was last paused.
     */
    private boolean playOnResume = true;
    private boolean autoPlay = true;
    private PositionInfo coverRect;
    private SimpleDraweeView coverView;
    private String coverUrl;
    private DurationProxy durationProxy;
    /**
     * Set in onPause when the activity is finishing; the player is cleaned up there, so
     * onDestroyView skips doing it again.
     */
    private boolean finishing;

    protected boolean isImmersiveEnabled() {
        return true;
    }

    @LayoutRes
    protected int getExtraLayoutId() {
        // -1 means no extra layout; onCreateView adds any other layout into the player_extra_root
        // frame.
        return -1;
    }

    /**
     * Returning false keeps the player when the view goes away; setupPlayer then reuses it instead
     * of building a new one.
     */
    protected boolean shouldReleaseOnDetach() {
        return true;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDurationProxy(DurationProxy durationProxy) {
        this.durationProxy = durationProxy;
    }

    public void setEventInterceptor(OnPlayerEventInterceptor eventInterceptor) {
        this.eventInterceptor = eventInterceptor;
    }

    public void setCoverRect(PositionInfo coverRect) {
        this.coverRect = coverRect;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    private void setStartButtonVisible(boolean visible) {
        if (startButton != null) {
            startButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void layoutCover() {
        if (coverRect == null) {
            return;
        }

        // The target width is the screen dimension returned for true, its height comes from the
        // aspect ratio, and it is centred along the other dimension. Example: 1080 and 1920 at
        // 16:9 give a height of 607.5 and y = 960 - 303.75 = 656.25.
        float aimWidth = DisplayUtil.getScreenDimension(true);
        float aimHeight = aimWidth / aspectRatio;
        float y = DisplayUtil.getScreenDimension(false) / 2.0f - aimHeight / 2;

        animateCoverView(surfaceView, aimWidth, aimHeight, y);
        animateCoverView(coverView, aimWidth, aimHeight, y);
    }

    private void updateCoverSize() {
        if (coverUrl == null) {
            return;
        }

        float aimWidth = DisplayUtil.getScreenDimension(true);
        float aimHeight = aimWidth / aspectRatio;
        // Sized to the same target as layoutCover, so the cover matches the animated video area;
        // the layout params are changed before the image loads.
        coverView.getLayoutParams().width = (int) aimWidth;
        coverView.getLayoutParams().height = (int) aimHeight;
        ImageLoader.with(coverView).load(coverUrl);
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        if (aspectRatioLayout != null) {
            aspectRatioLayout.setAspectRatio(this.aspectRatio);
        }
    }

    public void setLoadingVisible(boolean visible) {
        if (loadingBar != null) {
            loadingBar.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (visible) {
                loadingBar.show();
            } else {
                loadingBar.hide();
            }
        }
    }

    protected void updateProgressView() {
        // Skips when the position is negative, the duration is not yet positive, or the user is
        // dragging. On the 0 to 100 bar, 15,000 of 60,000 ms gives 25.
        if (position < 0 || duration <= 0 || !updateProgress) {
            return;
        }

        seekBar.setProgress((int) (((float) position / (float) duration) * 100));
    }

    private String formatTime(long time) {
        // An unset time shows as zero. Milliseconds are rounded to the nearest second: 3,725,400
        // ms becomes 3,725 s, shown as 1:02:05, and 59,600 ms becomes 60 s, shown as 01:00.
        time = time == C.TIME_UNSET ? 0 : time;

        long totalSeconds = (time + 500) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;

        formatBuilder.setLength(0);

        return hours > 0 ?
                formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() :
                formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    public long getCurrentPosition() {
        if (player == null) {
            return 0;
        }

        return player.getCurrentPos();
    }

    protected long getDuration() {
        // All percentage math goes through here, so a proxy can replace the duration the player
        // reports.
        if (durationProxy != null) {
            return durationProxy.onGetDuration(player.getDuration());
        }

        return player.getDuration();
    }

    public int getSurfaceTop() {
        if (surfaceView == null) {
            return 0;
        }

        // The second element of the window location is the surface's top edge.
        int[] location = new int[2];
        surfaceView.getLocationInWindow(location);

        return location[1];
    }

    public void setupPlayer() {
        // A player is created only once; when shouldReleaseOnDetach returns false and the view is
        // recreated, the existing one is reused with its source.
        if (player == null) {
            player = PlayerFactory.create(getContext().getApplicationContext(), 2);
            player.setCacheDir(CachePaths.videoDir);
            player.setCacheEnable(true);
            player.setDataSource(videoUri);
            player.setAutoPlay(autoPlay);
        }

        if (player != null) {
            player.setVideoSurface(surfaceView);
            Format videoFormat = player.getVideoFormat();
            // A known video format sets the ratio at once; otherwise onVideoSizeChanged sets it
            // later.
            if (videoFormat != null && videoFormat.width != Format.NO_VALUE && videoFormat.height != Format.NO_VALUE) {
                aspectRatioLayout.setAspectRatio(videoFormat.width / (float) videoFormat.height);
            }
            // Listeners are added on each call and removed in cleanupPlayer.
            player.addOnVideoSizeChangeListener(this);
            player.addOnPlaybackStateListener(this);
            player.addOnProgressListener(this);
            player.setRepeat(repeat);
            player.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT);

            // The seek is issued before prepareAsync so that playback begins at startPosition. A
            // negative value skips the seek. A prepared player keeps its position.
            if (startPosition >= 0 && !player.isPrepared()) {
                player.seekTo(startPosition);
            }
            if (!player.isPrepared()) {
                player.prepareAsync();
            }
            // The button is hidden here only for a player that is already playing, as a reused one
            // can be; state callbacks handle the other cases.
            if (player.isPlaying()) {
                setStartButtonVisible(false);
            }

            // If this duration is not yet positive, updateProgressView does nothing, and
            // onVideoSizeChanged reads the duration again.
            duration = getDuration();
            position = player.getCurrentPos();
        }

        updateProgressView();
        setTimeText(durationView, duration);
        setTimeText(currentTimeView, position);
    }

    private void setTimeText(TextView textView, long position) {
        if (textView != null) {
            textView.setText(formatTime(position));
        }
    }

    /**
     * Starts at 0. The Class must be a PlayerFragment subclass matching T, because the result is
     * cast without a check.
     */
    public static <T extends PlayerFragment> T newInstance(Context context, Class<?> cls, Uri videoPath) {
        return (T) instantiate(context, cls.getName(), createArguments(videoPath, 0));
    }

    public static <T extends PlayerFragment> T newInstanceAtPosition(Context context, Class<?> cls, Uri videoPath, long position) {
        return (T) instantiate(context, cls.getName(), createArguments(videoPath, position));
    }

    /**
     * onCreate reads both keys back.
     */
    public static Bundle createArguments(Uri videoPath, long position) {
        Bundle arguments = new Bundle();
        arguments.putParcelable(VIDEO_PATH_KEY, videoPath);
        arguments.putLong(POSITION_KEY, position);
        return arguments;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    public void pause() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Moves the view to coverRect.x and to coverRect.y less y, and scales it from its top-left
     * corner to coverRect's size over the target size. It then animates to no offset and full
     * scale in 300 ms. Example: a 270-wide rect over a 1080 target starts at scale 0.25.
     */
    private void animateCoverView(View view, float aimWidth, float aimHeight, float y) {
        view.setTranslationX(coverRect.x);
        view.setTranslationY(coverRect.y - y);
        view.setPivotX(0f);
        view.setPivotY(0f);
        view.setScaleX(coverRect.width / aimWidth);
        view.setScaleY(coverRect.height / aimHeight);
        view.animate()
                .translationX(0)
                .translationY(0)
                .setDuration(300)
                .scaleX(1f)
                .scaleY(1f)
                .start();
    }

    private void updateHighlights(long[] highlights) {
        if (player == null) {
            return;
        }

        // Each highlight becomes a percentage of the duration: 30,000 ms of 120,000 ms gives 25. A
        // null array clears the marks.
        long duration = getDuration();
        if (highlights != null) {
            int i = 0;
            int[] positions = new int[highlights.length];
            for (long h : highlights) {
                positions[i++] = (int) ((((float) h) / duration) * 100);
            }
            seekBar.setHighlightProgress(positions);
        } else {
            seekBar.setHighlightProgress();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            videoUri = arguments.getParcelable(VIDEO_PATH_KEY);
            // A missing position key gives 0; setupPlayer seeks only to non-negative values.
            startPosition = arguments.getLong(POSITION_KEY, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_player, container, false);

        int extraLayoutId = getExtraLayoutId();
        if (extraLayoutId != -1) {
            FrameLayout viewStub = view.findViewById(R.id.player_extra_root);
            View extraView = inflater.inflate(extraLayoutId, container, false);
            viewStub.addView(extraView);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Skipped when onPause already cleaned up for a finishing activity.
        if (!finishing) {
            cleanupPlayer();
        }

        // Stops any running cover or surface animation along with the view.
        cancelViewAnimation(coverView);
        cancelViewAnimation(surfaceView);
    }

    private void cancelViewAnimation(View view) {
        if (view != null) {
            view.clearAnimation();
            ViewPropertyAnimator viewPropertyAnimator = view.animate();
            if (viewPropertyAnimator != null) {
                viewPropertyAnimator.cancel();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (player != null) {
            // Remembered before pausing, so onResume restarts playback only if it was running.
            playOnResume = player.isPlaying();
            player.pause();
        }
        // A finishing activity cleans up here instead of waiting for onDestroyView, and the
        // finishing flag records that.
        if (getActivity() != null && getActivity().isFinishing()) {
            finishing = true;
            cleanupPlayer();
        }
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        // Each state group sets the spinner and start button, and the last group clears the cached
        // position. Unlisted states change nothing.
        switch (playbackState) {
            case 2:
            case 6:
                setLoadingVisible(true);
                setStartButtonVisible(false);
                break;
            case 3:
            case 4:
                setLoadingVisible(false);
                setStartButtonVisible(false);
                // state 3 also fades the cover out
                if (playbackState == 3) {
                    coverView.animate().alpha(0).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            super.onAnimationEnd(animation);
                            coverView.setVisibility(View.GONE);
                        }
                    }).setDuration(300).start();
                }
                break;
            case 5:
            case 7:
            case 21:
                setStartButtonVisible(true);
                setLoadingVisible(false);
                break;
            case 8:
            case 9:
                if (player != null) {
                    // Position is cleared whether or not the player repeats.
                    position = 0;
                    // without repeat, rewind and wait for the user to start again
                    if (!repeat) {
                        setStartButtonVisible(true);
                        setLoadingVisible(false);
                        player.seekTo(0);
                        player.pause();
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the label changes while dragging; the seek itself happens in onStopTrackingTouch.
        // Progress 40 of 90,000 ms shows 36,000 ms as 00:36.
        if (fromUser && player != null) {

            long duration = getDuration();
            if (duration <= 0) {
                return;
            }

            long newPosition = (long) (((float) progress / 100) * duration);
            setTimeText(currentTimeView, newPosition);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (player != null) {
            // An unprepared player is prepared with the configured autoPlay; a prepared one
            // resumes only if it was playing when paused.
            if (!player.isPrepared()) {
                player.setAutoPlay(autoPlay);
                player.prepareAsync();
            } else if (playOnResume) {
                player.play();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isImmersiveEnabled()) {
            try {
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                DisplayUtil.setActivityImmersive(getActivity());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        updateProgress = false;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Progress is turned back into milliseconds, and the interceptor sees it first: returning
        // true consumes it and no seek happens. The label then shows position, which is the new
        // target if seekTo ran and the last reported position otherwise.
        updateProgress = true;

        if (player != null) {
            long duration = getDuration();
            if (duration > 0) {
                long newPosition = (long) (((float) seekBar.getProgress() / 100) * duration);
                if (eventInterceptor == null || !eventInterceptor.onProgressChanged(seekBar, newPosition, duration, true)) {
                    seekTo(newPosition);
                }
            }

            setTimeText(currentTimeView, position);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
        if (aspectRatioLayout != null) {
            // Example: 1280 by 720 gives about 1.78. The duration, progress bar, duration label
            // and highlight marks are also refreshed from the player.
            aspectRatioLayout.setAspectRatio(width / (float) height);
        }

        if (player != null) {
            duration = getDuration();
            updateProgressView();
            setTimeText(durationView, duration);
        }

        updateHighlights(highlightPositions);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be found before updateCoverSize, setupPlayer and layoutCover run, since those
        // calls use coverView, surfaceView and aspectRatioLayout.
        aspectRatioLayout = (AspectRatioFrameLayout) view.findViewById(R.id.player_root);
        aspectRatioLayout.setResizeMode(1);
        aspectRatioLayout.setAspectRatio(aspectRatio);
        surfaceView = (SurfaceView) view.findViewById(R.id.player_surface_view);
        startButton = view.findViewById(R.id.player_start_btn);
        progressRoot = view.findViewById(R.id.player_progress_root);
        currentTimeView = (TextView) view.findViewById(R.id.player_current_tv);
        durationView = (TextView) view.findViewById(R.id.player_duration_tv);
        seekBar = (HighlightSeekBar) view.findViewById(R.id.player_seekbar);
        loadingBar = (ContentLoadingProgressBar) view.findViewById(R.id.player_loading_view);
        try {
            // mutate gives this bar its own drawable state, so the white tint does not reach other
            // users of the same drawable. Failures are only printed.
            loadingBar.getIndeterminateDrawable().mutate().setColorFilter(
                    Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        coverView = view.findViewById(R.id.video_cover_iv);
        updateCoverSize();

        // The 0 to 100 range matches the percentage math in updateProgressView, updateHighlights
        // and the drag handlers.
        seekBar.setMax(100);
        seekBar.setOnSeekBarChangeListener(this);

        setupPlayer();
        layoutCover();
    }

    public void play() {
        if (player != null) {
            // Unlike onResume, this forces autoPlay to true before preparing.
            if (!player.isPrepared()) {
                player.setAutoPlay(true);
                player.prepareAsync();
            } else {
                player.play();
            }
        }
    }

    /**
     * Listeners are removed even when the player is kept, so a kept player no longer calls into
     * this fragment.
     */
    public void cleanupPlayer() {
        if (player != null) {
            player.removeOnVideoSizeChangeListener(this);
            player.removeOnPlaybackStateListener(this);
            player.removeOnProgressListener(this);
        }
        if (shouldReleaseOnDetach()) {
            releasePlayer();
        }
    }

    public void releasePlayer() {
        if (player != null) {
            // Setting player to null lets a later setupPlayer create a fresh one.
            player.stop();
            player.release();
            player = null;
        }
    }

    /**
     * Needs a player. The target is cached first, so the label and bar use it.
     */
    public void seekTo(long position) {
        this.position = position;
        player.seekTo(position);
    }

    public void setHighlightPositions(long... highlightPositions) {
        this.highlightPositions = highlightPositions;
        updateHighlights(this.highlightPositions);
    }

    public void setProgressAlpha(float alpha) {
        if (progressRoot != null) {
            progressRoot.setAlpha(alpha);
        }
    }

    @Override
    public void onProgressChanged(long progress) {
        // The interceptor sees every tick first and can consume it. Otherwise the bar and label
        // follow the player unless the user is dragging.
        if (eventInterceptor == null
                || !eventInterceptor.onProgressChanged(seekBar, progress, getDuration(), false)) {

            if (updateProgress) {
                position = progress;

                updateProgressView();

                setTimeText(currentTimeView, progress);
            }
        }
    }

    @Override
    public void onFirstFrame() {
        VideoSizeListenerHelper.setVideoSizeListener(this);
    }

    /**
     * Callbacks return true to consume an event; this class calls only onProgressChanged.
     */
    public interface OnPlayerEventInterceptor {
        boolean isEnablePlay();

        boolean onProgressChanged(SeekBar seekBar, long position, long duration, boolean fromUser);

        boolean onControlUiVisibleChanged(boolean visible);
    }

    /**
     * Maps the player's duration to the one used for all progress math.
     */
    public interface DurationProxy {
        long onGetDuration(long duration);
    }
}
