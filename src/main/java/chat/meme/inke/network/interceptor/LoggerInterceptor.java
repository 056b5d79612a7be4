/*
 * Logs each request's method and URL before passing it down the chain, then logs the response URL,
 * body text, elapsed milliseconds and content length once the response returns.
 */
package chat.meme.inke.network.interceptor;

import android.annotation.SuppressLint;

import logging.Logger2;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class LoggerInterceptor implements Interceptor {


    @SuppressLint("TimberArgCount")
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long startNs = System.nanoTime();
        Logger2.debug(String.format("发送请求: %s : [%s]", request.method(), request.url()));
        Response response = chain.proceed(request);
        long endNs = System.nanoTime();
        // peekBody copies at most 1 048 576 bytes into a separate body, so the real body is left
        // unread for the caller; the logged content-length is that of the copy.
        ResponseBody responseBody = response.peekBody(1048576L);
        Logger2.debug(String.format("接收响应: %s \n 返回json:\n【%s】\n time long: %f ms \n content-length: %s", response.request().url(),
                responseBody.string(), (endNs - startNs) / 1000000d, responseBody.contentLength()));
        return response;
    }

}
