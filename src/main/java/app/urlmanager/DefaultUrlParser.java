/*
 * Points a request at baseUrl's scheme, host and port, with a path made of all of baseUrl's
 * segments followed by all of url's segments. The url's query and fragment carry over through its
 * builder. Finished encoded paths are kept in a 100-entry LRU cache keyed by both paths, so init
 * must run before parseUrl. For example, base path /v1 and url path /users/5 give /v1/users/5.
 */
package app.urlmanager;

import android.text.TextUtils;

import cache.LruStringCache;

import com.meme.android.menetwork.cache.Cache;
import com.meme.android.menetwork.urlmanager.UrlParser;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

/**
 * 将 url 的 path 拼接到 BaseUrl 的 path 后面
 */
public class DefaultUrlParser implements UrlParser {
    private Cache<String, String> cache;//LRU 缓存

    @Override
    public HttpUrl parseUrl(HttpUrl baseUrl, HttpUrl url) {
        if (baseUrl == null) {
            return url;
        }

        HttpUrl.Builder httpBuilder = url.newBuilder();

        // A null or empty cache entry counts as a miss and rebuilds the path. Removing segment 0
        // once per segment clears the builder's whole path.
        if (TextUtils.isEmpty(cache.get(buildCacheKey(baseUrl, url)))) {
            //删除 HttpUrl.Builder 内的所有 PathSegment
            for (int i = 0; i < url.pathSize(); i++) {
                httpBuilder.removePathSegment(0);
            }

            //将 baseUrl 和 url 合并成一个全新的 url
            List<String> newPathSegments = new ArrayList<>();
            newPathSegments.addAll(baseUrl.encodedPathSegments());
            newPathSegments.addAll(url.encodedPathSegments());

            for (String s : newPathSegments) {
                httpBuilder.addEncodedPathSegment(s);
            }
        } else {
            //直接使用缓存中上次重建好的 path
            httpBuilder.encodedPath(cache.get(buildCacheKey(baseUrl, url)));
        }

        //用 baseUrl 的 scheme、host、port 重建新的 HttpUrl
        HttpUrl newUrl = httpBuilder
                .scheme(baseUrl.scheme())
                .host(baseUrl.host())
                .port(baseUrl.port())
                .build();

        // The lookup is repeated, and the store happens only on a miss, so an existing entry is
        // never overwritten.
        if (TextUtils.isEmpty(cache.get(buildCacheKey(baseUrl, url)))) {
            //将新的 HttpUrl 对象的 EncodedPath 存入 LruCache, 下次直接取出使用
            cache.put(buildCacheKey(baseUrl, url), newUrl.encodedPath());
        }

        return newUrl;
    }

    /**
     * The key is the two encoded paths joined with nothing between them. Host, port, query and
     * fragment do not affect it.
     */
    private String buildCacheKey(HttpUrl httpUrl, HttpUrl domainUrl) {
        return httpUrl.encodedPath() + domainUrl.encodedPath();
    }

    @Override
    public void init(UrlManagerConfig config) {
        this.cache = new LruStringCache<>(100);
    }
}
