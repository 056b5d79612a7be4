/*
 * Extends the shared player with tap handling and picture-in-picture muting. A tap toggles play or
 * pause and flips the start button and progress bar together, then reports the new visibility to
 * eventInterceptor. When a double-tap listener is set, the single-tap action waits 200 ms so that
 * a second tap can claim it. Controls start hidden once the view exists, and play() does nothing
 * while the interceptor refuses playback. A PiP panel that is showing is muted from onStart and
 * unmuted in onStop if it is still muted.
 */
package chat.meme.inke.moments.video_photo.preview;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.pip.PipManager;
import chat.meme.inke.pip.PipPanel;
import chat.meme.inke.video.PlayerFragment;

/**
 * Moment 的播放器界面
 */

public class BaseMomentPlayerFragment extends PlayerFragment {

    private final String tag;

    private boolean controlsVisible = true;
    private OnDoubleTapListener doubleTapListener;

    public BaseMomentPlayerFragment() {
        tag = getClass().getSimpleName();
    }

    @Override
    public void play() {
        if (eventInterceptor != null && !eventInterceptor.isEnablePlay()) {
            return;
        }
        super.play();
    }

    /**
     * 状态取反
     */
    private void togglePlayback() {
        if (isPlaying()) {
            pause();
        } else {
            play();
        }
    }

    private void hideControlsAndNotify() {
        setControlsHidden();
        if (eventInterceptor != null) {
            eventInterceptor.onControlUiVisibleChanged(controlsVisible);
        }
    }

    private void setControlsHidden() {
        controlsVisible = false;
        if (startButton != null) {
            startButton.setVisibility(View.GONE);
        }
        if (progressRoot != null) {
            progressRoot.setVisibility(View.GONE);
        }
    }

    /**
     * The start button appears only while paused; while playing, only the progress bar is shown.
     */
    private void setControlsShown() {
        controlsVisible = true;
        if (startButton != null) {
            startButton.setVisibility(isPlaying() ? View.GONE : View.VISIBLE);
        }
        if (progressRoot != null) {
            progressRoot.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Playback is toggled before the controls, so setControlsShown checks isPlaying after play or
     * pause was called. Example: hidden controls during playback become a paused player with the
     * start button and progress bar visible.
     */
    private void toggleControls() {
        togglePlayback();
        if (controlsVisible) {
            setControlsHidden();
        } else {
            setControlsShown();
        }
        if (eventInterceptor != null) {
            eventInterceptor.onControlUiVisibleChanged(controlsVisible);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (PipManager.getInstance().isShowing()) {
            PipPanel panel = PipManager.getInstance().getPanel();
            if (panel != null) {
                panel.mute(true);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (PipManager.getInstance().isShowing() && PipManager.getInstance().getPanel().isMute()) {
            PipManager.getInstance().getPanel().mute(false);
        }
    }

    /**
     * Hides the controls without telling eventInterceptor, unlike the tap path.
     */
    public void hideControls() {
        setControlsHidden();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hideControlsAndNotify();
        view.setOnClickListener(new View.OnClickListener() {

            private long lastClickTime;
            private Runnable pendingRunnable;

            @Override
            public void onClick(final View v) {
                if (doubleTapListener != null) {
                    long currentClickTime = SystemClock.uptimeMillis();
                    // Every tap cancels any waiting single-tap action first, so in a quick burst
                    // only the last tap can toggle.
                    v.removeCallbacks(pendingRunnable);
                    // 处理双击
                    if (currentClickTime - lastClickTime <= 200) {
                        // When the listener consumes the double tap, lastClickTime keeps the
                        // earlier tap's time. With taps at 0, 150 and 190 ms, the second is
                        // consumed and lastClickTime stays 0, so the third also counts as a double
                        // tap.
                        if (doubleTapListener.OnDoubleTap())
                            return;
                    }

                    // If the listener declines, the tap falls through and schedules a single-tap
                    // toggle like any other.
                    lastClickTime = SystemClock.uptimeMillis();
                    pendingRunnable = new Runnable() {
                        @Override
                        public void run() {
                            toggleControls();
                        }
                    };
                    v.postDelayed(pendingRunnable, 200);
                } else {
                    toggleControls();
                }
            }
        });
    }

    public void setDoubleTapListener(OnDoubleTapListener doubleTapListener) {
        this.doubleTapListener = doubleTapListener;
    }

    public interface OnDoubleTapListener {
        boolean OnDoubleTap(); // return true if handle the event
    }
}
