/*
 * Plays a looping, auto-starting video inside a PreviewFrameLayout. setup stores the context and
 * container and starts playback. Playback puts a new or reused SurfaceView into the container,
 * creates the player once, and gives it the URL and the surface. Playback-state callbacks show the
 * container on state 4 and tear down on states 7 or 5. The lifecycle methods pause, resume, and
 * finally stop and release the player, but they fire only after the instance is added as an
 * observer to a Lifecycle.
 */
package chat.meme.inke.answer.view.status;

import android.content.Context;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import chat.meme.inke.cynedor.ui.PreviewFrameLayout;
import chat.meme.inke.player.AspectRatioFrameLayout;
import chat.meme.inke.player.Player;
import chat.meme.inke.player.PlayerFactory;

import logging.Logger2;

import fenromex.VideoSizeListenerHelper;

public class AnswerSurfaceBackGround implements LifecycleObserver {
    private static final String TAG = "AnswerSurfaceBackGround";
    private SurfaceView surfaceView;
    private PreviewFrameLayout previewLayout;
    private Context context;
    private Player player;

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        Logger2.debug(TAG + "onDestroy");
        stopPlayer();
        releasePlayer();

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        Logger2.debug(TAG + "onPause");
        pausePlayer();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        Logger2.debug(TAG + "onResume");
        resumePlayer();
    }

    /**
     * A View can have only one parent and addView throws if it already has one, so a reused
     * surface is first removed from its old parent. The container is then emptied so the surface,
     * filling it and centered, is its only child.
     */
    private void attachSurfaceView() {
        if (surfaceView == null) {
            surfaceView = new SurfaceView(context);
        } else {
            //view already has a parent, we must execute removeView before we can change parent
            ViewParent parent1 = surfaceView.getParent();
            if (parent1 != null) {
                ViewGroup parent = (ViewGroup) parent1;
                parent.removeView(surfaceView);
            }
        }
        if (previewLayout.getChildCount() > 0) {
            previewLayout.removeAllViews();
        }
        previewLayout.setResizeMode(4);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        previewLayout.addView(surfaceView, layoutParams);
    }

    private void pausePlayer() {
        if (player != null) {
            player.pause();
        }
    }

    /**
     * Playback restarts only when the player reports state 21; in any other state, resume does
     * nothing.
     */
    private void resumePlayer() {
        if (player != null && player.getState() == 21) {
            player.play();
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
        }
    }

    /**
     * Hides the surface's container before removing the surface from it. The player is reset only
     * if it is playing, so a paused player is left as it is.
     */
    private void stopPlayer() {
        if (surfaceView != null && surfaceView.getParent() != null) {
            ((ViewGroup) surfaceView.getParent()).setVisibility(View.INVISIBLE);
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        if (player != null && player.isPlaying()) {
            player.reset();
        }
    }

    /**
     * Must run before startPlayback is called on its own, because attaching the surface needs the
     * context and container stored here.
     */
    public void setup(Context context, PreviewFrameLayout previewFrameLayout, String videoUrl) {
        this.context = context;
        previewLayout = previewFrameLayout;
        startPlayback(videoUrl);
    }

    public void startPlayback(String videoUrl) {
        // The surface has to be attached first because the player is given surfaceView below. The
        // player is created on the first call and reused after that, while its repeat, autoplay
        // and listeners are set again on each call.
        attachSurfaceView();
        if (player == null) {
            player = PlayerFactory.create(context, 2);
        }

        player.setRepeat(true);
        player.setAutoPlay(true);
        player.setOnVideoSizeChangeListener(new Player.OnVideoSizeChangeListener() {
            @Override
            public void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio) {
                if (surfaceView != null) {
                    //fit the container to the video's aspect ratio
                    ViewParent parent = surfaceView.getParent();
                    // Only an AspectRatioFrameLayout parent is resized; for a 1280x720 video the
                    // ratio is 1280f / 720 ≈ 1.78.
                    if (parent instanceof AspectRatioFrameLayout) {
                        ((AspectRatioFrameLayout) parent).setAspectRatio((float) width / height);
                    }
                }
            }

            @Override
            public void onFirstFrame() {
                VideoSizeListenerHelper.setVideoSizeListener(this);
            }
        });
        player.setOnPlaybackStateListener(new Player.OnPlaybackStateListener() {

            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == 4) {
                    if (surfaceView != null) {
                        ViewParent parent = surfaceView.getParent();
                        if (parent != null) {
                            ((ViewGroup) parent).setVisibility(View.VISIBLE);
                        }
                    }

                } else if (state == 7 || state == 5) {
                    stopPlayer();
                }
            }
        });
        player.setDataSource(videoUrl);
        player.setVideoSurface(surfaceView);
        player.prepareAsync();
    }

}
