/*
 * Like the fixed-prefix merge, but each url sets its own prefix size through a
 * "baseurl_path_size=N" entry in its fragment. parseFragment reads N, removes that entry from the
 * builder's fragment and keeps any other fragment text. parseUrl then replaces the first N url
 * segments with baseUrl's segments and takes scheme, host and port from baseUrl. Paths are cached
 * per base path, url path and N in a 100-entry LRU cache that init creates.
 */
package app.urlmanager;

import android.text.TextUtils;

import cache.LruStringCache;

import com.meme.android.menetwork.cache.Cache;
import com.meme.android.menetwork.urlmanager.UrlParser;

import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;

public class FragmentUrlParser implements UrlParser {
    private UrlManagerConfig config;
    private Cache<String, String> cache;//LRU 缓存
    @Override
    public void init(UrlManagerConfig config) {
       this.config = config;
       this.cache = new LruStringCache<>(100);
    }

    /**
     * N is in the key because the same two paths give different results for different prefix
     * sizes.
     */
    private String buildCacheKey(HttpUrl baseHttpUrl,HttpUrl httpUrl, int baseUrlPathSize) {
        return baseHttpUrl.encodedPath() + httpUrl.encodedPath()+baseUrlPathSize;
    }

    @Override
    public HttpUrl parseUrl(HttpUrl baseHttpUrl, HttpUrl httpUrl) {

        if (baseHttpUrl == null) {
            return httpUrl;
        }

        HttpUrl.Builder builder = httpUrl.newBuilder();
        // This runs before the cache check, since N is part of the key. It rewrites the fragment
        // on both cache hits and misses.
        int baseUrlPathSize = parseFragment(httpUrl, builder);

        if (TextUtils.isEmpty(cache.get(buildCacheKey(baseHttpUrl, httpUrl, baseUrlPathSize)))) {
            //删除 HttpUrl.Builder 内的所有 PathSegment
            for (int i = 0; i < httpUrl.pathSize(); i++) {
                builder.removePathSegment(0);
            }

            //将 baseUrl 和 url 合并成一个全新的 url
            List<String> newPathSegments = new ArrayList<>();
            newPathSegments.addAll(baseHttpUrl.encodedPathSegments());
            // Example: with N = 2, base path /api and url path /a/b/c, the result is /api/c.
            if (httpUrl.pathSize() > baseUrlPathSize) {
                List<String> otherPathSegments = httpUrl.encodedPathSegments();
                for (int i = baseUrlPathSize; i < otherPathSegments.size(); i++) {
                    newPathSegments.add(otherPathSegments.get(i));
                }
            } else if (httpUrl.pathSize() < baseUrlPathSize) {
                throw new IllegalArgumentException(
                        String.format("Your final path is %s, the pathSize = %d, but the #baseurl_path_size = %d, " +
                                        "#baseurl_path_size must be less than or equal to pathSize of the final path"
                                , httpUrl.scheme() + "://" + httpUrl.host() + httpUrl.encodedPath()
                                , httpUrl.pathSize(), baseUrlPathSize));
            }

            for (String pathSegment : newPathSegments) {
                builder.addEncodedPathSegment(pathSegment);
            }
        } else {
            //直接使用缓存中上次重建好的 path
            builder.encodedPath(cache.get(buildCacheKey(baseHttpUrl, httpUrl, baseUrlPathSize)));
        }

        //用 baseUrl 的 scheme、host、port 重建新的 HttpUrl
        HttpUrl newUrl = builder
                .scheme(baseHttpUrl.scheme())
                .host(baseHttpUrl.host())
                .port(baseHttpUrl.port())
                .build();

        if (TextUtils.isEmpty(cache.get(buildCacheKey(baseHttpUrl, httpUrl, baseUrlPathSize)))) {
            //将新的 HttpUrl 对象的 EncodedPath 存入 LruCache, 下次直接取出使用
            cache.put(buildCacheKey(baseHttpUrl, httpUrl, baseUrlPathSize), newUrl.encodedPath());
        }

        return newUrl;

    }

    /**
     * Returns N, or 0 when none is found, and sets the builder's fragment to the leftover text, or
     * to null when nothing is left. fragment() is null when the url has none, and indexOf would
     * then throw. Non-numeric N makes parseInt throw NumberFormatException.
     */
    private int parseFragment(HttpUrl httpUrl, HttpUrl.Builder httpBuilder) {
        String fragment = httpUrl.fragment();
        StringBuffer stringBuffer = new StringBuffer();
        int baseUrlPathSize = 0;
        // Whole fragment is "baseurl_path_size=2": splitting on "=" gives "2". Nothing is kept, so
        // the fragment is cleared.
        if(fragment.indexOf("#") == -1){//片段中没有其他"#"
            String[] string_array = fragment.split("=");
            if(string_array.length > 1){
                baseUrlPathSize = Integer.parseInt(string_array[1]);
            }
        }else  if(fragment.indexOf("#baseurl_path_size=") == -1){//说明只存在另外一个"#"
            int first_shap = fragment.indexOf("#");
            stringBuffer.append(fragment.substring(first_shap+1,fragment.length()));
            String[] string_array = fragment.substring(0,first_shap).split("=");
            if(string_array.length > 1){
                baseUrlPathSize = Integer.parseInt(string_array[1]);
            }
        }else {//说明存在两个"#"
            // In "sec#baseurl_path_size=2#x", the split gives "sec" and "2#x". "sec" is kept, "#x"
            // is added to it and 2 is parsed. If nothing follows the marker, the split has one
            // part and N stays 0.
            String[] string_array = fragment.split("#baseurl_path_size=");
            stringBuffer.append(string_array[0]);
            if(string_array.length > 1){
                int next_shap = string_array[1].indexOf("#");
                if(next_shap != -1){
                    stringBuffer.append(string_array[1].substring(next_shap,string_array[1].length()));
                    String baseurl_path_size = string_array[1].substring(0,next_shap);
                    // An empty size, as in "sec#baseurl_path_size=#x", leaves N at 0.
                    if(!TextUtils.isEmpty(baseurl_path_size)){
                        baseUrlPathSize = Integer.parseInt(baseurl_path_size);
                    }
                }else {
                    baseUrlPathSize = Integer.parseInt(string_array[1]);
                }
            }
        }

        // An empty remainder removes the fragment entirely rather than leaving an empty "#".
        if(TextUtils.isEmpty(stringBuffer.toString())){
            httpBuilder.fragment(null);
        }else {
            httpBuilder.fragment(stringBuffer.toString());
        }

        return baseUrlPathSize;
    }
}
