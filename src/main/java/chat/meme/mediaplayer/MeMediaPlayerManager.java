/*
 * Creates native player handles, wraps each in a live or vod player object under the same integer
 * id, and routes native callbacks back to that wrapper's listener. Each create call takes a fresh
 * id from a counter under the shared lock, builds a handle, registers it, and then records the
 * wrapper in the live or vod map. A single listener object receives the callbacks from all
 * handles, looks the id up in both maps and translates native codes before calling the wrapper's
 * listener. Releasing a player reports the handle's stats, releases the handle and removes both
 * map entries. Device and network details set on the manager are only read when building those
 * reports.
 */
package chat.meme.mediaplayer;

import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MeMediaPlayerManager
{
    /**
     * Guards the id counter and all three maps; every read, write and iteration of a map in this
     * class happens while it is held.
     */
    private Lock lock = new ReentrantLock();
    /**
     * Compared in setNetworkType to count network changes, and written into each report built at
     * release time.
     */
    private int networkType = 0;
    private int region = 0;
    private long uid = 0;
    private String country = "";
    private String appVersion = "";
    private String devId = "";
    private String devMode = "";
    private String sysVersion = "";
    /**
     * Last id handed out. Ids start at 1 and each create call increments the counter, so ids are
     * not reused within one manager.
     */
    private int handleCounter = 0;
    /**
     * Base URL passed to the reporter; setRegion replaces it.
     */
    private String reportUrl = "https://player-log.example";
    /**
     * Holds the config passed to the most recent create call. releaseHandle reads its report flag
     * and configZone from this field, whichever handle is being released.
     */
    private PlayerConfig options = null;
    private PlayerReporter reporter = new PlayerReporter();
    /**
     * All three maps are keyed by handle id. An id is put into vodPlayers or livePlayers depending
     * on which create method made it, and into handles for as long as the handle is open.
     */
    private Map<Integer, VodPlayerProxy> vodPlayers = new TreeMap<Integer, VodPlayerProxy>();
    private Map<Integer, MeLivePlayerWrapper> livePlayers = new TreeMap<Integer, MeLivePlayerWrapper>();
    private Map<Integer, MeMediaPlayerHandle> handles = new TreeMap<Integer, MeMediaPlayerHandle>();
    /**
     * Each callback receives the handle id and checks both wrapper maps, so the event goes to
     * whichever wrapper owns that id. Ids with no wrapper, such as released ones, produce no
     * listener call.
     */
    private MeMediaPlayerHandle.OnPlayerHandleListener handleListener = new MeMediaPlayerHandle.OnPlayerHandleListener() {
        @Override
        public void onInfo(int id, int what, int extra)
        {
            VodPlayerProxy player = getVodPlayer(id);

            if (player != null) {
                IMeMediaPlayer.IMeMediaPlayerListener listener = player.getListener();

                if (listener != null) {
                    // 10101: player state changed, extra carries the new state
                    if (what == 10101) {
                        listener.onPlayerState(player, extra);
                    }
                    else {
                        // For example, native 701 becomes info code 1. Codes outside the table
                        // give 0 and are not passed on.
                        int infoCode = toPlayerInfoCode(what);

                        if (infoCode > 0) {
                            listener.onPlayerInfo(player, infoCode, extra);
                        }
                    }
                }
            }

            MeLivePlayerWrapper liveWrapper = getLivePlayer(id);

            if (liveWrapper != null) {
                IMeMediaPlayer.IMeMediaPlayerListener listener = liveWrapper.getPlayerListener();

                if (listener != null) {
                    if (what == 10101) {
                        listener.onPlayerState(liveWrapper, extra);
                    }
                    else {
                        int infoCode = toPlayerInfoCode(what);

                        if (infoCode > 0) {
                            listener.onPlayerInfo(liveWrapper, infoCode, extra);
                        }
                    }
                }
            }
        }

        @Override
        public int onError(int id, int what, int extra)
        {
            VodPlayerProxy player = getVodPlayer(id);
            // Translated before the lookups so the handle always gets the mapped code back, even
            // when no wrapper or listener exists. For example, -109 returns 2001.
            int errorCode = toPlayerErrorCode(what);

            if (player != null) {
                IMeMediaPlayer.IMeMediaPlayerListener listener = player.getListener();

                if (listener != null) {
                    listener.onPlayerError(player, errorCode, extra);
                }
            }

            MeLivePlayerWrapper liveWrapper = getLivePlayer(id);

            if (liveWrapper != null) {
                IMeMediaPlayer.IMeMediaPlayerListener listener = liveWrapper.getPlayerListener();

                if (listener != null) {
                    listener.onPlayerError(liveWrapper, errorCode, extra);
                }
            }
            
            return errorCode;
        }

        @Override
        public void onPrepared(int id)
        {
            VodPlayerProxy player = getVodPlayer(id);

            if (player != null) {
                IMeMediaPlayer.IMeMediaPlayerListener listener = player.getListener();

                if (listener != null) {
                    // Preparation is delivered as player state 3 rather than as an info event;
                    // completion below is delivered as state 6.
                    listener.onPlayerState(player, 3);
                }
            }

            MeLivePlayerWrapper liveWrapper = getLivePlayer(id);

            if (liveWrapper != null) {
                IMeMediaPlayer.IMeMediaPlayerListener listener = liveWrapper.getPlayerListener();

                if (listener != null) {
                    listener.onPlayerState(liveWrapper, 3);
                }
            }
        }

        @Override
        public void onCompletion(int id)
        {
            VodPlayerProxy player = getVodPlayer(id);

            if (player != null) {
                IMeMediaPlayer.IMeMediaPlayerListener listener = player.getListener();

                if (listener != null) {
                    listener.onPlayerState(player, 6);
                }
            }

            MeLivePlayerWrapper liveWrapper = getLivePlayer(id);

            if (liveWrapper != null) {
                IMeMediaPlayer.IMeMediaPlayerListener listener = liveWrapper.getPlayerListener();

                if (listener != null) {
                    listener.onPlayerState(liveWrapper, 6);
                }
            }
        }

        // Buffering percentages are received but not forwarded to any listener.
        @Override
        public void onBufferingUpdate(int id, int percent)
        {
        }

        @Override
        public void onVideoSizeChanged(int id, int width, int height, int sarNum, int sarDen)
        {
            VodPlayerProxy player = getVodPlayer(id);

            if (player != null) {
                IMeMediaPlayer.IMeMediaPlayerListener listener = player.getListener();

                if (listener != null) {
                    listener.onPlayerVideoSizeChanged(player, width, height, sarNum, sarDen);
                }
            }

            MeLivePlayerWrapper liveWrapper = getLivePlayer(id);

            if (liveWrapper != null) {
                IMeMediaPlayer.IMeMediaPlayerListener listener = liveWrapper.getPlayerListener();

                if (listener != null) {
                    listener.onPlayerVideoSizeChanged(liveWrapper, width, height, sarNum, sarDen);
                }
            }
        }

        @Override
        public void onSeekComplete(int id)
        {
            VodPlayerProxy player = getVodPlayer(id);

            if (player != null) {
                IMeMediaPlayer.IMeMediaPlayerListener listener = player.getListener();

                if (listener != null) {
                    // Seek completion reaches only vod listeners. It arrives as info code 3, the
                    // same code that native info 10100 maps to.
                    listener.onPlayerInfo(player, 3, 0);
                }
            }
        }

        @Override
        public void onSeiData(int id, int seiType, String seiText, int seiSize)
        {
            // SEI data is delivered only to live wrappers; vod players never receive it.
            MeLivePlayerWrapper liveWrapper = getLivePlayer(id);

            if (liveWrapper != null) {
                IMeMediaPlayer.IMeMediaPlayerListener listener = liveWrapper.getPlayerListener();

                if (listener != null) {
                    listener.onPlayerSeiData(liveWrapper, seiType, seiText, seiSize);
                }
            }
        }
    };

    /**
     * Registers a handle with both boolean flags set to true. When enableLiveHook is on, the URL
     * is stored with the ijklivehook: prefix.
     */
    private int createLiveHandle(String url, PlayerConfig opts)
    {
        int id = 0;

        lock.lock();

        // The counter is incremented and read under the lock so concurrent creators get distinct
        // ids. Because the lock is held, the handleCounter used as the map key equals id.
        handleCounter++;
        id = handleCounter;

        String mediaUrl = url;

        if (opts.enableLiveHook) {
            mediaUrl = "ijklivehook:" + url;
        }

        MeMediaPlayerHandle handle = new MeMediaPlayerHandle(id, mediaUrl, opts, true, true);

        handle.setPlayerListener(handleListener);
        handles.put(handleCounter, handle);
        lock.unlock();

        return id;
    }

    /**
     * Same sequence as createLiveHandle, but the handle's flags are false and true, and the prefix
     * is ijkhttphook:, gated by enableVodHook.
     */
    private int createHttpHandle(String url, PlayerConfig opts)
    {
        int id = 0;

        lock.lock();

        handleCounter++;
        id = handleCounter;

        String mediaUrl = url;

        if (opts.enableVodHook) {
            mediaUrl = "ijkhttphook:" + url;
        }

        MeMediaPlayerHandle handle = new MeMediaPlayerHandle(id, mediaUrl, opts, false, true);

        handle.setPlayerListener(handleListener);
        handles.put(handleCounter, handle);
        lock.unlock();

        return id;
    }

    /**
     * Registers the URL unchanged, with both handle flags false.
     */
    private int createPlainHandle(String url, PlayerConfig opts)
    {
        int id = 0;

        lock.lock();

        handleCounter++;
        id = handleCounter;

        MeMediaPlayerHandle handle = new MeMediaPlayerHandle(id, url, opts, false, false);

        handle.setPlayerListener(handleListener);
        handles.put(handleCounter, handle);
        lock.unlock();

        return id;
    }

    /**
     * If a handle exists, its stats JSON is posted when options.report is set and the handle is
     * auto-start. Error 0 uses the data endpoint and any other error uses the error endpoint. The
     * handle is then released asynchronously and its listener cleared. The id is removed from
     * handles even when no handle was found.
     */
    private void releaseHandle(int id)
    {
        lock.lock();

        MeMediaPlayerHandle handle = handles.get(id);

        if (handle != null) {
            PlayerStats stats = handle.getStats();

            if (stats != null) {
                // The report combines the device fields set on this manager, the player version
                // and the current network type with the handle's own counters.
                String json = stats.toJson(devId, devMode, sysVersion, appVersion, MeMediaPlayerFacade.getVersion(), uid, country, networkType, options.configZone);

                if (json != null && options.report && handle.isAutoStart()) {
                    int error = stats.getError();

                    if (error == 0) {
                        reporter.reportPlayerData(reportUrl, json);
                    }
                    else {
                        reporter.reportPlayerError(reportUrl, json);
                    }
                }
            }

            handle.releaseAsync();
            handle.setPlayerListener(null);
        }

        handles.remove(id);

        lock.unlock();
    }

    /**
     * Returns null only if createLiveHandle yields a non-positive id.
     */
    public MeLivePlayerWrapper createLivePlayer(String url, PlayerConfig opts)
    {
        options = opts;

        int id = createLiveHandle(url, opts);

        if (id > 0) {
            MeLivePlayerWrapper player = new MeLivePlayerWrapper(this, id);

            // The wrapper is added in a separate lock section. A callback for this id that arrives
            // before this put finds no wrapper and is not delivered.
            lock.lock();
            livePlayers.put(id, player);
            lock.unlock();

            return player;
        }

        return null;
    }

    /**
     * Like createLivePlayer, but uses createHttpHandle and stores a VodPlayerProxy in vodPlayers.
     */
    public VodPlayerProxy createVodPlayer(String url, PlayerConfig opts)
    {
        options = opts;

        int id = createHttpHandle(url, opts);

        if (id > 0) {
            VodPlayerProxy vodProxy = new VodPlayerProxy(this, id);

            lock.lock();
            vodPlayers.put(id, vodProxy);
            lock.unlock();

            return vodProxy;
        }

        return null;
    }

    /**
     * Like createVodPlayer, but the URL is never prefixed and both handle flags are false.
     */
    public VodPlayerProxy createPlainVodPlayer(String url, PlayerConfig opts)
    {
        options = opts;

        int id = createPlainHandle(url, opts);

        if (id > 0) {
            VodPlayerProxy vodProxy = new VodPlayerProxy(this, id);

            lock.lock();
            vodPlayers.put(id, vodProxy);
            lock.unlock();

            return vodProxy;
        }

        return null;
    }

    /**
     * A null argument is ignored. The handle is reported and released first, then the wrapper
     * entry is removed; each step takes the lock on its own.
     */
    public void releaseLivePlayer(MeLivePlayerWrapper liveWrapper)
    {
        if (liveWrapper != null) {
            int id = liveWrapper.getPlayerId();

            releaseHandle(id);

            lock.lock();
            livePlayers.remove(id);
            lock.unlock();
        }
    }

    /**
     * Same order as releaseLivePlayer, using the id from getHandleId.
     */
    public void releaseVodPlayer(VodPlayerProxy vodProxy)
    {
        if (vodProxy != null) {
            int id = vodProxy.getHandleId();

            releaseHandle(id);

            lock.lock();
            vodPlayers.remove(id);
            lock.unlock();
        }
    }

    /**
     * Returns null for ids that were never created here or were already released; the other two
     * getters behave the same way.
     */
    public MeLivePlayerWrapper getLivePlayer(int id)
    {
        MeLivePlayerWrapper player = null;

        lock.lock();
        player = livePlayers.get(id);
        lock.unlock();

        return player;
    }

    public MeMediaPlayerHandle getHandle(int id)
    {
        MeMediaPlayerHandle handle = null;

        lock.lock();
        handle = handles.get(id);
        lock.unlock();

        return handle;
    }

    public VodPlayerProxy getVodPlayer(int id)
    {
        VodPlayerProxy player = null;

        lock.lock();
        player = vodPlayers.get(id);
        lock.unlock();

        return player;
    }

    /**
     * Region 2 selects the alternate report base URL and every other value selects the default.
     * Only reports sent after the call are affected.
     */
    public void setRegion(int v)
    {
        region = v;

        if (region == 2) {
            reportUrl = "https://player-log-cn.example";
        }
        else {
            reportUrl = "https://player-log.example";
        }
    }

    /**
     * Adds one background switch to the stats of every open handle; handles without stats are
     * skipped.
     */
    public void onAppBackground()
    {
        lock.lock();
        for (MeMediaPlayerHandle handle : handles.values()) {
            PlayerStats stats = handle.getStats();

            if (stats != null) {
                stats.incrementAppInBackground();
            }
        }
        lock.unlock();
    }

    /**
     * Only a value different from the stored one counts as a change. For example, calls with 1, 1
     * and then 2, starting from the initial 0, add two net changes to each open handle. The new
     * value is stored in every case.
     */
    public void setNetworkType(int n)
    {
        if (networkType != n) {
            lock.lock();
            for (MeMediaPlayerHandle handle : handles.values()) {
                PlayerStats stats = handle.getStats();

                if (stats != null) {
                    stats.incrementNetChanges();
                }
            }
            lock.unlock();
        }

        networkType = n;
    }

    // Maps native player error codes to the reported error codes; unknown codes give 2999
    private int toPlayerErrorCode(int code)
    {
        // Examples from the table: -125 gives 2000, -130 gives 2400, and -13 gives 2009.
        int c = 2999;

        switch (code) {
            case -109: c = 2001; break;
            case -110: c = 2002; break;
            case -111: c = 2004; break;
            case -112: c = 2005; break;
            case -113: c = 2006; break;
            case -114: c = 2007; break;
            case -115: c = 2008; break;
            case -116: c = 2106; break;
            case -117: c = 2107; break;
            case -118: c = 2105; break;
            case -119: c = 2108; break;
            case -120: c = 2109; break;
            case -121: c = 2100; break;
            case -122: c = 2101; break;
            case -123: c = 2110; break;
            case -124: c = 2111; break;
            case -125: c = 2000; break;
            case -126: c = 2103; break;
            case -127: c = 2102; break;
            case -128: c = 2104; break;
            case -130: c = 2400; break;
            case -131: c = 2401; break;
            case -132: c = 2403; break;
            case -133: c = 2404; break;
            case -134: c = 2499; break;
            case -135: c = 2500; break;
            case -137: c = 2300; break;
            case -138: c = 2301; break;
            case -139: c = 2302; break;
            case -140: c = 2303; break;
            case -141: c = 2304; break;
            case -136: c = 2003; break;

            case -103: c = 2305; break;
            case -22: c = 2010; break;
            case -13: c = 2009; break;
        }

        return c;
    }

    // Maps native info codes to the reported info codes; 0 means not reported
    private int toPlayerInfoCode(int code)
    {
        int c = 0;

        switch (code) {
            case 701: c = 1; break;
            case 702: c = 2; break;
            case 3: c = 4; break;
            case 10100: c = 3; break;
        }

        return c;
    }

    /**
     * These values are read only when a handle is released and its report is built, so they must
     * be set before that.
     */
    public void setAppVersion(String v) { appVersion = v; }

    public void setCountry(String v) { country = v; }

    public void setDevId(String v) { devId = v; }

    public void setDevMode(String v) { devMode = v; }

    public void setSysVersion(String v) { sysVersion = v; }

    public void setUid(long v) { uid = v; }
}
