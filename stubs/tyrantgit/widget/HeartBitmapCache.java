// Stand-in for HeartLayout (tyrantgit.widget, not served): the heart pictures decoded from files,
// kept until clear() (called when memory runs low). Written from the app's callers.
package tyrantgit.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.HashMap;
import java.util.Map;

public final class HeartBitmapCache {
    private static final Map<String, Bitmap> CACHE = new HashMap<>();

    /** The picture in the file at path, decoded once; null if it can't be decoded. */
    public static synchronized Bitmap get(String path) {
        Bitmap bitmap = CACHE.get(path);
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(path);
            if (bitmap != null) {
                CACHE.put(path, bitmap);
            }
        }
        return bitmap;
    }

    public static synchronized void clear() {
        CACHE.clear();
    }

    private HeartBitmapCache() {
    }
}
