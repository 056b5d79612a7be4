/*
 * OkHttp interceptor that lets one request override the client's connect, read and write timeouts
 * through request headers holding milliseconds. If a header is absent or empty, the chain's own
 * value is kept.
 */
package chat.meme.inke.network;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 特殊的请求，如果请求的超时和默认值不一样，可以在请求的头部设置
 *
 */
public class SpecialRequestTimeoutInterceptor implements Interceptor {

	public static final String CONNECT_TIMEOUT = "CONNECT_TIMEOUT";
	public static final String READ_TIMEOUT = "READ_TIMEOUT";
	public static final String WRITE_TIMEOUT = "WRITE_TIMEOUT";

	@Override
	public Response intercept(@NonNull Chain chain) throws IOException {
		Request request = chain.request();

		int connect = chain.connectTimeoutMillis();
		int read = chain.readTimeoutMillis();
		int write = chain.writeTimeoutMillis();

		String connectHeader = request.header(CONNECT_TIMEOUT);
		String readHeader = request.header(READ_TIMEOUT);
		String writeHeader = request.header(WRITE_TIMEOUT);

		// Values go through Integer.valueOf, so a non-numeric header throws NumberFormatException;
		// a READ_TIMEOUT header of 30000 gives this call a 30-second read timeout. The headers are
		// left on the request and still reach the server.
		connect = TextUtils.isEmpty(connectHeader) ? connect : Integer.valueOf(connectHeader);
		read = TextUtils.isEmpty(readHeader) ? read : Integer.valueOf(readHeader);
		write = TextUtils.isEmpty(writeHeader) ? write : Integer.valueOf(writeHeader);

		return chain.withConnectTimeout(connect, TimeUnit.MILLISECONDS)
				.withReadTimeout(read, TimeUnit.MILLISECONDS)
				.withWriteTimeout(write, TimeUnit.MILLISECONDS)
				.proceed(request);
	}
}
