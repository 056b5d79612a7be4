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
        if (response.body() == null) {
            return response;
        }
        //检查response的头,如果使用头的内容类型为gzip,进行解压
        String contentEncoding = response.headers().get("Content-Encoding");
        // Taken from the original body. It is -1 when the length is unknown, and for gzip it is
        // the compressed size.
        long responseLen = response.body().contentLength();
        // 只读取副本用于日志, 保留原始body
        String rawResponse = response.peekBody(Long.MAX_VALUE).string();
        if ("gzip".equalsIgnoreCase(contentEncoding)) {
            Logger2.debug("gzip url: [%s] \n content: %s \n content-length: %s", response.request().url(), rawResponse, rawResponse.length());
            //如果使用头的内容类型为gzip,则进行一次重写
            GzipSource gzipSource = new GzipSource(response.body().source());
            // This is an unchanged copy of the headers; Content-Encoding stays on the returned
            // response.
            Headers strippedHeaders = response.headers().newBuilder().build();
            return response.newBuilder()
                    .headers(strippedHeaders)
                    .body(new RealResponseBody(response.body().contentType().toString(), responseLen, Okio.buffer(gzipSource)))
                    .build();
        } else {
            Logger2.debug("unzip url: [%s] \n content: %s \n content-length: %s", response.request().url(), rawResponse, rawResponse.length());
            //如果不是需要解压的情况,直接返回
            return response;
        }
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        // Every response passes through unzip, whatever its encoding.
        Response originalResponse = chain.proceed(chain.request());
        return unzip(originalResponse);
    }
}
