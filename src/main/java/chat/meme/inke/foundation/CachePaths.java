/*
 * Resolves, once when the class loads, the directory for cached files and the videos folder inside
 * it. When a lookup throws, it falls back through up to three sources, stopping at the first one
 * that succeeds.
 */
package chat.meme.inke.foundation;

import android.os.Environment;

import chat.meme.inke.StreamingApplication;

public class CachePaths {

    public static final String videoDir;
    public static String cacheDir;
    static {
        try {
            cacheDir = StreamingApplication.getInstance2().getExternalCacheDir().getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                cacheDir = Environment.getExternalStorageDirectory() +
                        "/Android/data/com.chika.live/cache/";
            } catch (Exception e1) {
                e1.printStackTrace();
                cacheDir = StreamingApplication.getInstance2().getCacheDir().toString();
            }
        }
        // Computed once from cacheDir at class load, so later writes to the public, non-final
        // cacheDir do not change videoDir.
        videoDir = cacheDir + "/videos/";
    }


}
