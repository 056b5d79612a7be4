/*
 * Implements the player contract on top of ExoPlayer's SimpleExoPlayer, building on the base
 * class's state and listener handling. setDataSource turns a path or Uri into an HLS or
 * progressive media source, optionally backed by an on-disk LRU cache, and prepareAsync hands that
 * source to ExoPlayer. PlayerEventListener translates ExoPlayer's playback states into this
 * class's numeric states and sets the prepared flag. play, pause, stop and seekTo drive
 * ExoPlayer's playWhenReady and the base progress loop. On error the position is saved so that the
 * next play can re-prepare and seek back to it.
 */
package chat.meme.inke.player;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.cache.CacheDataSourceFactory;
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoFrameMetadataListener;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import app.util2.CacheKeys;
import fenromex.PlayerExtractorsFactory;

public class ExoPlayerImpl extends BasePlayer {
    /**
     * At most one cache is open at a time: each cached source replaces it, and release frees it.
     */
    private SimpleCache cache;
    /**
     * Joined directly to the cache key, so it needs a trailing separator. For example, "/data/c/"
     * plus key "k1" gives "/data/c/k1/".
     */
    private String cacheDir;
    private boolean cacheEnabled;
    private final PlayerEventListener eventListener;
    private MediaSource mediaSource;
    private final SimpleExoPlayer player;
    /**
     * Written on a player error, read by play when ExoPlayer is idle, and reset to 0 by release
     * and reset.
     */
    private long savedPosition;
    private final DefaultTrackSelector trackSelector;
    /**
     * Kept here because the base class's video-size add and remove are empty.
     */
    private final ArrayList<OnVideoSizeChangeListener> videoSizeListeners = new ArrayList(2);

    protected ExoPlayerImpl(Context context) {
        super(context);
        DefaultLoadControl.Builder builder = new DefaultLoadControl.Builder();
        // Minimum buffer 1 s, maximum 50 s; playback starts, and resumes after a rebuffer, once 1
        // s is buffered.
        builder.setBufferDurationsMs(1000, 50000, 1000, 1000);

        trackSelector = new DefaultTrackSelector();
        player = new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(context)).setTrackSelector(trackSelector).setLoadControl(builder.createDefaultLoadControl()).build();
        eventListener = new PlayerEventListener();
        // Registered at construction, so ExoPlayer state events reach this class before any data
        // source is set.
        player.addListener(eventListener);

        // Forwards first-frame and size events to the listeners in videoSizeListeners; the
        // surface-size event only runs the interface default.
        player.addVideoListener(new VideoListener() {
            @Override
            public void onRenderedFirstFrame() {
                Iterator it = videoSizeListeners.iterator();
                while (it.hasNext()) {
                    ((OnVideoSizeChangeListener) it.next()).onFirstFrame();
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
                Iterator it = videoSizeListeners.iterator();
                while (it.hasNext()) {
                    ((OnVideoSizeChangeListener) it.next()).onVideoSizeChanged(width, height, pixelWidthHeightRatio);
                }
            }

            @Override
            public void onSurfaceSizeChanged(int width, int height) {
                VideoListener.super.onSurfaceSizeChanged(width, height);
            }
        });
        player.setVideoFrameMetadataListener(new VideoFrameMetadataListener() {
            @Override
            public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format, @Nullable android.media.MediaFormat mediaFormat) {

            }
        });
        player.addMetadataOutput(new MetadataOutput() {
            @Override
            public void onMetadata(Metadata metadata) {

            }
        });
    }

    /**
     * Caching applies only when it is enabled and a directory is set. Each call releases and
     * replaces this.cache, so only the most recent cache stays open.
     */
    private DataSource.Factory createDataSourceFactory(String cacheKey) {
        // DefaultDataSourceFactory wraps the HTTP factory, so file, asset and content URIs load as
        // well as network ones.
        DataSource.Factory baseDataSourceFactory = new DefaultDataSourceFactory(this.context, createHttpDataSourceFactory());
        // The double negation reduces to cacheEnabled && the directory is non-empty.
        if (!(!this.cacheEnabled || TextUtils.isEmpty(this.cacheDir))) {
            try {
                File cacheDir = new File(this.cacheDir + cacheKey + "/");
                if (this.cache != null) {
                    this.cache.release();
                    this.cache = null;
                }
                // 150 MB LRU cache; the key must be 16 bytes long
                this.cache = new SimpleCache(cacheDir, new LeastRecentlyUsedCacheEvictor(157286400L), "CACHE_SECRET_KEY".getBytes());
                return new CacheDataSourceFactory(this.cache, baseDataSourceFactory);
            } catch (Exception exception) {
                // The plain factory is returned, so the source plays uncached. Any earlier cache
                // has already been released by this point.
                exception.printStackTrace();
            }
        }
        return baseDataSourceFactory;
    }

    /**
     * Util.inferContentType looks at the URI's extension or path; both callers pass a null
     * override. Each distinct URI string hashes to its own cache subdirectory. Only HLS and other
     * progressive types are built; any other type throws IllegalStateException out of
     * setDataSource.
     */
    private MediaSource createMediaSource2(Uri uri, @Nullable String overrideExtension) {
        int type = Util.inferContentType(uri, overrideExtension);

        if (type == C.TYPE_HLS) {
            return new HlsMediaSource.Factory(createDataSourceFactory(CacheKeys.hashKey(uri.toString())))
                    .setPlaylistParserFactory(new DefaultHlsPlaylistParserFactory())
                    .createMediaSource(uri);
        } else if (type == C.TYPE_OTHER) {
            return new ProgressiveMediaSource.Factory(createDataSourceFactory(CacheKeys.hashKey(uri.toString())))
                    .setExtractorsFactory(new PlayerExtractorsFactory())
                    .createMediaSource(uri);
        } else {
            throw new IllegalStateException("Unsupported type: " + type);
        }

    }

    private HttpDataSource.Factory createHttpDataSourceFactory() {
        // "StreamPlayer" is sent as the user agent on HTTP requests.
        return new DefaultHttpDataSourceFactory("StreamPlayer");
    }

    /**
     * Looks in the current mapped track info for the first renderer of the given type and sets its
     * disabled flag. Before tracks are mapped, getCurrentMappedTrackInfo returns null and nothing
     * changes. The parameters are built from a fresh builder, not from the selector's current
     * parameters.
     */
    private void setRendererDisabled(int rendererType, boolean disabled) {
        MappingTrackSelector trackSelector;
        if (this.trackSelector != null && (trackSelector = this.trackSelector) != null) {
            MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
            if (mappedTrackInfo != null) {
                int rendererCount = mappedTrackInfo.getRendererCount();
                for (int i = 0; i < rendererCount; i++) {
                    if (mappedTrackInfo.getRendererType(i) == rendererType) {
                        DefaultTrackSelector.ParametersBuilder paramBuilder = new DefaultTrackSelector.ParametersBuilder();
                        paramBuilder.setRendererDisabled(i, disabled);
                        this.trackSelector.setParameters(paramBuilder.build());
                        return;
                    }
                }
            }
        }
    }

    /**
     * The base call is empty; the listener is stored only in this class's list, once per listener.
     */
    @Override
    public void addOnVideoSizeChangeListener(OnVideoSizeChangeListener listener) {
        super.addOnVideoSizeChangeListener(listener);
        if (!this.videoSizeListeners.contains(listener)) {
            this.videoSizeListeners.add(listener);
        }
    }

    @Override
    public Format getAudioFormat() {
        if (this.player != null) {
            return this.player.getAudioFormat();
        }
        return null;
    }

    /**
     * Feeds the base progress loop every 50 ms.
     */
    @Override
    public long getCurrentPos() {
        return this.player.getCurrentPosition();
    }

    @Override // chat.meme.inke.player.Player
    public long getDuration() {
        return this.player.getDuration();
    }

    @Override
    public Format getVideoFormat() {
        if (this.player != null) {
            return this.player.getVideoFormat();
        }
        return null;
    }

    /**
     * Returns ExoPlayer's playWhenReady, not the base playing flag, so it is true while buffering
     * and false after pause.
     */
    @Override
    public boolean isPlaying() {
        return this.player.getPlayWhenReady();
    }

    @Override // chat.meme.inke.player.Player
    public boolean isPrepared() {
        return this.prepared;
    }

    /**
     * The base part notifies state 21 and stops progress before ExoPlayer is told to hold.
     */
    @Override // chat.meme.inke.player.BasePlayer
    public void pause() {
        super.pause();
        this.player.setPlayWhenReady(false);
    }

    /**
     * When unprepared, it only prepares. Playback then starts from the ready handler only if
     * ExoPlayer's playWhenReady is already true (for example via setAutoPlay) or playing is true.
     * When prepared, it marks playing and starts ExoPlayer. A later ready event that finds
     * playWhenReady true takes the else branch and does not toggle it again.
     */
    @Override
    public void play() {
        super.play();
        if (this.prepared) {
            this.playing = true;
            if (!this.player.getPlayWhenReady()) {
                setState(4);
                startProgressUpdates();
                this.player.setPlayWhenReady(true);
            } else {
                startProgressUpdates();
            }
            // ExoPlayer state 1 is STATE_IDLE, which is where it stays after stop or an error.
            // Re-preparing and seeking to savedPosition resumes where the error happened, or at 0
            // after reset or release.
            if (this.player.getPlaybackState() == 1) {
                prepareAsync();
                player.seekTo(this.savedPosition);
            }
        } else {
            prepareAsync();
        }
    }

    /**
     * resetPosition=false keeps the current position and resetState=true clears the timeline. It
     * does nothing until a data source has been set.
     */
    @Override // chat.meme.inke.player.Player
    public void prepareAsync() {
        if (this.mediaSource != null) {
            this.player.prepare(this.mediaSource, false, true);
        }
    }

    @Override
    public void release() {
        // The base release runs first, so its final state change reaches no listener. It also
        // nulls the handler, which stops progress for good until reset.
        super.release();
        this.savedPosition = 0;

        if (this.cache != null) {
            this.cache.release();
        }
        if (this.player != null) {
            this.player.release();
            if (this.eventListener != null) {
                this.player.removeListener(this.eventListener);
            }
        }
        this.videoSizeListeners.clear();
    }

    @Override // chat.meme.inke.player.Player
    public void removeOnVideoSizeChangeListener(OnVideoSizeChangeListener listener) {
        super.removeOnVideoSizeChangeListener(listener);
        this.videoSizeListeners.remove(listener);
    }

    /**
     * stop(true) resets ExoPlayer and drops its media, but mediaSource is kept so prepareAsync can
     * use the same source again. playWhenReady is restored from setAutoPlay, since pause does not
     * clear it.
     */
    @Override // chat.meme.inke.player.Player
    public void reset() {
        super.reset();
        stopProgressUpdates();
        this.savedPosition = 0L;
        this.player.stop(true);
        this.player.setPlayWhenReady(this.playWhenReady);
    }

    /**
     * resetPosition=true restarts from the source's default position instead of savedPosition.
     */
    @Override // chat.meme.inke.player.Player
    public void retry() {
        if (this.player != null) {
            this.player.prepare(mediaSource, true, true);
        }
    }

    /**
     * Resumes or holds according to the playing flag; after pause, playing is false, so the seek
     * stays paused.
     */
    @Override // chat.meme.inke.player.Player
    public void seekTo(long time) {
        this.player.seekTo(time);
        this.player.setPlayWhenReady(this.playing);
    }

    @Override // chat.meme.inke.player.Player
    public void setAudioRenderDisable(boolean disabled) {
        // Renderer type 1 is ExoPlayer's C.TRACK_TYPE_AUDIO.
        setRendererDisabled(1, disabled);
    }

    @Override // chat.meme.inke.player.Player
    public void setAutoPlay(boolean auto) {
        super.setAutoPlay(auto);
        // With true, ExoPlayer starts by itself once it is ready.
        this.player.setPlayWhenReady(auto);
    }

    @Override // chat.meme.inke.player.Player
    public void setCacheDir(String dir) {
        // Read only when a source is built, so it must be set before setDataSource.
        this.cacheDir = dir;
    }

    @Override // chat.meme.inke.player.Player
    public void setCacheEnable(boolean enable) {
        this.cacheEnabled = enable;
    }

    /**
     * Builds the source at once, reading the cache settings now, but does not prepare it.
     */
    @Override // chat.meme.inke.player.Player
    public void setDataSource(String path) {
        super.setDataSource(path);
        this.mediaSource = createMediaSource2(Uri.parse(path), null);
    }

    @Override
    public void setOnVideoSizeChangeListener(OnVideoSizeChangeListener listener) {
        addOnVideoSizeChangeListener(listener);
    }

    @Override
    public void setRepeat(boolean repeat) {
        if (this.player != null) {
            // 2 is ExoPlayer's REPEAT_MODE_ALL and 0 is REPEAT_MODE_OFF.
            this.player.setRepeatMode(repeat ? 2 : 0);
        }
    }

    @Override
    public void setVideoRenderDisable(boolean disabled) {
        // Renderer type 2 is ExoPlayer's C.TRACK_TYPE_VIDEO.
        setRendererDisabled(2, disabled);
    }

    @Override
    public void setVideoScalingMode(@VideoScalingMode int mode) {
        if (this.player != null) {
            // 1 and 2 pass through as ExoPlayer's scale-to-fit and scale-to-fit-with-cropping; any
            // other value keeps the current mode.
            switch (mode) {
                case 1:
                    this.player.setVideoScalingMode(1);
                    return;
                case 2:
                    this.player.setVideoScalingMode(2);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void setVideoSurface(View surface) {
        super.setVideoSurface(surface);
        com.google.android.exoplayer2.ExoPlayer.VideoComponent videoComponent;
        if (this.player != null && (videoComponent = this.player.getVideoComponent()) != null) {
            // The old surface is detached first; a view that is neither a TextureView nor a
            // SurfaceView leaves video with no surface.
            videoComponent.clearVideoSurface();
            if (surface instanceof TextureView) {
                videoComponent.setVideoTextureView((TextureView) surface);
            } else if (surface instanceof SurfaceView) {
                videoComponent.setVideoSurfaceView((SurfaceView) surface);
            }
        }
    }

    @Override
    public void setVolume(float volume) {
        super.setVolume(volume);
        this.player.setVolume(volume);
    }

    @Override // chat.meme.inke.player.Player
    public void stop() {
        super.stop();
        // ExoPlayer goes idle here, which is the state play checks to re-prepare; the listener
        // then also reports state 9 after the base state 5.
        this.player.stop();
    }

    @Override
    public void setDataSource(Uri uri) {
        super.setDataSource(uri);
        this.mediaSource = createMediaSource2(uri, null);
    }


    /**
     * Runs on ExoPlayer's callbacks and writes the outer player's state, prepared flag and saved
     * position.
     */
    private class PlayerEventListener implements com.google.android.exoplayer2.Player.EventListener {
        private PlayerEventListener() {
        }

        @Override
        public void onPlayerError(@Nullable ExoPlaybackException error) {

            // The position is read before anything else changes, so the next play can seek back to
            // it.
            ExoPlayerImpl.this.savedPosition = ExoPlayerImpl.this.player.getCurrentPosition();
            ExoPlayerImpl.this.playing = false;
            ExoPlayerImpl.this.stopProgressUpdates();
            ExoPlayerImpl.this.setState(7);
            if (error != null) {
                error.printStackTrace();
            }
        }

        @Override // com.google.android.exoplayer2.Player.EventListener
        public void onPlayerStateChanged(boolean whenReady, int playbackState) {
            // ExoPlayer states: 1 idle → 9, 2 buffering → 6, 3 ready → prepared then 3 or 21, 4
            // ended → 8; anything else is ignored.
            switch (playbackState) {
                case 1:
                    ExoPlayerImpl.this.setState(9);
                    return;
                case 2:
                    ExoPlayerImpl.this.setState(6);
                    return;
                case 3:
                    ExoPlayerImpl.this.prepared = true;
                    // start playback right away if it was requested before preparation finished
                    boolean shouldPlay = ExoPlayerImpl.this.playing || whenReady;
                    ExoPlayerImpl.this.setState(shouldPlay ? 3 : 21);
                    // Runs on every ready event, including each return from buffering, not only
                    // the first.
                    ExoPlayerImpl.this.notifyPrepared();
                    if (shouldPlay) {
                        // play may report state 4 again if ExoPlayer's playWhenReady was still
                        // false.
                        ExoPlayerImpl.this.setState(4);
                        ExoPlayerImpl.this.play();
                    }
                    return;
                case 4:
                    ExoPlayerImpl.this.setState(8);
                    return;
                default:
                    return;
            }
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            com.google.android.exoplayer2.Player.EventListener.super.onLoadingChanged(isLoading);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            com.google.android.exoplayer2.Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            com.google.android.exoplayer2.Player.EventListener.super.onRepeatModeChanged(repeatMode);
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            com.google.android.exoplayer2.Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
        }

        @Override
        public void onSeekProcessed() {
            com.google.android.exoplayer2.Player.EventListener.super.onSeekProcessed();
        }

        @Override
        public void onTimelineChanged(Timeline timeline, @Nullable Object manifest, int reason) {
            com.google.android.exoplayer2.Player.EventListener.super.onTimelineChanged(timeline, manifest, reason);
        }

    }
}
