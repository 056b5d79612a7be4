package urlcheck;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Checks a link before it is opened in the browser: it must be a web url with a host.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    /** The host of a http(s) url, or null for anything else. */
    public static String extractHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return null;
        }
        return uri.getHost();
    }

    public static boolean isAllowedHost(String host) {
        return !TextUtils.isEmpty(host);
    }
}
