/*
 * Mutable holder of player settings with built-in defaults, shared by reference between the facade
 * and the manager. PlayerConfigParser overwrites most fields from JSON and resets out-of-range
 * values to the defaults written here; it never reads configVersion, appId or mode.
 */
package chat.meme.mediaplayer;

public class PlayerConfig {
    public String configVersion = "1.0";
    public String appId = "12345678";
    public int mode = 2;

    public int logLevel = 3;
    public int configZone = 0;
    /**
     * Timeouts are written as seconds times 1000; PlayerConfigParser accepts 10000 to 600000 for
     * playTimeout and 5000 to 600000 for connectTimeout.
     */
    public int playTimeout = 60*1000;
    public int connectTimeout = 40*1000;
    public int connectRetryCount = 1;
    public int firstBufferTime = 300;
    public int playBufferTime = 2000;
    public int seekBufferTime = 2000;
    public boolean fastStart = true;
    public boolean reconnect = true;
    public boolean enableVodHook = true;
    public boolean enableLiveHook = true;

    public boolean report = true;
    public boolean sei = true;
    /**
     * Sizes are written as multiples of 1024; the parser keeps probeSize between 1024 and
     * 10*1024*1024.
     */
    public int probeSize = 1024*1024;
    public int formatProbeSize = 32*1024;
    public int analyzeDuration = 2000000;
    public int maxBufferSize = 5*1024*1024;
    public int minFrames = 10000;

    public boolean mediacodec = true;
    public boolean mediacodecAr = true;
    public boolean mediacodecHrc = true;
    public boolean mediacodecHevc = false;

    public int liveTimeout = 60*1000;
    public int liveFirstBufferTime = 350;
    public int livePlayBufferTime = 2000;
    public int liveProbeSize = 1024*1024;
    public int liveFormatProbeSize = 32*1024;
    public int liveAnalyzeDuration = 2000000;
    public boolean liveEnableDac = false;
    /**
     * The only double field; the parser reads it with optDouble and keeps it between 1.0 and 10.0.
     */
    public double liveDacSpeed = 1.0;
    public int liveDacLowWaterMarkInMsec = 2000;
    public int liveDacHighWaterMarkInMsec = 4000;

    public String hlsCdnUrl = "";
}
