/*
 * Lazily builds one FunbankService from the host in the system config and uses it to request
 * product lists for the current user. getInstance keeps the service in a static field but returns
 * null while no host can be resolved. Each request method checks for that null and returns a null
 * Subscription instead of calling the service. Both request methods resolve the country code the
 * same way, do the work on the computation scheduler and deliver results to the caller's
 * subscriber on the Android main thread.
 */
package chat.meme.inke.network;

import android.text.TextUtils;

import chat.meme.inke.bean.response.GetProductResponse;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.pay.firstcharge.RechargeManager;
import chat.meme.inke.responsep.SystemConfig;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.UserManager;

import rx.android.schedulers.AndroidSchedulers;

import rx.Subscription;

import app.scheduler.Schedulers;

import app.service.ServiceLocator;

public class FunbankClient {
    /**
     * getInstance checks this field, so a null service makes it build a new client.
     */
    private FunbankService service;
    private static FunbankClient s_instance;
    public static final String MYTAG = "";

    private FunbankClient(String baseUrl) {
        service = ServiceLocator.getService(FunbankService.class, baseUrl);
    }

    public static String getBaseUrl() {
        String baseUrl = "";
        SystemConfig systemConfig = SettingsHandler.getSystemConfig();
        if (systemConfig != null) {
            try {
                baseUrl = systemConfig.getFunBankHostInfo().host;
                if (!baseUrl.toLowerCase().startsWith("https://")) {
                    baseUrl = "https://" + baseUrl;
                }
            } catch (Exception ignored) {

            }
        }
        // The setting funbank.server, when given, points the payment service elsewhere (a stand-in).
        return System.getProperty("funbank.server", baseUrl);
    }

    public static FunbankService getInstance() {
        // Builds a new client when there is no instance or its service is null. An empty base URL
        // returns null without caching anything, so a later call tries again once the config has a
        // host.
        if (s_instance == null || s_instance.service == null) {
            String baseUrl = getBaseUrl();
            if (TextUtils.isEmpty(baseUrl)) {
                return null;
            }
            s_instance = new FunbankClient(baseUrl);
        }
        return s_instance.service;
    }

    /**
     * 获取产品列表
     */
    public static Subscription getProduction(SimpleSubscriber<GetProductResponse> subscriber) {
        FunbankService service = getInstance();
        if (service == null) {
            return null;
        }
        // The country comes from the cached user info and is upper-cased, so 'in' becomes 'IN'.
        // When it is missing or empty, the locale's country code is used instead.
        UserLiteInfo userLiteInfo = PersonalInfoHandler.getUserInfo();
        String country = null;
        if (userLiteInfo != null) {
            country = userLiteInfo.country;
        }
        if (TextUtils.isEmpty(country)) {
            country = LocaleHelper.getCountryCode();
        } else {
            country = country.toUpperCase();
        }
        // Calls getInstance again rather than using the local service. The fixed leading arguments
        // fill the v, os, app_id and app_version query parameters in order.
        return getInstance().getProducts("apiv2", "android", "YOUR_APP_ID", 2036, UserManager.getUid(), country, AppUtils.getChannel())
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * 充值弹窗拉取产品列表接口
     */

    public static Subscription getRechargeDialogProduction(SimpleSubscriber<GetProductResponse> subscriber) {
        FunbankService service = getInstance();
        if (service == null) {
            return null;
        }
        UserLiteInfo userLiteInfo = PersonalInfoHandler.getUserInfo();
        String country = null;
        if (userLiteInfo != null) {
            country = userLiteInfo.country;
        }
        if (TextUtils.isEmpty(country)) {
            country = LocaleHelper.getCountryCode();
        } else {
            country = country.toUpperCase();
        }
        String activities = "";
        // A first recharge, or any state that is not a general recharge, asks for the
        // FirstRecharge product set. Only a general recharge that is not the first asks for
        // Recharge.
        if (RechargeManager.getInstance().isFirstRecharge() || !RechargeManager.getInstance().isGeneralRecharge()) {
            activities = "FirstRecharge";
        } else {
            activities = "Recharge";
        }

        return getInstance().getReChargeDialogProducts("apiv2", "android", "YOUR_APP_ID", 2036, UserManager.getUid(), country, AppUtils.getChannel(), activities)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
