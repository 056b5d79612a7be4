/*
 * An OkHttp interceptor that sends a request to a different host when it carries the NEW_HOST_URL
 * header. The header value replaces the scheme, host and any non-default port at the start of the
 * URL. Requests without the header pass through unchanged.
 */
package chat.meme.inke.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 替换标记了header的 接口url的host, 使用新的host地址
 */

public class PostUrlInterceptor implements Interceptor {

    public final static String NEW_HOST_URL = "NEW_HOST_URL";

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        String newHostKey = request.header(NEW_HOST_URL);
        if (!TextUtils.isEmpty(newHostKey)) {
            Request.Builder builder = request.newBuilder();
            HttpUrl httpUrl = request.url();
            String oldHostKey = httpUrl.scheme() + "://" + httpUrl.host()
                    + (httpUrl.port() == HttpUrl.defaultPort(httpUrl.scheme()) ? "" : ":" + httpUrl.port());

            String oldUrl = httpUrl.url().toString();
            if (oldUrl.startsWith(oldHostKey)) {
                // String.replace swaps every occurrence of the key in the URL.
                String newUrl = oldUrl.replace(oldHostKey, newHostKey);
                builder.url(newUrl);
            }
            // The marker header stays on the outgoing request.
            request = builder.build();
        }
        return chain.proceed(request);
    }
}
