/*
 * A WebView request reaches interceptRequest, which lets only GET requests through to
 * interceptUrl. That method returns null, so the WebView loads the URL itself, unless the URL is
 * http or https, its path ends in a listed extension, and an enabled config is set. The cache file
 * is named by the MD5 hex of the full URL plus the extension. A missing file is fetched
 * synchronously with a lazily created OkHttpClient, written to a .part file, renamed into place,
 * and then streamed back with a mime type from MimeTypeMap. Any exception also ends in null.
 */
package chat.meme.inke.web.cache;

import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Disk cache for the static resources (scripts, styles, images, fonts) that web pages load:
 * the WebView's requests for them are answered from the cache directory, fetching and storing a
 * resource the first time it is asked for. Other requests go to the network as usual.
 */
public class WebResourceCache {
    private static final WebResourceCache INSTANCE = new WebResourceCache();
    /**
     * Matched exactly against the lower-cased text after the last dot of the path; for example
     * /a/b.min.JS gives JS, lower-cased to js, which matches.
     */
    private static final String[] EXTENSIONS = {"js", "css", "png", "jpg", "jpeg", "gif", "webp", "svg", "woff", "woff2", "ttf"};

    private WebCacheConfig config;
    private OkHttpClient client;

    public static WebResourceCache getInstance() {
        return INSTANCE;
    }

    public void setConfig(WebCacheConfig config) {
        this.config = config;
    }

    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        if (request == null || !"GET".equalsIgnoreCase(request.getMethod())) {
            return null;
        }
        return interceptUrl(request.getUrl().toString());
    }

    public WebResourceResponse interceptUrl(String url) {
        String extension = cacheableExtension(url);
        // The extension is computed before the config check; a config never set or one built with
        // cacheOption 0 turns interception off.
        if (config == null || !config.isEnabled() || extension == null) {
            return null;
        }
        try {
            File file = new File(config.getCacheDir(), md5(url) + "." + extension);
            // An existing file is served without a network call; a failed download returns null,
            // so the WebView fetches the resource itself.
            if (!file.exists() && !download(url, file)) {
                return null;
            }
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            return new WebResourceResponse(mime, "UTF-8", new FileInputStream(file));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static String cacheableExtension(String url) {
        if (url == null || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return null;
        }
        String path = Uri.parse(url).getPath();
        if (path == null) {
            return null;
        }
        int dot = path.lastIndexOf('.');
        // A path with no dot, such as /api/list, is not cached; a dot in an earlier segment, as in
        // /v1.2/list, gives "2/list", which matches nothing.
        if (dot < 0) {
            return null;
        }
        String extension = path.substring(dot + 1).toLowerCase();
        for (String e : EXTENSIONS) {
            if (e.equals(extension)) {
                return extension;
            }
        }
        return null;
    }

    private boolean download(String url, File file) throws Exception {
        if (client == null) {
            client = new OkHttpClient();
        }
        // try-with-resources closes the response on every exit, including the early false.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return false;
            }
            // Creates the cache directory on first use.
            file.getParentFile().mkdirs();
            // Writing to a sibling .part file and renaming it keeps a half-written body from
            // appearing under the final name, which the exists check in interceptUrl would treat
            // as complete.
            File part = new File(file.getPath() + ".part");
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            // The rename result is the success value; when it is false, interceptUrl returns null.
            return part.renameTo(file);
        }
    }

    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        // Signum 1 reads the 16 digest bytes as unsigned, and %032x pads with leading zeros, so
        // every name is 32 hex digits.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
