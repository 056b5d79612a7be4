/*
 * Holds the playback state shared by concrete players: three listener lists (state, prepare,
 * progress), a numeric state, and flags for playing, prepared and auto-play. Subclasses call
 * setState to record a state and broadcast it, and call startProgressUpdates or
 * stopProgressUpdates to run a 50 ms progress loop on a main-looper Handler. The handler is
 * created in the constructor, dropped by release and recreated by reset. While it is null, the
 * scheduling methods do nothing. Each add method ignores a listener that is already registered.
 */
package chat.meme.inke.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class BasePlayer implements Player {
    protected final Context context;
    /**
     * Set by setAutoPlay and cleared by pause.
     */
    protected boolean autoPlay;
    protected int flags = 0;
    private Handler handler;
    /**
     * Set only by setAutoPlay; pause leaves it as it is, and ExoPlayerImpl.reset reads it back.
     */
    protected boolean playWhenReady;
    protected boolean prepared;
    /**
     * Starts at -1 and release sets it back to -1; values are only stored and forwarded to state
     * listeners.
     */
    private int state = -1;
    private final ArrayList<OnProgressChangeListener> progressListeners = new ArrayList(2);
    private final ArrayList<OnPlaybackStateListener> playbackStateListeners = new ArrayList(2);
    private final ArrayList<OnPrepareListener> prepareListeners = new ArrayList(2);
    protected boolean playing = false;
    /**
     * Re-posts itself 50 ms ahead before it notifies, so while the handler exists listeners get
     * getCurrentPos about every 50 ms. Removing first keeps at most one pending copy queued.
     */
    private Runnable progressUpdater = new Runnable() { // from class: chat.meme.inke.player.BasePlayer.1
        @Override // java.lang.Runnable
        public void run() {
            if (BasePlayer.this.handler != null) {
                BasePlayer.this.handler.removeCallbacks(this);
                BasePlayer.this.handler.postDelayed(this, 50L);
            }
            if (BasePlayer.this.progressListeners.size() > 0) {
                Iterator it = BasePlayer.this.progressListeners.iterator();
                while (it.hasNext()) {
                    ((OnProgressChangeListener) it.next()).onProgressChanged(BasePlayer.this.getCurrentPos());
                }
            }
        }
    };
    private float volume = 1.0f;

    /**
     * Binds the handler to the main looper, so progress callbacks run on the main thread whichever
     * thread builds the player.
     */
    protected BasePlayer(Context context) {
        this.context = context;
        this.autoPlay = false;
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Removing all callbacks and messages also cancels a pending progressUpdater. Nulling the
     * field then turns start/stopProgressUpdates into no-ops until reset makes a new handler.
     */
    private void clearHandler() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    /**
     * Listeners are called in registration order, each with the current state value.
     */
    private void notifyPlaybackStateChanged() {
        if (this.playbackStateListeners.size() > 0) {
            Iterator<OnPlaybackStateListener> it = this.playbackStateListeners.iterator();
            while (it.hasNext()) {
                it.next().onPlaybackStateChanged(this.state);
            }
        }
    }

    private void onPlayRequested() {

    }

    /**
     * contains uses equals, so registering the same listener twice keeps one entry and it is
     * notified once.
     */
    @Override // chat.meme.inke.player.Player
    public void addOnPlaybackStateListener(OnPlaybackStateListener listener) {
        if (!this.playbackStateListeners.contains(listener)) {
            this.playbackStateListeners.add(listener);
        }
    }

    @Override // chat.meme.inke.player.Player
    public void addOnPrepareListener(OnPrepareListener listener) {
        if (!this.prepareListeners.contains(listener)) {
            this.prepareListeners.add(listener);
        }
    }

    @Override // chat.meme.inke.player.Player
    public void addOnProgressListener(OnProgressChangeListener listener) {
        if (!this.progressListeners.contains(listener)) {
            this.progressListeners.add(listener);
        }
    }

    /**
     * Left empty here; ExoPlayerImpl overrides it to keep its own video-size list.
     */
    @Override // chat.meme.inke.player.Player
    public void addOnVideoSizeChangeListener(OnVideoSizeChangeListener listener) {
    }

    @Override // chat.meme.inke.player.Player
    public int getState() {
        return this.state;
    }

    /**
     * ExoPlayerImpl calls this on each ExoPlayer ready event, and the listeners receive no
     * arguments.
     */
    @Deprecated
    protected void notifyPrepared() {
        Iterator<OnPrepareListener> it = this.prepareListeners.iterator();
        while (it.hasNext()) {
            it.next().onPrepared();
        }
    }

    /**
     * Listeners hear state 21 before the progress loop is cancelled. playWhenReady is kept, so a
     * later reset restores the auto-play choice.
     */
    @Override
    public void pause() {
        this.playing = false;
        this.autoPlay = false;
        setState(21);
        stopProgressUpdates();
    }

    @Override
    public void play() {
        onPlayRequested();
    }

    /**
     * The listener lists are cleared before setState(-1), so that final state reaches no listener.
     */
    @Override // chat.meme.inke.player.Player
    public void release() {
        stopProgressUpdates();
        clearHandler();
        this.progressListeners.clear();
        this.playbackStateListeners.clear();
        this.prepareListeners.clear();
        this.playing = false;
        setState(-1);
    }

    @Override // chat.meme.inke.player.Player
    public void removeOnPlaybackStateListener(OnPlaybackStateListener listener) {
        this.playbackStateListeners.remove(listener);
    }

    @Override // chat.meme.inke.player.Player
    public void removeOnPrepareListener(OnPrepareListener listener) {
        this.prepareListeners.remove(listener);
    }

    @Override // chat.meme.inke.player.Player
    public void removeOnProgressListener(OnProgressChangeListener listener) {
        this.progressListeners.remove(listener);
    }

    @Override // chat.meme.inke.player.Player
    public void removeOnVideoSizeChangeListener(OnVideoSizeChangeListener listener) {
    }

    /**
     * Listeners stay registered and receive state 1. A fresh handler lets progress updates work
     * again, even after release.
     */
    @Override // chat.meme.inke.player.Player
    public void reset() {
        this.playing = false;
        setState(1);
        clearHandler();
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Stores the value twice: autoPlay is cleared by pause, but playWhenReady is kept for reset.
     */
    @Override // chat.meme.inke.player.Player
    public void setAutoPlay(boolean auto) {
        this.autoPlay = auto;
        this.playWhenReady = auto;
    }

    @Override // chat.meme.inke.player.Player
    public void setCareAudioFocus(boolean careAudioFocus) {
    }

    /**
     * Only marks the player unprepared; subclasses build the actual media source.
     */
    @Override // chat.meme.inke.player.Player
    public void setDataSource(Uri uri) {
        this.prepared = false;
    }

    @Override // chat.meme.inke.player.Player
    public void setDataSource(String path) {
        this.prepared = false;
    }

    /**
     * Delegates to add, so a second call adds another listener rather than replacing the first.
     */
    @Override // chat.meme.inke.player.Player
    public void setOnPlaybackStateListener(OnPlaybackStateListener listener) {
        addOnPlaybackStateListener(listener);
    }

    @Override // chat.meme.inke.player.Player
    public void setOnPrepareListener(OnPrepareListener listener) {
        addOnPrepareListener(listener);
    }

    @Override // chat.meme.inke.player.Player
    public void setOnProgressListener(OnProgressChangeListener listener) {
        addOnProgressListener(listener);
    }

    @Override
    public void setVideoSurface(View surface) {
    }

    @Override // chat.meme.inke.player.Player
    public void setVolume(float volume) {
        this.volume = volume;
    }

    /**
     * Notifies on every call, even when the value is unchanged.
     */
    protected void setState(int state) {
        this.state = state;
        notifyPlaybackStateChanged();
    }

    /**
     * The first tick comes 50 ms later. With no progress listeners, it cancels any pending tick
     * instead, so a listener added afterwards gets no updates until this is called again.
     */
    protected void startProgressUpdates() {
        if (this.handler == null) {
            return;
        }
        if (this.progressListeners.size() > 0) {
            this.handler.removeCallbacks(this.progressUpdater);
            this.handler.postDelayed(this.progressUpdater, 50L);
        } else {
            this.handler.removeCallbacks(this.progressUpdater);
        }
    }

    /**
     * Unlike pause, autoPlay is left unchanged.
     */
    @Override // chat.meme.inke.player.Player
    public void stop() {
        this.playing = false;
        setState(5);
        stopProgressUpdates();
    }

    /**
     * Cancels only the pending tick and keeps the handler; after release it does nothing.
     */
    protected void stopProgressUpdates() {
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacks(this.progressUpdater);
        }
    }
}
