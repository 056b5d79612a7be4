// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk, not served; a media player with its
// native decoders). A plain stand-in: prepareAsync reports onPrepared, start/pause/stop/release
// change its state, seekTo reports onSeekComplete, all on the thread that made the player (or the
// main thread); nothing is fetched, decoded or drawn, so it knows no duration or video size.
package tv.danmaku.ijk.media.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle bundle);
    }

    private final Handler eventHandler;
    private final Map<String, Object> playerOptions = new HashMap<>();
    private String dataSource;
    private boolean prepared;
    private boolean playing;
    private boolean released;
    private long position;
    private OnPreparedListener onPreparedListener;
    private OnSeekCompleteListener onSeekCompleteListener;

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        eventHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /**
     * Does nothing here, whereas ijkplayer passes the level to its native logger.
     */
    public static void native_setLogLevel(int level) {
    }

    public static void native_setLogReport(boolean report) {
    }

    /**
     * Keeps only player-category options, and only start-on-prepared is ever read; format and
     * codec options, which ijkplayer hands to its native player, are dropped.
     */
    public void setOption(int category, String name, long value) {
        if (category == OPT_CATEGORY_PLAYER) {
            playerOptions.put(name, value);
        }
    }

    public void setOption(int category, String name, String value) {
        if (category == OPT_CATEGORY_PLAYER) {
            playerOptions.put(name, value);
        }
    }

    public void setDataSource(String path) throws IOException {
        dataSource = path;
    }

    /** Reports onPrepared; with "start-on-prepared" other than 0 it then plays. */
    public void prepareAsync() {
        eventHandler.post(() -> {
            if (released || dataSource == null) {
                return;
            }
            prepared = true;
            Object startOnPrepared = playerOptions.get("start-on-prepared");
            if (!(startOnPrepared instanceof Long) || (Long) startOnPrepared != 0) {
                playing = true;
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(this);
            }
        });
    }

    /** Plays once prepared; a start before that is left to start-on-prepared. */
    public void start() {
        if (prepared) {
            playing = true;
        }
    }

    public void pause() {
        playing = false;
    }

    public void stop() {
        playing = false;
        prepared = false;
    }

    public void reset() {
        playing = false;
        prepared = false;
        dataSource = null;
        position = 0;
        playerOptions.clear();
    }

    public void release() {
        reset();
        released = true;
        eventHandler.removeCallbacksAndMessages(null);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long msec) {
        position = msec;
        eventHandler.post(() -> {
            if (!released && onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete(this);
            }
        });
    }

    /**
     * Stays at the last seekTo target, or 0 after reset, because nothing plays; in ijkplayer the
     * position moves on during playback.
     */
    public long getCurrentPosition() {
        return position;
    }

    /**
     * Fixed at 0, unlike ijkplayer, which gives the media's length once prepared.
     */
    public long getDuration() {
        return 0;
    }

    public int getVideoWidth() {
        return 0;
    }

    public int getVideoHeight() {
        return 0;
    }

    public int getVideoSarNum() {
        return 0;
    }

    public int getVideoSarDen() {
        return 0;
    }

    public int getAudioSessionId() {
        return 0;
    }

    public long getTcpSpeed() {
        return 0;
    }

    public long getTrafficStatisticByteCount() {
        return 0;
    }

    /**
     * The surface is ignored; ijkplayer renders video into it.
     */
    public void setSurface(Surface surface) {
    }

    public void setDisplay(SurfaceHolder holder) {
    }

    public void setLooping(boolean looping) {
    }

    public void setSpeed(float speed) {
    }

    public void setVolume(float leftVolume, float rightVolume) {
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    /** Nothing plays to an end, fails, buffers, changes size or carries SEI data here. */
    public void setOnCompletionListener(OnCompletionListener listener) {
    }

    public void setOnInfoListener(OnInfoListener listener) {
    }

    public void setOnErrorListener(OnErrorListener listener) {
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
    }

    public void setOnNativeInvokeListener(OnNativeInvokeListener listener) {
    }

    public void setOnUserSeiDataListener(OnUserSeiDataListener listener) {
    }
}
