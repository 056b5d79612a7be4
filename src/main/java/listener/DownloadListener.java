package listener;

import java.util.HashMap;
import java.util.Map;

import chat.meme.inke.down.entity.DownBundleEntity;

/**
 * The app body resource config (rest/api/baseservice/appBodyResource): per game name its resource
 * settings (game_version ...), and the beauty and effect bundles to download.
 */
public class DownloadListener {
    public Map<String, Map<String, String>> resources = new HashMap<>();
    public DownBundleEntity subscription;
    /** Image and animation urls by key, with their md5 under key + "_md5" (BodyResourceManager). */
    public Map<String, String> images;
    /** Other downloads (the gift font zip) by key, with their md5 under key + "_md5". */
    public Map<String, String> extras;
    /** Further files to download into the body resource dir: url by key. */
    public Map<String, String> bodyResources;
    /** Settings by sub key, e.g. a nobility level. */
    public Map<String, Map<String, String>> subConfigs;
}
