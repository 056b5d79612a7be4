/*
 * Declares the playback contract that callers use without depending on the engine: data source and
 * cache setup, preparation, play, pause, stop, seek, retry, reset and release, renderer and
 * surface settings, and four listener kinds. getAudioFormat and getVideoFormat return ExoPlayer
 * Format objects, so callers depend on that library's types.
 */
package chat.meme.inke.player;

import android.net.Uri;
import android.view.View;

import androidx.annotation.FloatRange;

import com.google.android.exoplayer2.Format;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface Player {
    void addOnPlaybackStateListener(OnPlaybackStateListener tListener);

    void addOnPrepareListener(OnPrepareListener tListener);

    void addOnProgressListener(OnProgressChangeListener tListener);

    void addOnVideoSizeChangeListener(OnVideoSizeChangeListener tListener);

    Format getAudioFormat();

    long getCurrentPos();

    long getDuration();

    int getState();

    Format getVideoFormat();

    boolean isPlaying();

    boolean isPrepared();

    void pause();

    void play();

    void prepareAsync();

    void release();

    void removeOnPlaybackStateListener(OnPlaybackStateListener tListener);

    void removeOnPrepareListener(OnPrepareListener tListener);

    void removeOnProgressListener(OnProgressChangeListener tListener);

    void removeOnVideoSizeChangeListener(OnVideoSizeChangeListener tListener);

    void reset();

    void retry();

    /**
     * Position in milliseconds, the same unit getCurrentPos reports.
     */
    void seekTo(long positionMs);

    void setAudioRenderDisable(boolean disable);

    void setAutoPlay(boolean autoPlay);

    void setCacheDir(String dir);

    void setCacheEnable(boolean enable);

    void setCareAudioFocus(boolean careAudioFocus);

    void setDataSource(Uri uri);

    void setDataSource(String path);

    /**
     * In BasePlayer these set methods add to the listener list instead of replacing the current
     * listener.
     */
    @Deprecated
    void setOnPlaybackStateListener(OnPlaybackStateListener tListener);

    @Deprecated
    void setOnPrepareListener(OnPrepareListener tListener);

    @Deprecated
    void setOnProgressListener(OnProgressChangeListener tListener);

    @Deprecated
    void setOnVideoSizeChangeListener(OnVideoSizeChangeListener tListener);

    void setRepeat(boolean repeat);

    void setVideoRenderDisable(boolean disable);

    void setVideoScalingMode(@VideoScalingMode int videoScalingMode);

    void setVideoSurface(View view);

    /**
     * FloatRange is a lint hint only; no implementation shown clamps the value.
     */
    void setVolume(@FloatRange(from = 0.0d, to = 1.0d) float volume);

    void stop();

    public interface OnPlaybackStateListener {
        /**
         * Receives the raw int that the player passed to setState.
         */
        void onPlaybackStateChanged(int state);
    }

    @Deprecated
    public interface OnPrepareListener {
        @Deprecated
        void onPrepared();
    }

    public interface OnProgressChangeListener {
        /**
         * pos comes from getCurrentPos, about every 50 ms while progress updates run.
         */
        void onProgressChanged(long pos);
    }

    public interface OnVideoSizeChangeListener {
        void onFirstFrame();

        void onVideoSizeChanged(int width, int height, float pixelWidthHeightRatio);
    }

    public interface PlayState {
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface VideoScalingMode {
    }
}
