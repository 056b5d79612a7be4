package url;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Url checks for images to share: web urls must be downloaded first, local paths can be used as
 * they are.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    public static Uri parse(String url) {
        return TextUtils.isEmpty(url) ? Uri.EMPTY : Uri.parse(url);
    }

    public static boolean isWebUrl(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    public static boolean needsDownload(Uri uri) {
        return isWebUrl(uri);
    }

    /** The extension after the last dot of the url's path, lower case, or "" when there is none. */
    public static String getFileExtension(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            path = url;
        }
        int dot = path.lastIndexOf('.');
        return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1).toLowerCase();
    }

    public static boolean isImageFile(String extension) {
        return "jpg".equalsIgnoreCase(extension) || "jpeg".equalsIgnoreCase(extension)
                || "png".equalsIgnoreCase(extension) || "gif".equalsIgnoreCase(extension)
                || "webp".equalsIgnoreCase(extension) || "bmp".equalsIgnoreCase(extension);
    }
}
