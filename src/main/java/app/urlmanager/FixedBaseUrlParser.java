/*
 * Works like the default merge, except that the first config.getPathSize() segments of url are
 * dropped before the rest follow baseUrl's segments. The scheme, host and port come from baseUrl.
 * Results are cached per base path, url path and prefix size in a 100-entry LRU cache created by
 * init, which must run before parseUrl. For example, with a prefix size of 1, base path /v2 and
 * url path /v1/users/7 give /v2/users/7.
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
 * 用 BaseUrl 的 path 替换 url 中前若干个 path 段, 再拼接上 url 剩余的 path 段
 */
public class FixedBaseUrlParser implements UrlParser {
    private UrlManagerConfig config;
    private Cache<String, String> cache;//LRU 缓存

    /**
     * The prefix size is part of the key, so changing it does not reuse paths built with the old
     * size.
     */
    private String buildCacheKey(HttpUrl httpUrl, HttpUrl domainUrl) {
        return httpUrl.encodedPath() + domainUrl.encodedPath() + config.getPathSize();
    }

    @Override
    public void init(UrlManagerConfig config) {
        this.config = config;
        this.cache = new LruStringCache<>(100);
    }

    @Override
    public HttpUrl parseUrl(HttpUrl baseUrl, HttpUrl url) {
        if (baseUrl == null) {
            return url;
        }

        HttpUrl.Builder httpBuilder = url.newBuilder();
        if (TextUtils.isEmpty(cache.get(buildCacheKey(baseUrl, url)))) {
            //删除 HttpUrl.Builder 内的所有 PathSegment
            for (int i = 0; i < url.pathSize(); i++) {
                httpBuilder.removePathSegment(0);
            }

            //将 baseUrl 和 url 合并成一个全新的 url
            List<String> newPathSegments = new ArrayList<>();
            newPathSegments.addAll(baseUrl.encodedPathSegments());
            // When the segment counts are equal, no url segment is added: url /v1 with size 1
            // yields only the base path.
            if (url.pathSize() > config.getPathSize()) {
                List<String> otherPathSegments = url.encodedPathSegments();
                for (int i = config.getPathSize(); i < otherPathSegments.size(); i++) {
                    newPathSegments.add(otherPathSegments.get(i));
                }
            } else if (url.pathSize() < config.getPathSize()) {
                // A url shorter than the prefix cannot have that prefix removed, so parsing fails.
                // The message shows the url's address and the configured base url, not the baseUrl
                // argument.
                throw new IllegalArgumentException(
                        String.format("Your final path is %s, but the baseUrl of your RetrofitUrlManager#startAdvancedModel is %s"
                                , url.scheme() + "://" + url.host() + url.encodedPath()
                                , config.getBaseUrl().scheme() + "://" + config.getBaseUrl().host() + config.getBaseUrl().encodedPath()));
            }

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

        // Stores only on a miss, so the first path built for a key stays cached.
        if (TextUtils.isEmpty(cache.get(buildCacheKey(baseUrl, url)))) {
            //将新的 HttpUrl 对象的 EncodedPath 存入 LruCache, 下次直接取出使用
            cache.put(buildCacheKey(baseUrl, url), newUrl.encodedPath());
        }

        return newUrl;
    }
}
