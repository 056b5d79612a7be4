/*
 * Exposes the live-player interface by forwarding each call to the player handle that the manager
 * holds under a fixed id. Every call looks the handle up again, so once the manager no longer has
 * it, later calls return defaults: zero from numeric getters and false from actions, the same as
 * when the manager is null. The listener is only stored and returned here; nothing in this class
 * calls it.
 */
package chat.meme.mediaplayer;

import android.view.Surface;
import android.view.SurfaceHolder;

public class MeLivePlayerWrapper implements IMeLivePlayer {
    private IMeMediaPlayer.IMeMediaPlayerListener playerListener;
    private MeMediaPlayerManager manager;
    /**
     * Key into the manager's handle table; only assigned in the constructor.
     */
    private int playerId;
    public MeLivePlayerWrapper(MeMediaPlayerManager manager, int id) {
        this.manager = manager;
        this.playerId = id;
    }

    @Override
    public int getAudioSessionId() {
        if(manager == null)
            return 0;
        // No handle is cached in a field, so the wrapper never keeps one after the manager drops
        // it.
        MeMediaPlayerHandle handle = manager.getHandle(playerId);
        if(null == handle)
            return 0;
        return handle.getAudioSessionId();
    }

    @Override
    public int getDownloadSpeed() {
        if(manager == null)
            return 0;
        MeMediaPlayerHandle handle = manager.getHandle(playerId);
        if(null == handle)
            return 0;
        // The handle's TCP speed is what gets reported as the download speed.
        return handle.getTcpSpeed();
    }

    @Override
    public int getVideoHeight() {
        if(manager == null)
            return 0;
        MeMediaPlayerHandle handle = manager.getHandle(playerId);
        if(null == handle)
            return 0;
        return handle.getVideoHeight();
    }

    /**
     * Zero comes back whenever the handle or manager is missing, so a caller dividing the
     * numerator by this value has to test for zero first.
     */
    @Override
    public int getVideoSarDen() {
        if(manager == null)
            return 0;
        MeMediaPlayerHandle handle = manager.getHandle(playerId);
        if(null == handle)
            return 0;
        return handle.getVideoSarDen();
    }

    @Override
    public int getVideoSarNum() {
        if(manager == null)
            return 0;
        MeMediaPlayerHandle handle = manager.getHandle(playerId);
        if(null == handle)
            return 0;
        return handle.getVideoSarNum();
    }

    @Override
    public int getVideoWidth() {
        if(manager == null)
            return 0;
        MeMediaPlayerHandle handle = manager.getHandle(playerId);
        if(null == handle)
            return 0;
        return handle.getVideoWidth();
    }

    @Override
    public boolean isPlaying() {
        if(manager == null)
            return false;
        MeMediaPlayerHandle handle = manager.getHandle(playerId);
        if(null == handle)
            return false;
        return handle.isPlaying();
    }

    @Override
    public boolean play() {
        if(manager == null)
            return false;
        MeMediaPlayerHandle handle = manager.getHandle(playerId);
        if(null == handle)
            return false;
        return handle.play();
    }

    @Override
    public boolean setDisplayView(Surface surface) {
        if(manager == null)
            return false;
       MeMediaPlayerHandle handle = manager.getHandle(playerId);
        if(null == handle)
            return false;
        return handle.setSurface(surface);
    }

    @Override
    public boolean setVolume(float volume) {
        if(manager == null)
            return false;
        MeMediaPlayerHandle handle = manager.getHandle(playerId);
        if(null == handle)
            return false;
        return handle.setVolume(volume);
    }

    @Override
    public boolean stop() {
        if(manager == null)
            return false;
        MeMediaPlayerHandle handle = manager.getHandle(playerId);
        if(null == handle)
            return false;
        return handle.stop();
    }

    @Override
    public boolean setDisplayView(SurfaceHolder holder) {
        if(manager == null)
            return false;
        MeMediaPlayerHandle handle = manager.getHandle(playerId);
        if(null == handle)
            return false;
        return handle.setDisplay(holder);

    }

    public int getPlayerId() {
        return playerId;
    }

    public IMeMediaPlayer.IMeMediaPlayerListener getPlayerListener() {
        return playerListener;
    }

    /**
     * Always reports success; a null listener is stored as is and replaces the previous one.
     */
    @Override
    public boolean setPlayerListener(IMeMediaPlayer.IMeMediaPlayerListener listener) {
        playerListener = listener;
        return true;
    }
}
