/*
 * Represents one vod player to callers as a handle id plus the manager that owns the handle. Each
 * playback call looks the handle up again through the manager's locked map and forwards to it. It
 * returns 0 or false when the manager is null or the id is no longer registered, for example after
 * releaseVodPlayer. The listener is stored only here; the manager reads it through getListener
 * when dispatching native callbacks for this id.
 */
package chat.meme.mediaplayer;

import android.view.Surface;
import android.view.SurfaceHolder;

public class VodPlayerProxy implements IMeVodPlayer
{
    /**
     * Creates no handle; the id must come from one of the manager's vod create methods for calls
     * to reach a player.
     */
    public VodPlayerProxy(MeMediaPlayerManager manager, int id)
    {
        this.manager = manager;
        handleId = id;
    }

    /**
     * Looks the handle up on every call instead of keeping a reference, so a released handle is
     * never used; 0 is returned when it is missing. The getters below follow the same pattern.
     */
    public int getAudioSessionId()
    {
        int ret = 0;

        if (manager != null) {
            MeMediaPlayerHandle handle = manager.getHandle(handleId);

            if (handle != null) {
                ret = handle.getAudioSessionId();
            }
        }

        return ret;
    }

    public long getCurrentPosition()
    {
        long ret = 0;

        if (manager != null) {
            MeMediaPlayerHandle handle = manager.getHandle(handleId);

            if (handle != null) {
                ret = handle.getCurrentPosition();
            }
        }

        return ret;
    }

    /**
     * Returns the handle's TCP speed value as the download speed.
     */
    public int getDownloadSpeed()
    {
        int v = 0;

        if (manager != null) {
            MeMediaPlayerHandle handle = manager.getHandle(handleId);

            if (handle != null) {
                v = handle.getTcpSpeed();
            }
        }

        return v;
    }

    public long getDuration()
    {
        long v = 0;

        if (manager != null) {
            MeMediaPlayerHandle handle = manager.getHandle(handleId);

            if (handle != null) {
                v = handle.getDuration();
            }
        }

        return v;
    }

    public int getPlayerState()
    {
        int v = 0;

        if (manager != null) {
            MeMediaPlayerHandle handle = manager.getHandle(handleId);

            if (handle != null) {
                v = handle.getRotation();
            }
        }

        return v;
    }
    
    public int getVideoHeight()
    {
        int v = 0;

        if (manager != null) {
            MeMediaPlayerHandle handle = manager.getHandle(handleId);

            if (handle != null) {
                v = handle.getVideoHeight();
            }
        }

        return v;
    }

    public int getVideoSarDen()
    {
        int v = 0;

        if (manager != null) {
            MeMediaPlayerHandle handle = manager.getHandle(handleId);

            if (handle != null) {
                v = handle.getVideoSarDen();
            }
        }

        return v;
    }

    public int getVideoSarNum()
    {
        int v = 0;

        if (manager != null) {
            MeMediaPlayerHandle handle = manager.getHandle(handleId);

            if (handle != null) {
                v = handle.getVideoSarNum();
            }
        }

        return v;
    }
    
    public int getVideoWidth()
    {
        int v = 0;

        if (manager != null) {
            MeMediaPlayerHandle handle = manager.getHandle(handleId);

            if (handle != null) {
                v = handle.getVideoWidth();
            }
        }

        return v;
    }
    
    public boolean isPlaying()
    {
        boolean v = false;

        if (manager != null) {
            MeMediaPlayerHandle handle = manager.getHandle(handleId);

            if (handle != null) {
                v = handle.isPlaying();
            }
        }

        return v;
    }

    /**
     * The playback commands below follow the same lookup and return false when no handle is found;
     * true or false otherwise comes from the handle.
     */
    public boolean pause()
    {
        boolean v = false;

        if (manager != null) {
            MeMediaPlayerHandle handle = manager.getHandle(handleId);

            if (handle != null) {
                v = handle.pause();
            }
        }

        return v;
    }
    
    public boolean play()
    {
        boolean v = false;

        if (manager != null) {
            MeMediaPlayerHandle handle = manager.getHandle(handleId);

            if (handle != null) {
                v = handle.play();
            }
        }

        return v;
    }

    /**
     * Forwards to the handle's playFromPosition with the position unchanged.
     */
    public boolean playByPosition(long position)
    {
        boolean v = false;

        if (manager != null) {
            MeMediaPlayerHandle handle = manager.getHandle(handleId);

            if (handle != null) {
                v = handle.playFromPosition(position);
            }
        }

        return v;
    }

    /**
     * When the handle later reports onPrepared, the manager delivers player state 3 to this
     * proxy's listener.
     */
    public boolean prepare()
    {
        boolean v = false;

        if (manager != null) {
            MeMediaPlayerHandle handle = manager.getHandle(handleId);

            if (handle != null) {
                v = handle.prepare();
            }
        }

        return v;
    }

    /**
     * Completion arrives later through the manager's onSeekComplete as info code 3 to this proxy's
     * listener.
     */
    public boolean seek(long to)
    {
        boolean v = false;

        if (manager != null) {
            MeMediaPlayerHandle handle = manager.getHandle(handleId);

            if (handle != null) {
                v = handle.seek(to);
            }
        }

        return v;
    }
    
    /**
     * A Surface goes to the handle's setSurface; the SurfaceHolder overload below goes to
     * setDisplay.
     */
    public boolean setDisplayView(Surface view)
    {
        boolean v = false;

        if (manager != null) {
            MeMediaPlayerHandle handle = manager.getHandle(handleId);

            if (handle != null) {
                v = handle.setSurface(view);
            }
        }

        return v;
    }

    public boolean setDisplayView(SurfaceHolder view)
    {
        boolean v = false;

        if (manager != null) {
            MeMediaPlayerHandle handle = manager.getHandle(handleId);

            if (handle != null) {
                v = handle.setDisplay(view);
            }
        }

        return v;
    }

    public boolean setLooping(boolean v)
    {
        boolean r = false;

        if (manager != null) {
            MeMediaPlayerHandle handle = manager.getHandle(handleId);

            if (handle != null) {
                r = handle.setLooping(v);
            }
        }

        return r;
    }

    /**
     * Returns true and needs no handle. The manager checks for null before each dispatch, so
     * passing null stops event delivery for this player.
     */
    public boolean setPlayerListener(IMeMediaPlayer.IMeMediaPlayerListener listener)
    {
        this.listener = listener;

        return true;
    }
    
    public boolean setPlaySpeed(float v)
    {
        boolean r = false;

        if (manager != null) {
            MeMediaPlayerHandle handle = manager.getHandle(handleId);

            if (handle != null) {
                r = handle.setPlaySpeed(v);
            }
        }

        return r;
    }
    
    public boolean setVolume(float v)
    {
        boolean r = false;

        if (manager != null) {
            MeMediaPlayerHandle handle = manager.getHandle(handleId);

            if (handle != null) {
                r = handle.setVolume(v);
            }
        }

        return r;
    }

    /**
     * Stopping does not release the handle; only releaseVodPlayer on the manager removes it.
     */
    public boolean stop()
    {
        boolean r = false;

        if (manager != null) {
            MeMediaPlayerHandle handle = manager.getHandle(handleId);

            if (handle != null) {
                r = handle.stop();
            }
        }

        return r;
    }

    /**
     * The manager's releaseVodPlayer uses this id to find both the handle and this proxy's entry.
     */
    public int getHandleId() { return handleId; }

    public IMeMediaPlayer.IMeMediaPlayerListener getListener() { return listener; }

    /**
     * If this is null, every forwarding method returns its default value.
     */
    private MeMediaPlayerManager manager;
    private int handleId;
    private IMeMediaPlayer.IMeMediaPlayerListener listener;
}
