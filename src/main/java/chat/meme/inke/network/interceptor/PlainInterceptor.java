package chat.meme.inke.network.interceptor;

import android.text.TextUtils;

import java.io.IOException;

import chat.meme.inke.network.ConfigService;
import chat.meme.inke.utils.UserManager;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * First interceptor of the info-config client: sends the signed-in user's session header
 * "uid;token" (ConfigService.HEADER_AUTH_TOKEN, as AccountHandler sends it on sign-out) with each
 * plain call that has none, so the backend knows the user, and hands the converters a plain body,
 * un-gzipping a response sent with Content-Encoding gzip (the work of UnzipResponseInterceptor,
 * which no other client installs).
 */
public class PlainInterceptor extends UnzipResponseInterceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        String sessionToken = UserManager.getSessionToken();
        if (!TextUtils.isEmpty(sessionToken) && request.header(ConfigService.HEADER_AUTH_TOKEN) == null) {
            request = request.newBuilder().header(ConfigService.HEADER_AUTH_TOKEN, UserManager.getUid() + ";" + sessionToken).build();
        }
        return unzip(chain.proceed(request));
    }
}
