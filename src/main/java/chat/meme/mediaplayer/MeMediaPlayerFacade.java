/*
 * Static entry point that owns one PlayerConfig and one MeMediaPlayerManager for the whole process
 * and hands out live and VOD players from them. initialize loads the "player" section of a JSON
 * config into the shared config and passes app identity values to the manager, so players created
 * before it use the PlayerConfig defaults. The release methods cast the interface back to the
 * concrete type, so only players obtained here can be released.
 */
package chat.meme.mediaplayer;

public class MeMediaPlayerFacade {
    private static String version = "1.1.5";
    private static PlayerConfig config = new PlayerConfig();
    private static MeMediaPlayerManager pool = new MeMediaPlayerManager();

    public static IMeLivePlayer createLivePlayer(String uri)
    {
        DashSegmentParser parse = new DashSegmentParser();
        if(parse.parse(uri)){
            parse.getFirstPart();
            parse.getSecondPart();
            parse.getThirdPart();
        }

        MeLivePlayerWrapper player = pool.createLivePlayer(uri, config);
        if(null == player)
            return null;
        return player;
    }

    public static void releaseLivePlayer(IMeLivePlayer player)
    {
        if(null != player)
        {
            // Any other IMeLivePlayer implementation makes this cast throw ClassCastException.
            MeLivePlayerWrapper wrapper = (MeLivePlayerWrapper)player;
            pool.releaseLivePlayer(wrapper);
        }
    }

    public static void initialize(String appId, String appVersion, String country, String chId, long uid, String configJson)
    {
        // loadConfig never reads mode, so it stays 2 after loading.
        config.mode = 2;
        PlayerConfigParser.loadConfig(config, configJson, "player");
        // The arguments go to manager setters under other names: appId to setDevId, chId to
        // setSysVersion, country to setDevMode.
        pool.setDevId(appId);
        pool.setSysVersion(chId);
        pool.setAppVersion(appVersion);
        pool.setDevMode(country);
        pool.setUid(uid);
    }

    public static void setUp()
    {

    }

    public static void tearDown()
    {

    }

    public static IMeVodPlayer openVodPlayer(String uri)
    {
        // Null means the manager could not create a player for this URI.
        VodPlayerProxy player = pool.createVodPlayer(uri, config);
        if(null == player)
            return null;
        return player;
    }

    public static IMeVodPlayer openVodPlayerDirect(String uri)
    {
        // Uses the manager's plain creation path instead of createVodPlayer; both use the same
        // shared config.
        VodPlayerProxy player = pool.createPlainVodPlayer(uri, config);
        if(null == player)
            return null;
        return player;
    }

    public static void releaseVodPlayer(IMeVodPlayer player)
    {
        if(null != player)
        {
            VodPlayerProxy proxy = (VodPlayerProxy)player;
            pool.releaseVodPlayer(proxy);
        }
    }

    public static String getVersion() {
        return version;
    }

    public static void setPoolSize(int newSize) {
        // The pool size is passed to the manager's setRegion; the methods below also forward under
        // other names (onAppBackground, setCountry, setNetworkType).
        pool.setRegion(newSize);
    }

    public static void releaseAll() {
        pool.onAppBackground();
    }

    public static void setDomain(String newDomain) {
        pool.setCountry(newDomain);
    }
    public static void setVolumeLevel(int value) {
        pool.setNetworkType(value);
    }

}
