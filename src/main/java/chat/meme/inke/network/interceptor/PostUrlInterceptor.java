/*
 * Rewrites a request's scheme, host and non-default port to the value of its NEW_HOST_URL header,
 * keeping the path and query; requests without the header pass through unchanged.
 */
package chat.meme.inke.network.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class PostUrlInterceptor implements Interceptor {

    public static final String NEW_HOST_URL = "NEW_HOST_URL";

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();

        String newHostUrl = request.header(NEW_HOST_URL);
        if (!TextUtils.isEmpty(newHostUrl)) {
            Request.Builder newBuilder = request.newBuilder();

            HttpUrl httpUrl = request.url();
            String oldHostUrl = httpUrl.scheme() + "://" + httpUrl.host()
                    + (httpUrl.port() == HttpUrl.defaultPort(httpUrl.scheme()) ? "" : ":" + httpUrl.port());
            String requestUrl = httpUrl.url().toString();
            if (requestUrl.startsWith(oldHostUrl)) {
                requestUrl = requestUrl.replace(oldHostUrl, newHostUrl);
                newBuilder.url(requestUrl);
            }
            // If the URL does not start with the old host, the request is rebuilt unchanged.
            request = newBuilder.build();
        }

        return chain.proceed(request);
    }
}
