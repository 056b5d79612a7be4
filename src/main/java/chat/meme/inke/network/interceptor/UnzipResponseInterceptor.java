/*
 * Decompresses gzip-encoded response bodies as they come back up the chain and logs the body text
 * of every response. unzip peeks the whole body for the log. When Content-Encoding is gzip, it
 * wraps the body source in a GzipSource and returns a response with matching headers; other
 * responses are returned as they are.
 */
package chat.meme.inke.network.interceptor;

import logging.Logger2;

import java.io.IOException;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Response;
import okhttp3.internal.http.RealResponseBody;

import okio.GzipSource;
import okio.Okio;

public class UnzipResponseInterceptor implements Interceptor {


    protected Response unzip(final Response response) throws IOException {
        // A response without a body has nothing to decode or log.
        if (response.body() == null) {
            return response;
        }
        //检查response的头,如果使用头的内容类型为gzip,进行解压
        String contentEncoding = response.headers().get("Content-Encoding");
        // 只读取副本用于日志, 保留原始body
        String rawResponse = response.peekBody(Long.MAX_VALUE).string();
        if ("gzip".equalsIgnoreCase(contentEncoding)) {
            Logger2.debug("gzip url: [%s] \n content: %s \n content-length: %s", response.request().url(), rawResponse, rawResponse.length());
            //如果使用头的内容类型为gzip,则进行一次重写
            GzipSource gzipSource = new GzipSource(response.body().source());
            // Copy of the headers without Content-Encoding and Content-Length, which no longer
            // describe the decompressed body.
            Headers strippedHeaders = response.headers().newBuilder()
                    .removeAll("Content-Encoding")
                    .removeAll("Content-Length")
                    .build();
            return response.newBuilder()
                    .headers(strippedHeaders)
                    .body(new RealResponseBody(response.body().contentType().toString(), -1L, Okio.buffer(gzipSource)))
                    .build();
        } else {
            Logger2.debug("unzip url: [%s] \n content: %s \n content-length: %s", response.request().url(), rawResponse, rawResponse.length());
            //如果不是需要解压的情况,直接返回
            return response;
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        return unzip(originalResponse);
    }
}
