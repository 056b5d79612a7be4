/*
 * Supplies the network layer, as a router singleton, with converter and interceptor lists and with
 * user, locale and login values. Each list is built fresh on every call, so callers can change it
 * freely. All other methods read live state from handlers and managers.
 */
package app.router;

import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.network.IInfoConfig;
import chat.meme.inke.network.SecureGsonConverterFactory;
import chat.meme.inke.network.interceptor.PlainInterceptor;
import chat.meme.inke.network.interceptor.PostUrlInterceptor;
import chat.meme.inke.network.interceptor.ServiceDegradeInterceptor;
import chat.meme.inke.network.interceptor.SpecialRequestTimeoutInterceptor;
import chat.meme.inke.responsep.LoginResponse;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.UserManager;

import com.google.gson.Gson;
import com.sankuai.waimai.router.annotation.RouterService;

import java.util.LinkedList;

import okhttp3.Interceptor;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

import converter.FallbackConverterFactory;
import app.login2.LoginInterceptTracker;
import app.tourist.TouristManager;

@RouterService(interfaces = IInfoConfig.class, singleton = true)
public class InfoConfigService implements IInfoConfig {
    @Override
    public LinkedList<Converter.Factory> createConverters(Gson gson) {
        LinkedList<Converter.Factory> converterFactories = new LinkedList<>();
        converterFactories.add(SecureGsonConverterFactory.create(gson));
        converterFactories.add(GsonConverterFactory.create(gson));

        converterFactories.add(new FallbackConverterFactory());

        return converterFactories;
    }

    @Override
    public LinkedList<Interceptor> createInterceptors() {
        // OkHttp runs interceptors in the order they are added, so PlainInterceptor sees each
        // request before the URL, degrade and timeout interceptors.
        LinkedList<Interceptor> interceptors = new LinkedList<>();
        interceptors.add(new PlainInterceptor());
        interceptors.add(new PostUrlInterceptor());
        interceptors.add(new ServiceDegradeInterceptor());
        interceptors.add(new SpecialRequestTimeoutInterceptor());

        return interceptors;
    }

    @Override
    public String getBuildFlavor() {
        return "defaultFlavor";
    }

    @Override
    public int getChannel() {
        return AppUtils.getZero();
    }

    @Override
    public String getClientIP() {
        return NetworkUtils.getClientIp();
    }

    @Override
    public String getCurrentLocaleCode() {
        return LocaleHelper.getAppLanguage();
    }

    /**
     * The value is read from LoginInterceptTracker at call time, so it reflects whatever source
     * the tracker currently holds.
     */
    @Override
    public String getLoginIV() {
        return LoginInterceptTracker.getInstance().getSource();
    }

    @Override
    public LoginResponse getLoginInfo() {
        return SettingsHandler.getLoginResponse();
    }

    @Override
    public String getLoginKey() {
        return LoginInterceptTracker.getInstance().getOrigin();
    }

    @Override
    public String getPackageChannel() {
        return AppUtils.getChannel();
    }

    /**
     * The value is the tracker's current session key, read at call time.
     */
    @Override
    public String getSessionForJava() {
        return LoginInterceptTracker.getInstance().getSessionKey();
    }

    @Override
    public long getUid() {
        return UserManager.getUid();
    }

    @Override
    public String getUserCountryCode() {
        return PersonalInfoHandler.getCountry();
    }

    /**
     * The level is read from the user info object held by PersonalInfoHandler at call time.
     */
    @Override
    public long getUserLevel() {
        return PersonalInfoHandler.getUserInfo().getLevel();
    }

    @Override
    public int getUserPerformLevel() {
        return PersonalInfoHandler.getUserInfo().perform_level;
    }

    @Override
    public boolean isTourist() {
        return TouristManager.getInstance().isGuestMode();
    }
}
