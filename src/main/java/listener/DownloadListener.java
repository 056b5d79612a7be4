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
}
