/*
 * Lets individual requests override the chain's connect, read and write timeouts through the
 * CONNECT_TIMEOUT, READ_TIMEOUT and WRITE_TIMEOUT headers, each in milliseconds; a missing or
 * empty header keeps the chain's current value.
 */
package chat.meme.inke.network.interceptor;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 为超时时间比较特殊的接口加Header or other
 */

public class SpecialRequestTimeoutInterceptor implements Interceptor {

    public static final String CONNECT_TIMEOUT = "CONNECT_TIMEOUT";
    public static final String READ_TIMEOUT = "READ_TIMEOUT";
    public static final String WRITE_TIMEOUT = "WRITE_TIMEOUT";

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();

        // The defaults are the chain's own values, so overriding one timeout leaves the other two
        // as configured.
        int connectTimeout = chain.connectTimeoutMillis();
        int readTimeout = chain.readTimeoutMillis();
        int writeTimeout = chain.writeTimeoutMillis();

        //取出rest请求上设置的connectTimeout, readTimeout, writeTimeout, 若不为空则修改
        String connectHeader = request.header(CONNECT_TIMEOUT);
        String readHeader = request.header(READ_TIMEOUT);
        String writeHeader = request.header(WRITE_TIMEOUT);

        if (!TextUtils.isEmpty(connectHeader)) {
            // The header must be a decimal integer; text such as "5s" makes Integer.valueOf throw
            // NumberFormatException out of intercept.
            connectTimeout = Integer.valueOf(connectHeader);
        }

        if (!TextUtils.isEmpty(readHeader)) {
            readTimeout = Integer.valueOf(readHeader);
        }

        if (!TextUtils.isEmpty(writeHeader)) {
            writeTimeout = Integer.valueOf(writeHeader);
        }

        // Example: READ_TIMEOUT "30000" gives a 30 second read timeout for this call only; other
        // requests keep the chain's values.
        Response finalResponse = chain.withConnectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .withReadTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .withWriteTimeout(writeTimeout, TimeUnit.MILLISECONDS)
                .proceed(request);
        return finalResponse;
    }
}
