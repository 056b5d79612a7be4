/*
 * Answers locale questions for the app: the device's country code, the app's own language tag from
 * LocaleManager, the device's system language, the user's profile region and the time-zone offset.
 * Country code, app language and locale tag are kept in static caches after the first computation.
 * resetCache() clears the language caches but not the country code. The language helpers reduce
 * any locale to one of a fixed set of lowercase tags, falling back to "en".
 */
package chat.meme.inke.utils;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.locale.LocaleManager;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.handler.PersonalInfoHandler;

import logging.Logger2;

import app.util2.LocationUtil;

import java.util.Locale;
import java.util.TimeZone;

public class LocaleHelper {

    /**
     * Cached result of getCountryCode(); an empty value counts as not cached, so the lookup runs
     * again.
     */
    private static String regionCode;

    public static String getCountryCode() {

        if (!TextUtils.isEmpty(regionCode)) {
            return regionCode;
        }

        try {

            TelephonyManager telephonyManager = (TelephonyManager) StreamingApplication.getInstance2().getSystemService(Context.TELEPHONY_SERVICE);

            // The network country ISO comes first, e.g. "tw" becomes "TW"; an empty result falls
            // through to the location lookup.
            regionCode = telephonyManager.getNetworkCountryIso();

            if (!TextUtils.isEmpty(regionCode)) {
                return regionCode = regionCode.toUpperCase().trim();
            }


            // With no network country, the last known address's locale supplies the country, then
            // the configuration locale, read through the list API on 24+ or the single field below
            // it.
            LocationUtil.startLocating(StreamingApplication.getInstance2());

            if (LocationUtil.getLastAddress() != null
                && LocationUtil.getLastAddress().getLocale() != null) {
                regionCode = LocationUtil.getLastAddress().getLocale().getCountry();
            }

            if (TextUtils.isEmpty(regionCode)) {
                if (Build.VERSION.SDK_INT >= 24) {
                    regionCode = StreamingApplication.getInstance2().getResources().getConfiguration().getLocales().get(0)
                        .getCountry();
                } else {
                    regionCode = StreamingApplication.getInstance2().getResources().getConfiguration().locale.getCountry();
                }
            }

            regionCode = regionCode.toUpperCase().trim();


        } catch (Throwable e) {
            // Any throwable from these lookups yields "TW" without caching it, so the next call
            // tries again.
            Logger2.error(e);
            return "TW";
        }

        return regionCode;
    }

    /**
     * Set only when getAppLanguage() matched a specific language; the "en" fallback is stored but
     * not flagged, so it is recomputed on every call.
     */
    private static boolean cachedLangFlag;

    private static String appLanguageCache;

    private static String localeCache;

    /**
     * Reads the first locale of the given context's configuration, through the list API on 24+ and
     * the single field below it.
     */
    public static Locale getLocale2(Context context) {
        if (Build.VERSION.SDK_INT >= 24) {
            return context.getResources().getConfiguration().getLocales().get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    public static String getAppLanguage() {

        try {
            if (cachedLangFlag && appLanguageCache != null) {
                return appLanguageCache;
            }


            // toString() joins parts with underscores, so "zh_TW_#Hant" lowercases to
            // "zh_tw_#hant" and matches by substring; the checks run in order and the first hit
            // wins.
            String language = LocaleManager.resolveLocale().toString().toLowerCase();
            if (language.contains("zh_cn")) {
                cachedLangFlag = true;
                appLanguageCache = "zh-cn";
                return "zh-cn";
            } else if (language.contains("zh_tw")) {
                cachedLangFlag = true;
                appLanguageCache = "zh-tw";
                return "zh-tw";
            } else if (language.contains("ja_jp")) {
                cachedLangFlag = true;
                appLanguageCache = "ja-jp";
                return "ja-jp";
            } else if (language.contains("hi_in")) {
                cachedLangFlag = true;
                appLanguageCache = "hi-in";
                return "hi-in";
            } else if (language.contains("bn_in")) {
                cachedLangFlag = true;
                appLanguageCache = "bn-in";
                return "bn-in";
            } else if (language.contains("kn_in")) {
                cachedLangFlag = true;
                appLanguageCache = "kn-in";
                return "kn-in";
            } else if (language.contains("mr_in")) {
                cachedLangFlag = true;
                appLanguageCache = "mr-in";
                return "mr-in";
            } else if (language.contains("ta_in")) {
                cachedLangFlag = true;
                appLanguageCache = "ta-in";
                return "ta-in";
            } else if (language.contains("te_in")) {
                cachedLangFlag = true;
                appLanguageCache = "te-in";
                return "te-in";
            } else if (language.contains("id_id") || language.contains("in_id")) {
                cachedLangFlag = true;
                appLanguageCache = "id-id";
                return "id-id";

            } else {
                appLanguageCache = "en";
                return "en";
            }
        } catch (Throwable e) {
            // Errors return "en" without touching the cache.
            return "en";
        }
    }

    /**
     * Unlike getAppLanguage(), this matches the whole language-country pair exactly and caches
     * every outcome including "en"; a locale with no country, such as "ja", gives "ja-" and falls
     * back to "en".
     */
    public static String getLocaleTag() {
        if (localeCache != null) {
            return localeCache;
        }

        Locale locale = LocaleManager.resolveLocale();
        String localeString = locale.getLanguage() + "-" + locale.getCountry();
        localeString = localeString.toLowerCase();

        boolean isAsia = localeString.equals("zh-tw")
            || localeString.equals("zh-cn")
            || localeString.equals("ja-jp")
            || localeString.equals("hi-in")
            || localeString.equals("bn-in")
            || localeString.equals("kn-in")
            || localeString.equals("mr-in")
            || localeString.equals("ta-in")
            || localeString.equals("te-in");

        if (isAsia) {
            localeCache = localeString;
            return localeString;
        }

        if (localeString.equals("id-id")
            || localeString.equals("in-id")) {
            localeCache = "id-id";
            return localeCache;
        }

        localeCache = "en";
        return localeCache;
    }

    /**
     * Uncached and not normalized: case stays as Locale reports it, e.g. "en-US".
     */
    public static String getLocaleString() {
        Locale locale = LocaleManager.resolveLocale();
        return locale.getLanguage() + "-" + locale.getCountry();

    }

    /**
     * Uses the system locale list rather than the app-resolved locale on API 24+. Every English
     * variant collapses to "en", others become lowercase language-country such as "ja-jp", and an
     * exception returns whatever was built so far, starting from "en".
     */
    public static String getDeviceLanguage(){
        String localeString = "en";
        try{
            Locale locale ;
            if (Build.VERSION.SDK_INT >= 24) {
                locale =LocaleList.getDefault().get(0);
            }else {
                locale = StreamingApplication.getLocalizedContext().getResources().getConfiguration().locale;
            }
            localeString = locale.getLanguage().toLowerCase();
            if(localeString.startsWith("en")){
                return "en";
            }
            localeString += "-" + locale.getCountry().toLowerCase();

        }catch (Exception e){
        }
        return localeString;
    }

    /**
     * Same computation as getDeviceLanguage().
     */
    public static String getDeviceLocaleLanguage(){
        String localeString = "en";
        try{
            Locale locale ;
            if (Build.VERSION.SDK_INT >= 24) {
                locale =LocaleList.getDefault().get(0);
            }else {
                locale = StreamingApplication.getLocalizedContext().getResources().getConfiguration().locale;
            }
            localeString = locale.getLanguage().toLowerCase();
            if(localeString.startsWith("en")){
                return "en";
            }
            localeString += "-" + locale.getCountry().toLowerCase();

        }catch (Exception e){
        }
        return localeString;
    }

    /**
     * A missing user profile counts as a non-default region (empty string), while a profile with a
     * null region counts as default; otherwise the region must equal "default", ignoring case.
     */
    public static boolean isDefaultRegion(){
        UserLiteInfo userInfo = PersonalInfoHandler.getUserInfo();
        String region = userInfo == null ? "" : userInfo.region;
        if (region == null) {
            return true;
        }
        return "default".equals(region.toLowerCase());
    }

    public static void resetCache() {
        cachedLangFlag = false;
        localeCache = null;
        appLanguageCache = null;
    }

    /**
     * Includes any daylight saving in effect now; UTC+8 gives 28800.
     */
    public static int getTimeZoneOffsetSeconds() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    /**
     * Each check goes through getAppLanguage(), so it reflects the cached value until
     * resetCache().
     */
    public static boolean isChineseLocale() {
        return "zh-cn".equals(getAppLanguage()) || "zh-tw".equals(getAppLanguage());
    }

    public static boolean isEnglishLocale() {
        return "en".equals(getAppLanguage());
    }

    public static boolean isJapaneseLocale() {
        return "ja-jp".equals(getAppLanguage());
    }

    /**
     * Whether text in the current locale runs right to left (Arabic, Hebrew...).
     */
    public static boolean isRtl() {
        return TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == android.view.View.LAYOUT_DIRECTION_RTL;
    }
}
