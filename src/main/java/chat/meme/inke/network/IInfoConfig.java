/*
 * Declares what the network layer needs from the host app: user identity, level and tourist state,
 * the login key, IV and session, locale and channel values, and the client IP. It also declares
 * hooks that supply Retrofit converter factories for a given Gson and a list of OkHttp
 * interceptors, each as an ordered LinkedList.
 */
package chat.meme.inke.network;

import chat.meme.inke.responsep.LoginResponse;

import com.google.gson.Gson;

import java.util.LinkedList;

import okhttp3.Interceptor;

import retrofit2.Converter;

public interface IInfoConfig {
    long getUid();

    String getUserCountryCode();

    boolean isTourist();

    String getLoginKey();

    String getLoginIV();

    String getSessionForJava();

    String getCurrentLocaleCode();

    String getBuildFlavor();

    int getChannel();

    String getPackageChannel();

    LoginResponse getLoginInfo();

    LinkedList<Converter.Factory> createConverters(Gson gson);

    LinkedList<Interceptor> createInterceptors();

    String getClientIP();

    long getUserLevel();

    int getUserPerformLevel();
}
