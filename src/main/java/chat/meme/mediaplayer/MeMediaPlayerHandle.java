/*
 * Wraps one IjkMediaPlayer per handle, configured from PlayerConfig at construction, and forwards
 * most of its callbacks to one OnPlayerHandleListener tagged with this handle's playerId.
 * Preparation is lazy: the first play, playFromPosition or prepare call starts a stats session and
 * prepareAsync, and later calls start, seek or pause directly. The info listener records
 * first-frame, buffering, DNS and connect timings into PlayerStats. For live streams a reopen is
 * scheduled on the main-thread handler when one track never renders or a listed error code
 * arrives, and reopen resets and reconfigures the same player object. releaseAsync frees the
 * player on a background thread under the shared lock, after which the player-backed methods
 * return 0 or false.
 */
package chat.meme.mediaplayer;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

// MeMediaPlayer 代理句柄
// 可同时存在多个代理, 用于外部判断不同的当前代理返回的回调
public class MeMediaPlayerHandle {

    /**
     * Receiver of forwarded player events; each method gets the playerId passed to the
     * constructor, so one listener can serve several handles. The value onError returns is stored
     * with stats.setError.
     */
    interface OnPlayerHandleListener
    {
        void onPrepared(int playerId);
        void onCompletion(int playerId);
        void onSeekComplete(int playerId);
        int onError(int playerId, int what, int extra);
        void onInfo(int playerId, int what, int extra);

        void onBufferingUpdate(int playerId, int percent);
        void onVideoSizeChanged(int playerId, int width, int height,
                                int sarNum, int sarDen);
        void onSeiData(int playerId, int type, final String content, final int len);
    };

    /**
     * Kept so reopen can set the same source again.
     */
    private String url = "";
    /**
     * 2 for live and 1 for on-demand, set in the constructor; passed to stats and tested as
     * playerType == 2 to enable the live-only reconnects.
     */
    private int playerType = 0;
    /**
     * Echoed back in every OnPlayerHandleListener callback.
     */
    private int playerId = 0;
    /**
     * Last extra value delivered with info code 10101; getRotation reports it only while the
     * player exists.
     */
    private int rotation = 0;
    /**
     * Nulled by releaseRunnable; every public control and getter checks it and falls back to false
     * or 0 once it is gone.
     */
    private IjkMediaPlayer player = null;
    private PlayerConfig config = null;
    /**
     * Also nulled on release, so getStats can return null afterwards; the info listener checks it
     * under the lock before use.
     */
    private PlayerStats stats = new PlayerStats();
    /**
     * Set once prepareAsync has been issued, after which play and playFromPosition start or seek
     * instead of preparing again; stop and reopen leave it set.
     */
    private boolean prepared = false;
    /**
     * Caller's wish to play; onPrepared reads it to start playback by hand when prepare turned
     * start-on-prepared off.
     */
    private boolean playing = false;
    /**
     * Set when a reopen is scheduled or performed and never cleared in this class, so once set the
     * render checks and error handler stop scheduling new reconnects.
     */
    private boolean reconnecting = false;
    /**
     * Cleared only by prepare; while false, onPrepared starts playback itself if playing has been
     * set meanwhile.
     */
    private boolean startOnPrepared = true;
    /**
     * Reported by isAutoStart; playFromPosition and prepare clear it.
     */
    private boolean autoStart = true;
    /**
     * At most one of surface and surfaceHolder is non-null, because each setter clears the other;
     * reopen reattaches whichever is set.
     */
    private Surface surface = null;
    private SurfaceHolder surfaceHolder = null;
    /**
     * Set by the first audio and video render info events; the delayed live checks reopen the
     * stream if the other track has still not rendered.
     */
    private boolean audioRendered = false;
    private boolean videoRendered = false;
    private OnPlayerHandleListener playerListener;

    /**
     * Main-looper handler that delays reconnects: 5000 ms after the first frame of one track, 1000
     * ms after a listed error.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Last size forwarded to the listener, used to drop size callbacks whose width and height are
     * unchanged.
     */
    private int videoWidth = 0;
    private int videoHeight = 0;

    /**
     * Thread started by releaseAsync; finalize joins it.
     */
    private Thread releaseThread = null;
    /**
     * Guards player, stats and the display fields between the release thread and the reopen and
     * info callbacks.
     */
    private Object lock = new Object();

    /**
     * Runs on the release thread: resets and releases the native player, then clears the
     * references, all under the lock so the info callback and reopen never see a half-released
     * player. A repeated run finds player null and does nothing.
     */
    Runnable releaseRunnable = new Runnable() {
        @Override
        public void run() {
            synchronized (lock) {
                if (player != null) {
                    player.reset();
                    player.release();
                    player = null;
                    stats = null;
                    surface = null;
                    surfaceHolder = null;
                }
            }
        }
    };

    /**
     * Builds and configures the player at once but does not prepare it; preparation waits for
     * play, playFromPosition or prepare. config must be non-null because createPlayer reads its
     * fields.
     */
    public MeMediaPlayerHandle(int playerId, String url, PlayerConfig config, boolean isLive, boolean autoStart) {
        this.url = url;
        this.playerId = playerId;
        this.config = config;
        this.player = createPlayer(url, config, isLive);
        this.autoStart = autoStart;
        if (isLive) {
            playerType = 2;
        } else {
            playerType = 1;
        }
        stats.setType(playerType);
    }

    /**
     * Applies decoder, probing, timeout, buffering and live options, registers this handle's
     * listeners, then sets the data source.
     */
    private IjkMediaPlayer createPlayer(String url, PlayerConfig config, boolean isLive) {

        IjkMediaPlayer player = new IjkMediaPlayer();
        IjkMediaPlayer.native_setLogLevel(3);
        IjkMediaPlayer.native_setLogReport(false);

        // With hardware decoding, the optional rotate, resolution-change and HEVC switches follow
        // their config flags and stats records decoder 2; the else branch turns hardware decoding
        // off, sets the overlay format and records decoder 1.
        if (config.mediacodec) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 1);
            if (config.mediacodecAr) {
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-auto-rotate", 1);
            }
            if (config.mediacodecHrc) {
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-handle-resolution-change", 1);
            }
            if (config.mediacodecHevc) {
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 1);
            }
            stats.setDecoder(2);
        } else {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-hevc", 0);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", "fcc-_es2");
            stats.setDecoder(1);
        }

        if (config.fastStart) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "fast", 1);
        }
        // Enabled by default here; prepare switches it off before preparing.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", config.probeSize);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "formatprobesize", config.formatProbeSize);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", config.analyzeDuration);
        // Config timeouts are multiplied by 1000 before being passed on, so connectTimeout 10
        // becomes 10000.
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", config.connectTimeout * 1000);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "connect_timeout", config.connectTimeout * 1000);
        if (config.reconnect) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "reconnect", 1);
        }
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "playing-timeout", config.playTimeout * 1000);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "network-reconnect-count", config.connectRetryCount);

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "first-high-water-mark-ms", config.firstBufferTime);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "next-high-water-mark-ms", config.playBufferTime);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "seek-buffer-time", config.seekBufferTime);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", config.maxBufferSize);

        // Live options come after the general ones and reuse the probe and water-mark keys, so for
        // live streams these values take the place of those set above.
        if (isLive) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "is-realtime", 1);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "realtime-timeout", config.liveTimeout * 1000);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "probesize", config.liveProbeSize);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "formatprobesize", config.liveFormatProbeSize);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "analyzeduration", config.liveAnalyzeDuration);

            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "first-high-water-mark-ms", config.liveFirstBufferTime);
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "next-high-water-mark-ms", config.livePlayBufferTime);
            if (config.liveEnableDac) {
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "delay-accumulate-control", 1);
                // dac-speed goes in as a tenth-scaled integer: liveDacSpeed 1.5 becomes 15, and
                // the cast truncates, so 1.25 becomes 12.
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "dac-speed", (int)(config.liveDacSpeed * 10.0));
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "dac-low-water-mark-ms", config.liveDacLowWaterMarkInMsec);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "dac-high-water-mark-ms", config.liveDacHighWaterMarkInMsec);
            }
            if (config.sei) {
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-sei", 1);
            }
        }

        // hlsCdnUrl must be non-null because isEmpty is called on it; an empty value skips the
        // option.
        if (!config.hlsCdnUrl.isEmpty()) {
            player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "hls-cdn-url", config.hlsCdnUrl);
        }

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "user-agent", "ijkplayer");
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", (long)config.minFrames);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 1);

        // 1 -- 精准seek
        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-play-seek-type", 0);

        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "playing-seek-type", 3);

        // Listener fields are instance initializers, which all run before the constructor body
        // calls createPlayer, so none of them is null here.
        player.setOnPreparedListener(preparedListener);
        player.setOnCompletionListener(completionListener);
        player.setOnInfoListener(infoListener);
        player.setOnErrorListener(errorListener);

        player.setOnBufferingUpdateListener(bufferingListener);
        player.setOnSeekCompleteListener(seekCompleteListener);
        player.setOnVideoSizeChangedListener(videoSizeListener);
        player.setOnNativeInvokeListener(nativeInvokeListener);
        player.setOnUserSeiDataListener(seiDataListener);

        try {
            player.setDataSource(url);
        } catch (IOException e) {
        }

        return player;
    }

    /**
     * Reconnects by resetting the existing player in place, reapplying a subset of the creation
     * options, setting the source, preparing and reattaching the stored display target. Any
     * exception is turned into a MEDIA_ERROR_UNKNOWN error with MEDIA_ERROR_IO extra through
     * errorListener; that code is not in its reconnect list, so it reaches playerListener. Callers
     * run it under the lock and ignore the returned player.
     */
    private IjkMediaPlayer reopen(String url, PlayerConfig config, boolean isLive) {
        IjkMediaPlayer player = null;
        if (this.player instanceof IjkMediaPlayer) {
            Log.i("MeMediaPlayer", "reset player");
            player = this.player;
        }
        if (player != null) {
            try {
                player.reset();

                IjkMediaPlayer.native_setLogLevel(3);
                IjkMediaPlayer.native_setLogReport(false);

                player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "timeout", config.connectTimeout * 1000);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "connect_timeout", config.connectTimeout * 1000);

                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "first-high-water-mark-ms", config.firstBufferTime);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "next-high-water-mark-ms", config.playBufferTime);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "seek-buffer-time", config.seekBufferTime);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max-buffer-size", config.maxBufferSize);

                if (isLive) {
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "is-realtime", 1);
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "first-high-water-mark-ms", config.liveFirstBufferTime);
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "next-high-water-mark-ms", config.livePlayBufferTime);
                    if (config.liveEnableDac) {
                        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "delay-accumulate-control", 1L);
                        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "dac-speed", (int)(config.liveDacSpeed * 10.0));
                        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "dac-low-water-mark-ms", config.liveDacLowWaterMarkInMsec);
                        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "dac-high-water-mark-ms", config.liveDacHighWaterMarkInMsec);
                    }
                    if (config.sei) {
                        player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-sei", 1);
                    }
                }

                if (!config.hlsCdnUrl.isEmpty()) {
                    player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "hls-cdn-url", config.hlsCdnUrl);
                }

                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);

                player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "user-agent", "ijkplayer");
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", (long)config.minFrames);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "soundtouch", 1);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "flush_packets", 1);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "enable-accurate-seek", 1);
                player.setDataSource(url);

                // start-on-prepared was set to 1 above, so the reopened stream starts once
                // prepared; prepared stays true, so later play calls only call start.
                player.prepareAsync();
                if (this.surface != null) {
                    player.setSurface(this.surface);
                } else if (this.surfaceHolder != null) {
                    player.setDisplay(this.surfaceHolder);
                }
            } catch (Exception e) {
                Log.i("MeMediaPlayer", "IOException");
                errorListener.onError(player, IMediaPlayer.MEDIA_ERROR_UNKNOWN, IMediaPlayer.MEDIA_ERROR_IO);
            }
        }
        // Set even when there was no player to reopen, which stops further render-driven or
        // error-driven reconnects.
        this.reconnecting = true;
        return player;
    }

    /**
     * This getter and the ones below return 0 or false once the release thread has cleared the
     * player.
     */
    public int getAudioSessionId() {
        if (player != null) {
            return player.getAudioSessionId();
        }
        return 0;
    }

    public long getCurrentPosition() {
        if (player != null) {
            return player.getCurrentPosition();
        }
        return 0;
    }

    /**
     * Narrows the player's long speed value to int.
     */
    public int getTcpSpeed() {
        if (player != null) {
            return (int)player.getTcpSpeed();
        }
        return 0;
    }

    public long getDuration() {
        if (player != null) {
            return player.getDuration();
        }
        return 0;
    }

    /**
     * rotation is a stored field, yet it is still hidden behind the player check, so it reads 0
     * after release.
     */
    public int getRotation() {
        if (player != null) {
            return rotation;
        }
        return 0;
    }

    public int getVideoHeight() {
        if (player != null) {
            return player.getVideoHeight();
        }
        return 0;
    }

    public int getVideoSarDen() {
        if (player != null) {
            return player.getVideoSarDen();
        }
        return 0;
    }

    public int getVideoSarNum() {
        if (player != null) {
            return player.getVideoSarNum();
        }
        return 0;
    }

    public int getVideoWidth() {
        if (player != null) {
            return player.getVideoWidth();
        }
        return 0;
    }

    public boolean isPlaying() {
        if (player != null) {
            return player.isPlaying();
        }
        return false;
    }

    /**
     * Clears playing, so if preparation is still pending after prepare, onPrepared will not start
     * playback.
     */
    public boolean pause() {
        if (player != null) {
            player.pause();
            playing = false;
            return true;
        }
        return false;
    }

    /**
     * The first call starts the stats session and async preparation, and playback begins through
     * start-on-prepared. If prepare ran first, prepared is already true, so start is called at
     * once, and onPrepared starts again when preparation ends because playing is now true.
     */
    public boolean play() {
        if (player != null) {
            if (!prepared) {
                stats.startSession(url);
                player.prepareAsync();
                prepared = true;
            } else {
                player.start();
            }
            playing = true;
            return true;
        }
        return false;
    }

    /**
     * Before preparation the position goes in as seek-at-start, and start-on-prepared is forced
     * back to 1 even if prepare had cleared it; after preparation it seeks and then starts. Either
     * way autoStart is cleared.
     */
    public boolean playFromPosition(long position) {
        if (player != null) {
            if (!prepared) {
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "seek-at-start", position);
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);
                stats.startSession(url);
                player.prepareAsync();
                prepared = true;
            } else {
                player.seekTo(position);
                player.start();
            }
            playing = true;
            autoStart = false;
            return true;
        }
        return false;
    }

    // Prepares without starting playback once prepared
    public boolean prepare() {
        // Records the disabled start-on-prepared in startOnPrepared so onPrepared starts only if
        // play was called meanwhile; calls after preparation only clear autoStart.
        if (player != null) {
            if (!prepared) {
                startOnPrepared = false;
                player.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 0);
                stats.startSession(url);
                player.prepareAsync();
                prepared = true;
            }
            autoStart = false;
            return true;
        }
        return false;
    }

    /**
     * Returns before the player is released; until the thread takes the lock, the controls and
     * getters still reach the old player.
     */
    public boolean releaseAsync() {
        if (player != null) {
            releaseThread = new Thread(releaseRunnable, "release-mediaplayer");
            releaseThread.start();
            return true;
        }
        return false;
    }

    public boolean seek(long position) {
        if (player != null) {
            player.seekTo(position);
            return true;
        }
        return false;
    }

    /**
     * Storing the surface and dropping any holder makes reopen reattach only the latest target;
     * unlike setDisplay, a null surface is passed through.
     */
    public boolean setSurface(Surface surface) {
        if (player != null) {
            player.setSurface(surface);
            this.surface = surface;
            this.surfaceHolder = null;
            return true;
        }
        return false;
    }

    public boolean setDisplay(SurfaceHolder surfaceHolder) {
        if (player != null && surfaceHolder != null) {
            player.setDisplay(surfaceHolder);
            this.surface = null;
            this.surfaceHolder = surfaceHolder;
            return true;
        }
        return false;
    }

    public boolean setLooping(boolean looping) {
        if (player != null) {
            player.setLooping(looping);
            return true;
        }
        return false;
    }
    public boolean setPlaySpeed(float speed) {
        if (player != null) {
            player.setSpeed(speed);
            return true;
        }
        return false;
    }
    public boolean setVolume(float gain) {
        if (player != null) {
            player.setVolume(gain, gain);
            return true;
        }
        return false;
    }

    /**
     * Adds the elapsed time to stats via updatePlayTime; prepared stays true, so a later play
     * calls start instead of preparing again.
     */
    public boolean stop() {
        if (player != null) {
            player.stop();
            stats.updatePlayTime();
            playing = false;
            return true;
        }
        return false;
    }

    /**
     * Waits for a pending release thread to finish; if interrupted, releaseThread stays set.
     */
    @Override
    protected void finalize() {
        if (releaseThread != null) {
            try {
                releaseThread.join();
                releaseThread = null;
            } catch (InterruptedException e) {

            }
        }
    }

    /**
     * Notifies the listener first, then starts by hand only when prepare turned start-on-prepared
     * off and playing has since been set by play or playFromPosition.
     */
    private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            if (playerListener != null) {
                playerListener.onPrepared(playerId);
            }
            if (!startOnPrepared && playing) {
                player.start();
            }
        }
    };

    private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            if (playerListener != null) {
                playerListener.onCompletion(playerId);
            }
        }
    };

    private IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            if (playerListener != null) {
                playerListener.onSeekComplete(playerId);
            }
        }
    };

    private IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {

        // Runs on the main looper 5000 ms after audio first rendered and reopens only if no video
        // frame has rendered by then.
        private void reopenIfNoVideo() {
            if (!videoRendered) {
                synchronized (lock) {
                    reopen(url, config, playerType == 2);
                }
            }
        }

        // Mirror of the video check: reopens only if no audio has rendered 5000 ms after the first
        // video frame.
        private void reopenIfNoAudio() {
            if (!audioRendered) {
                synchronized (lock) {
                    reopen(url, config, playerType == 2);
                }
            }
        }

        // Stats updates happen under the lock and only while stats is non-null; every info event,
        // handled or not, is then logged and forwarded, and true is returned.
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            synchronized (lock) {
                if (stats != null) {
                    // On the first video frame, extra and the traffic byte count close the stats
                    // session; on a live stream with no audio yet and no reconnect under way, an
                    // audio check is scheduled.
                    if (what == IjkMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        videoRendered = true;
                        // stats and player are cleared together under this lock, so a non-null
                        // stats means player is still set here.
                        long traffic = player.getTrafficStatisticByteCount();
                        stats.finishSession(extra, traffic);
                        if (!reconnecting && !audioRendered && playerType == 2) {
                            handler.postDelayed(() -> reopenIfNoAudio(), 5000);
                        }
                        Log.i("MeMediaPlayer", "视频首帧时间: " + extra);
                    } else if (what == IjkMediaPlayer.MEDIA_INFO_AUDIO_RENDERING_START) {
                        audioRendered = true;
                        stats.setFirstAudioTimes(extra);
                        if (!reconnecting && !videoRendered && playerType == 2) {
                            handler.postDelayed(() -> reopenIfNoVideo(), 5000);
                        }
                        Log.i("MeMediaPlayer", "音频首帧时间: " + extra);
                    } else if (what == IjkMediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        stats.onBufferStart();
                    } else if (what == IjkMediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        stats.onBufferEnd();
                    } else if (what == 10101) {
                        rotation = extra;
                    } else if (what == 10011) {
                        stats.setDnsTimes(extra);
                        Log.i("MeMediaPlayer", "dns解析时间: " + extra);
                    } else if (what == 10012) {
                        stats.setConnectTimes(extra);
                        Log.i("MeMediaPlayer", "tcp连接时间: " + extra);
                    }
                }
            }
            Log.i("MeMediaPlayer", "what: " + what + " extra:" + extra);

            if (playerListener != null) {
                playerListener.onInfo(playerId, what, extra);
            }
            return true;
        }
    };

    private IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        private void reopenAfterError() {
            synchronized (lock) {
                reopen(url, config, playerType == 2);
            }
        }

        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            Log.i("MeMediaPlayer", "error: " + what + " extra:" + extra);
            // For a live stream not yet reconnecting, the listed error codes schedule a reopen
            // 1000 ms later and are absorbed: neither playerListener nor stats.setError sees them.
            // Any other code, or any error once reconnecting is set, reaches playerListener.
            if (!reconnecting && playerType == 2) {
                switch (what) {
                    case -116:
                    case -117:
                    case -122:
                    case -112:
                    case -113:
                    case -128:
                    case -125:
                        handler.postDelayed(() -> reopenAfterError(), 1000);
                        // Set at once so errors arriving during the 1000 ms delay are forwarded
                        // instead of scheduling more reopens.
                        reconnecting = true;
                        return true;
                    default:
                        break;
                }
            }
            if (playerListener != null) {
                int ret = playerListener.onError(playerId, what, extra);
                stats.setError(ret);
            }
            return true;
        }
    };

    private IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            if (playerListener != null) {
                playerListener.onBufferingUpdate(playerId, percent);
            }
        }
    };

    private IMediaPlayer.OnVideoSizeChangedListener videoSizeListener = new IMediaPlayer.OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sarNum, int sarDen) {
            // Only forwards when width or height differs from the last forwarded size, so
            // aspect-ratio-only changes are dropped; with no listener the stored size stays
            // unchanged, so the size is compared again once a listener is set.
            if (playerListener != null) {
                if (videoWidth != width || videoHeight != height) {
                    playerListener.onVideoSizeChanged(playerId, width, height, sarNum, sarDen);
                    videoWidth = width;
                    videoHeight = height;
                }
            }
        }
    };

    private IMediaPlayer.OnUserSeiDataListener seiDataListener = new IMediaPlayer.OnUserSeiDataListener() {
        @Override
        public void onUserSeiData(IMediaPlayer mp, int type, int len, String content) {
            Log.i("MeMediaPlayer", "OnUserSeiDataListener: " + type);
            if (playerListener != null) {
                // The player supplies len before content and the listener takes content before
                // len, so the arguments are reordered here.
                playerListener.onSeiData(playerId, type, content, len);
            }
        }
    };

    /**
     * Logs each native invoke code and returns true without other action.
     */
    private IjkMediaPlayer.OnNativeInvokeListener nativeInvokeListener = new IjkMediaPlayer.OnNativeInvokeListener() {
        @Override
        public boolean onNativeInvoke(int what, Bundle bundle) {
            Log.i("MeMediaPlayer invoke", "what: " + what);
            return true;
        }
    };

    /**
     * Returns null once the release thread has run.
     */
    public PlayerStats getStats() {
        return stats;
    }

    /**
     * Holds the constructor's value until playFromPosition or prepare clears it.
     */
    public boolean isAutoStart() {
        return autoStart;
    }


    /**
     * Replaces the single listener; events arriving while it is null are not queued.
     */
    public final void setPlayerListener(OnPlayerHandleListener listener) {
        playerListener = listener;
    }
}
