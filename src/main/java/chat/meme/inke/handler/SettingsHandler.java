/*
 * Keeps app settings and login state in Android SharedPreferences, behind a lazily created
 * singleton. Most static methods fetch that instance, return a fixed default when it is missing,
 * and read or write one key. Most keys live in the "streaming_profile" file; others go to
 * "PREF_PERSIST", "share_pref_all", PreferenceStore2 stores, or a cached "login_info" object. The
 * login response and the system config are also held in memory and parsed from stored JSON on
 * first read, with the login response guarded by a shared ReentrantLock. clearSettings wipes the
 * profile file, but first captures the token, config and environment it uses or restores
 * afterwards.
 */
package chat.meme.inke.handler;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Pair;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.operate_activity.cast_preview.LivePreviewManager;
import chat.meme.inke.profile.ProfilePicManager;
import chat.meme.inke.responsep.LoginResponse;
import chat.meme.inke.responsep.SystemConfig;
import chat.meme.inke.utils.CacheUtils;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import chat.meme.inke.utils.share.ShareUtils;

import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.service.PushService;

import auth.TokenManager;
import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

import logging.Logger2;

import app.util2.PreferenceStore2;

import tracking.EventTracker;

public class SettingsHandler {
    /**
     * Volatile so the double-checked creation in getInstance(Context) publishes a fully built
     * object; init can also replace it outright.
     */
    private static volatile SettingsHandler instance = null;
    /**
     * Guards reads and writes of loginResponse and the clearing of the profile file; it is
     * separate from the class monitor used when creating the instance.
     */
    private static final ReentrantLock lock = new ReentrantLock();
    /**
     * Lazily opened "PREF_PERSIST" file; clearSettings does not touch it, so values such as the
     * bind-phone dialog time survive a settings clear.
     */
    private static SharedPreferences persistPrefs;


    /**
     * Null only when the constructor got a null context; getLoginResponse(Context) returns null in
     * that case.
     */
    private SharedPreferences prefs = null;
    /**
     * In-memory copy of the stored login JSON; volatile so the unlocked fast-path read in
     * getLoginResponse(Context) sees writes made under the lock.
     */
    private volatile LoginResponse loginResponse = null;
    /**
     * Memory cache of the "pref_system_config" JSON, filled by saveSystemConfig or on the first
     * getSystemConfig call.
     */
    private SystemConfig systemConfig = null;

    private SettingsHandler(Context context) {
        if (context != null) {
            prefs = context.getSharedPreferences("streaming_profile", Context.MODE_PRIVATE);
        }
        loginResponse = null;
    }

    /**
     * Prefers the HTTP token from TokenManager; otherwise builds "uid;sessionToken" from the
     * stored login, e.g. uid 42 and token "abc" give "42;abc", and returns "" when there is no
     * session token.
     */
    private static String getAuthToken() {
        LoginResponse loginResponse = getLoginResponse();
        String HTTPToken = TokenManager.getInstance().getToken();
        if (!TextUtils.isEmpty(HTTPToken)) {
            return HTTPToken;
        } else {
            return loginResponse == null || TextUtils.isEmpty(loginResponse.getSessionToken()) ? ""
                    : loginResponse.getUid() + ";" + loginResponse.getSessionToken();
        }
    }

    /**
     * Returns null when there is no instance and "" when no order was saved; setShareButtonOrder
     * writes the same key.
     */
    public static String getShareButtonOrder() {
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null) return null;
        return instance.prefs.getString("pref_share_button_order", "");
    }

    /**
     * Opens the file once and keeps it; returns null if opening throws, e.g. when the application
     * context is null.
     */
    public static SharedPreferences getPersistPrefs() {
        try {
            if (persistPrefs == null)
                persistPrefs = BaseApplication.getAppContext().getSharedPreferences("PREF_PERSIST", Context.MODE_PRIVATE);
            return persistPrefs;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses a "<timestamp>\n<count>" record written by saveFollowPopupInfo, e.g. "1000\n3" gives
     * (1000, 3). A missing value or missing instance gives (0, 0). A value without a newline or
     * with bad numbers throws, is deleted synchronously, and also gives (0, 0).
     */
    public static Pair<Long, Integer> getFollowPopupInfo() {
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null) return new Pair<>((long) 0, 0);
        String v = instance.prefs.getString("PREF_SHOW_FOLLOW_POPUP", null);
        if (!TextUtils.isEmpty(v)) {
            try {
                int firstSep = v.indexOf('\n');
                long ts = Long.valueOf(v.substring(0, firstSep));
                int times = Integer.valueOf(v.substring(firstSep + 1));
                return new Pair<>(ts, times);
            } catch (Throwable e) {
                instance.prefs.edit().remove("PREF_SHOW_FOLLOW_POPUP").commit();
            }
        }
        return new Pair<>((long) 0, 0);
    }

    /**
     * Formats today's date as a fixed-width "yyyy-MM-dd" string; saveDailyActiveTime stores it and
     * isActivatedToday compares against it as plain text.
     */
    private static String getTodayDate() {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(System.currentTimeMillis());
        return DateFormat.format("yyyy-MM-dd", cal).toString();
    }

    /**
     * True when the stored active date text equals today's. It is also true when there is no
     * instance, and false when nothing was ever stored.
     */
    public static boolean isActivatedToday() {
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null) return true;

        String lastTime = instance.prefs.getString("pref_daily_active_time", null);
        String today = getTodayDate();
        Logger2.debug("last activation date = %s, today = %s", lastTime == null ? "null" : lastTime, today);
        return today.equals(lastTime);
    }

    /**
     * Double-checked creation: the unsynchronized check keeps the common path lock-free, and the
     * second check inside the class monitor stops two threads from both calling init.
     */
    private static SettingsHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (SettingsHandler.class) {
                if (instance == null) {
                    init(context);
                }
            }
        }
        return instance;
    }

    public static SettingsHandler getInstance() {
        return getInstance(StreamingApplication.getInstance());
    }

    /**
     * Replaces the singleton unconditionally, so a repeat call drops the memory-cached login
     * response and system config; a null context falls back to the application instance.
     */
    public static void init(Context context) {
        Context theContext = context == null ? StreamingApplication.getInstance() : context;
        instance = new SettingsHandler(theContext);
    }


    /**
     * Returns true only on the first call after install, then stores false. clearSettings also
     * writes false, so a settings clear does not make this report a fresh install again.
     */
    public static boolean consumeFirstInstall() {
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null) return false;

        boolean value = instance.prefs.getBoolean("first_install", true);
        if (value) {
            instance.prefs.edit().putBoolean("first_install", false).apply();
        }
        return value;
    }

    /**
     * The key joins the type text and uid, e.g. "pref_old_user_T_42" for a type printing as T and
     * uid 42; it must match the key built in markOldUser.
     */
    public static boolean isOldUser(UserInfo userInfo, UserInfo.NewComerType newComerType) {
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null) return false;

        String key = String.format("%s_%s_%d", "pref_old_user", newComerType.toString(), userInfo.getUid());
        return proxy.prefs.getBoolean(key, false);
    }

    /**
     * Reports as "flow-result" whether the JSON written by saveLoginResponse equals what the
     * profile file now holds under the login key. With a null response the saved text is "", which
     * matches only an empty or absent stored value.
     */
    private static void logLoginResult(String savedLoginInfo, KibanaLogBuilder analyticsLogger) {
        boolean result = savedLoginInfo != null
                && savedLoginInfo.equals(instance.prefs.getString("pref_login_info", ""));
        analyticsLogger.addDetailInfo("flow-result", result);
        analyticsLogger.send();
    }

    /**
     * Deletes the cache file and drops the memory copy, so the next getLoginInfo reloads from the
     * cache.
     */
    public static void clearLoginInfo() {
        CacheUtils.deleteCachedFile("login_info");
        loginInfo = null;
    }

    public static void setAppFirstOpen(boolean open) {
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null) return;

        instance.prefs.edit().putBoolean("pref_app_first_open", open).apply();
    }


    public static void setCameraFacing(int camera) {
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null) return;

        instance.prefs.edit().putInt("pref_camera_facing", camera).apply();
    }

    public static void setCastShareType(int share) {
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null) return;
        instance.prefs.edit().putInt("CAST_SHARE_TYPE", share).apply();
    }

    /**
     * Updates memory and the stored JSON together, so getSystemConfig returns this object without
     * reparsing.
     */
    public static void saveSystemConfig(SystemConfig systemConfig) {
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null) return;

        instance.systemConfig = systemConfig;
        String config = JsonUtils.toJson(systemConfig);
        instance.prefs.edit().putString("pref_system_config", config).apply();
    }

    /**
     * commit writes to disk before returning and blocks the caller, while apply updates memory at
     * once and writes in the background; saveEnvironmentAsync passes false.
     */
    public static void saveEnvironment(int environment, boolean commit) {
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null) return;

        SharedPreferences.Editor editor = instance.prefs.edit().putInt("pref_environment", environment);
        if (commit) {
            editor.commit();
        } else {
            editor.apply();
        }
    }

    /**
     * Stored per user as a long under "user_fans_count_<uid>" in the profile file. This is a
     * different entry from the int "user_fans_count" counter in "share_pref_all".
     */
    public static void saveFansCount(UserInfo userInfo) {
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null) return;

        String key = String.format("%s_%d", "user_fans_count", userInfo.getUid());
        Logger2.debug("saveFansCount key: " + key);
        proxy.prefs.edit().putLong(key, userInfo.getFollowers()).apply();
    }

    public static void setFirstCameraPermission(boolean first) {
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null) return;
        instance.prefs.edit().putBoolean("key_first_camera_permission", first).apply();
    }

    /**
     * Memory copy of the "login_info" cache object, loaded lazily by getLoginInfo and replaced by
     * the setters that save it.
     */
    private static LoginInfo loginInfo = null;

    /**
     * Starts from the cached record, or a new one with login type 1, and overlays the profile
     * fields. The cover URL is used as portrait when non-empty, otherwise the portrait URL is.
     * Phone fields of an existing record are kept.
     */
    public static void saveLoginInfoFromUser(UserInfo userInfo) {
        LoginInfo info = CacheUtils.loadObject("login_info", LoginInfo.class);
        if (info == null) {
            info = new LoginInfo();
            info.setLoginType(1);
        }
        info.setNickName(userInfo.getNickName());
        if (TextUtils.isEmpty(userInfo.getCoverUrl())) {
            info.setPortraitURL(userInfo.getPortraitUrl());
        } else {
            info.setPortraitURL(userInfo.getCoverUrl());
        }
        info.setLevel(userInfo.getLevel());
        info.setCountry(userInfo.country);
        loginInfo = info;
        CacheUtils.saveObject("login_info", info);
    }

    /**
     * A positive country code with a non-empty number replaces the whole record, dropping any
     * nickname or portrait. Anything else, e.g. code 0, deletes the record.
     */
    public static void setPhoneLogin(long countryCode, String phone) {
        Logger2.debug("手机登录: " + countryCode + " -> " + phone);
        if (countryCode > 0 && !TextUtils.isEmpty(phone)) {
            LoginInfo info = new LoginInfo();
            info.showChooseLogin = false;
            info.setLoginType(1);
            info.setCountryCode(countryCode);
            info.setPhoneNumber(phone);
            loginInfo = info;
            CacheUtils.saveObject("login_info", info);
        } else {
            CacheUtils.deleteCachedFile("login_info");
            loginInfo = null;
        }
    }

    /**
     * Marks the choose-login prompt as handled and records the type. It creates a record with
     * default fields when none is cached, then writes it to the cache file.
     */
    public static void setLoginType2(@LoginType int type) {
        Logger2.debug(" type: " + type);

        LoginInfo info = getLoginInfo();
        if (info == null) {
            info = new LoginInfo();
        }
        info.showChooseLogin = false;
        info.setLoginType(type);
        CacheUtils.saveObject("login_info", info);
    }


    public static void saveBindPhoneDialogTime() {
        // getPersistPrefs opens and stores the file on success, so persistPrefs is non-null past
        // this check.
        if (getPersistPrefs() == null) return;

        persistPrefs.edit().putLong("last_time_bind_phone_dialog", System.currentTimeMillis()).apply();
    }

    public static void setPartyVideoType(int type) {
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null) return;

        instance.prefs.edit().putInt("party_video_type", type).apply();
    }


    /**
     * Returns the current counter and stores it plus one. Absent or negative values count as -1,
     * so the first call returns -1 and stores 0, and the next returns 0 and stores 1. The -100
     * marker from resetFansCount makes every call return Integer.MAX_VALUE with no change, until
     * removeFansCount deletes the key.
     */
    public static int getAndIncrementFansCount() {
        SharedPreferences prefs = getSharedPrefsAll();
        if (prefs == null) return 0;

        int v = prefs.getInt("user_fans_count", -1);
        if (v == -100) return Integer.MAX_VALUE;
        if (v < 0) {
            v = -1;
        }
        prefs.edit().putInt("user_fans_count", v + 1).apply();
        return v;
    }

    public static void setShareButtonOrder(String order) {
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null) return;

        instance.prefs.edit().putString("pref_share_button_order", order).apply();
    }

    /**
     * Order matters. The token, system config and environment are read before the profile file is
     * wiped, since the config, the environment and the fallback token come from it. Push is then
     * unregistered with the token captured beforehand.
     */
    public static void clearSettings(boolean preserveSysConfig,
                                     boolean unregisterPush) {
        EventTracker.event("setting.clear").send();
        long uid = UserManager.getUid();
        String HTTPToken = getAuthToken();


        PersonalInfoHandler.loadFans(uid);
        PersonalInfoHandler.clearUserCache();

        SystemConfig systemConfig = getSystemConfig();
        if (unregisterPush) {
            unregisterPush(HTTPToken);
        }
        PreferenceStore2.getInstance().clear();

        int environment = getDefaultEnvironment();
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy != null) {
            // The file clear and dropping the memory login response both happen under the lock, so
            // a locked load in getLoginResponse(Context) sees both old or both cleared; commit
            // finishes the clear before returning.
            lock.lock();
            try {
                instance.prefs.edit().clear().commit();
                instance.loginResponse = null;
            } finally {
                lock.unlock();
            }
            // Writes back the config captured before the clear, which also refills the memory
            // cache.
            if (preserveSysConfig) {
                saveSystemConfig(systemConfig);
            }
            // Keeps consumeFirstInstall from reporting a fresh install after the clear.
            instance.prefs.edit().putBoolean("first_install", false).apply();
        }
        // Restores the environment read before the clear, using apply.
        saveEnvironmentAsync(environment);
        ProfilePicManager.getInstance().clear();
        LivePreviewManager.getInstance().reset();
    }

    /**
     * Stores the current time and the previous count plus one, e.g. a stored "1000\n2" becomes
     * "<now>\n3"; commit writes it synchronously.
     */
    public static void saveFollowPopupInfo() {
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null) return;

        long curTime = System.currentTimeMillis();
        Pair<Long, Integer> info = getFollowPopupInfo();
        String value = String.format("%d\n%d", curTime, info.second + 1);
        instance.prefs.edit().putString("PREF_SHOW_FOLLOW_POPUP", value).commit();
    }

    /**
     * Deleting the key lets getAndIncrementFansCount start again from -1, also after a reset
     * marker.
     */
    public static void removeFansCount() {
        SharedPreferences prefs = getSharedPrefsAll();
        if (prefs == null) return;
        prefs.edit().remove("user_fans_count").apply();
    }

    @Deprecated
    public static void setUserWhere(int where) {
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null) return;
        proxy.prefs.edit().putInt("pref_user_where", where).apply();
    }

    /**
     * Opened on each call from the application context; returns null only if that context is null.
     */
    public static SharedPreferences getSharedPrefsAll() {
        Context ctx = BaseApplication.getAppContext();
        if (ctx == null) return null;
        return ctx.getSharedPreferences("share_pref_all", Context.MODE_PRIVATE);
    }

    /**
     * Null or empty keys are ignored; getBooleanPref returns false for them, which is also its
     * default for unset keys.
     */
    public static void setBooleanPref(String key, boolean value) {
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null || TextUtils.isEmpty(key)) return;
        instance.prefs.edit().putBoolean(key, value).apply();
    }

    public static boolean isAppFirstOpen() {
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null) return false;
        return instance.prefs.getBoolean("pref_app_first_open", true);
    }

    public static boolean getBooleanPref(String key) {
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null || TextUtils.isEmpty(key)) return false;
        return instance.prefs.getBoolean(key, false);
    }

    public static void setFirstFollowIds(String ids) {
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null) return;
        proxy.prefs.edit().putString("first_follow_ids", ids).apply();
    }

    /**
     * Integer.MIN_VALUE means no facing was stored or there is no instance.
     */
    public static int getCameraFacing() {
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null) return Integer.MIN_VALUE;
        return instance.prefs.getInt("pref_camera_facing", Integer.MIN_VALUE);
    }

    public static void setFirstGiftClick() {
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null) return;
        proxy.prefs.edit().putBoolean("first_gift_click", true).apply();
    }

    public static int getCastShareType() {
        // Default when nothing is stored: 5 if AppUtils.isFeatureDisabled() is true and WeChat is
        // installed; otherwise 1 when AppUtils.getZero() returns 0, else 0.
        int def = AppUtils.isFeatureDisabled() && ShareUtils.isWeChatInstalled() ? 5 : AppUtils.getZero() == 0 ? 1 : 0;
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null) return def;

        return instance.prefs.getInt("CAST_SHARE_TYPE", def);
    }

    /**
     * Writes the -100 marker that makes getAndIncrementFansCount return Integer.MAX_VALUE without
     * counting.
     */
    public static void resetFansCount() {
        SharedPreferences prefs = getSharedPrefsAll();
        if (prefs == null) return;
        prefs.edit().putInt("user_fans_count", -100).apply();
    }

    /**
     * Parses the stored JSON on the first call after init or a restart and keeps the result;
     * returns null when nothing was stored.
     */
    public static SystemConfig getSystemConfig() {
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null) return null;

        if (instance.systemConfig == null) {
            String config = instance.prefs.getString("pref_system_config", null);
            if (!TextUtils.isEmpty(config)) {
                instance.systemConfig = JsonUtils.fromJsonString(config, SystemConfig.class);
            }
        }
        return instance.systemConfig;
    }

    public static void setLongPref(String key, long value) {
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null || TextUtils.isEmpty(key)) return;
        instance.prefs.edit().putLong(key, value).apply();
    }

    /**
     * Per-user flag keyed "KEY_SHOW_MAIN_HAND_CLICK" plus the uid, e.g. uid 42 gives
     * "KEY_SHOW_MAIN_HAND_CLICK42". False removes the key, so the getter's default false applies.
     * Exceptions are swallowed.
     */
    public static void setMainHandClickShown(boolean shown, long uid) {
        try {
            SettingsHandler proxy = SettingsHandler.getInstance();
            if (proxy == null) return;
            if (!shown) {
                instance.prefs.edit().remove("KEY_SHOW_MAIN_HAND_CLICK" + uid).apply();
            } else {
                instance.prefs.edit().putBoolean("KEY_SHOW_MAIN_HAND_CLICK" + uid, true).apply();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns the caller's default when there is no instance or no stored value;
     * getDefaultEnvironment passes 0.
     */
    public static int getEnvironment(int defaultValue) {
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null) {
            Logger2.warn("SettingsHandler没有Instance");
            return defaultValue;
        }
        return instance.prefs.getInt("pref_environment", defaultValue);
    }

    /**
     * False removes the key rather than storing false; reads default to false either way.
     */
    public static void setNewcomer300Shown(boolean shown) {
        try {
            SettingsHandler proxy = SettingsHandler.getInstance();
            if (proxy == null) return;
            if (!shown) {
                instance.prefs.edit().remove("KEY_SHOW_NEWCOMER_300").apply();
            } else {
                instance.prefs.edit().putBoolean("KEY_SHOW_NEWCOMER_300", true).apply();
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Raw counter from "share_pref_all": -1 when unset or there is no context, and -100 after
     * resetFansCount.
     */
    public static int getFansCount() {
        SharedPreferences prefs = getSharedPrefsAll();
        if (prefs == null) return -1;
        return prefs.getInt("user_fans_count", -1);
    }

    public static void setNewcomerGuideShown(boolean shown) {
        try {
            SettingsHandler proxy = SettingsHandler.getInstance();
            if (proxy == null) return;
            if (!shown) {
                instance.prefs.edit().remove("KEY_SHOW_NEWCOMER_GUIDE").apply();
            } else {
                instance.prefs.edit().putBoolean("KEY_SHOW_NEWCOMER_GUIDE", true).apply();
            }
        } catch (Exception ex) {
        }
    }

    @Deprecated
    public static int getGroupChatTopicId() {
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null) return 0;
        return proxy.prefs.getInt("group_chat_topic_id", 0);
    }

    /**
     * Sets the key read by isOldUser; the same type and uid must be passed for the two to match.
     */
    public static void markOldUser(UserInfo userInfo, UserInfo.NewComerType newComerType) {
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null) return;

        String key = String.format("%s_%s_%d", "pref_old_user", newComerType.toString(), userInfo.getUid());
        proxy.prefs.edit().putBoolean(key, true).apply();
    }

    /**
     * Does nothing when no login record exists; unlike setLoginType2, it never creates one.
     */
    public static void setChooseLogin(boolean isShowChooseLogin) {
        Logger2.debug(" chhoselogin " + isShowChooseLogin);
        LoginInfo info = getLoginInfo();
        if (info == null) return;
        info.showChooseLogin = isShowChooseLogin;
        CacheUtils.saveObject("login_info", info);
    }

    public static boolean enabled;
    /**
     * Failures, including a missing push service, are ignored, so clearSettings carries on.
     */
    private static void unregisterPush(String authToken) {
        try {
            PushService pushService = StreamingApplication.getInstance().getPushService();
            if (pushService != null) {
                pushService.unregisterPush(authToken);
            }
        } catch (Exception ex) {}
    }

    public static boolean isFirstGiftClick() {
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null) return false;
        return proxy.prefs.getBoolean("first_gift_click", false);
    }

    /**
     * Records today's date text, so isActivatedToday returns true until the local date changes.
     */
    public static void saveDailyActiveTime() {
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null) return;

        instance.prefs.edit().putString("pref_daily_active_time", getTodayDate()).apply();
    }

    /**
     * Loads the cache file on the first call and keeps it in memory; a null load is retried on the
     * next call.
     */
    public static LoginInfo getLoginInfo() {
        if (loginInfo == null) {
            loginInfo = CacheUtils.loadObject("login_info", LoginInfo.class);
        }
        return loginInfo;
    }

    /**
     * Returns 0 when the file is unavailable or no time was recorded.
     */
    public static long getLastBindPhoneDialogTime() {
        if (getPersistPrefs() == null) return 0;
        return getPersistPrefs().getLong("last_time_bind_phone_dialog", 0);
    }

    /**
     * True when no persist file can be opened, or when the last recorded show time is on a
     * different day than now according to DateUtils2.isSameDay.
     */
    public static boolean shouldShowBindPhoneDialog() {
        if (getPersistPrefs() == null) return true;
        return !DateUtils2.isSameDay(getLastBindPhoneDialogTime(), System.currentTimeMillis());
    }

    public static final String PREF_LOGIN_INFO = "pref_login_info";

    /**
     * Reads the volatile field first without locking; on a miss it rechecks under the lock, so
     * concurrent callers parse the stored JSON once. Returns null when prefs or the stored JSON
     * are missing. The context matters only if the singleton does not yet exist.
     */
    @Nullable
    public static LoginResponse getLoginResponse(Context context) {
        SettingsHandler instance = getInstance(context);
        if (instance == null) return null;

        if (instance.loginResponse != null) {
            return instance.loginResponse;
        } else {
            lock.lock();
            try {
                if (instance.loginResponse != null) return instance.loginResponse;
                if (instance.prefs == null) return null;
                String json = instance.prefs.getString(PREF_LOGIN_INFO, null);
                if (json == null) return null;
                instance.loginResponse = JsonUtils.fromJsonString(json, LoginResponse.class);
                return instance.loginResponse;
            } finally {
                lock.unlock();
            }
        }
    }

    /**
     * Returns 0 for an empty key, a missing instance or an unset key.
     */
    public static long getLongPref(String key) {
        SettingsHandler proxy = SettingsHandler.getInstance();
        if (proxy == null || TextUtils.isEmpty(key)) return 0;
        return instance.prefs.getLong(key, 0);
    }

    public static boolean isMainHandClickShown(long uid) {
        try {
            SettingsHandler proxy = SettingsHandler.getInstance();
            if (proxy == null) return false;
            return instance.prefs.getBoolean("KEY_SHOW_MAIN_HAND_CLICK" + uid, false);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNewcomer300Shown() {
        try {
            SettingsHandler proxy = SettingsHandler.getInstance();
            if (proxy == null) return false;
            return instance.prefs.getBoolean("KEY_SHOW_NEWCOMER_300", false);
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isNewcomerGuideShown() {
        try {
            SettingsHandler proxy = SettingsHandler.getInstance();
            if (proxy == null) return false;
            return instance.prefs.getBoolean("KEY_SHOW_NEWCOMER_GUIDE", false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sets the memory copy and the stored JSON under the lock. A null response clears only the
     * memory copy and leaves the stored JSON, so the next getLoginResponse(Context) reloads it.
     * The analytics record gathers thread, stack, timing and token length, and logLoginResult
     * sends it 500 ms later on the main handler.
     */
    public void saveLoginResponse(LoginResponse loginResponse) {
        lock.lock();
        final String savedLoginInfo;
        final KibanaLogBuilder analyticsLogger = KibanaLogBuilder
                .create("login_analytics")
                .addDetailInfo("sub-flow", "save-info")
                .addDetailInfo("thread-id", Thread.currentThread().getName())
                .addExceptionInfo("stack-trace", new Exception("Stack trace"));
        if (loginResponse == null) {
            savedLoginInfo = "";
        } else {
            // Serialized before the try, so the same text is both stored and later compared in
            // logLoginResult.
            savedLoginInfo = JsonUtils.toJson(loginResponse);
        }
        try {
            this.loginResponse = loginResponse;
            if (loginResponse == null) {
                analyticsLogger.addDetailInfo("flow-msg", loginResponse == null ? "response == null" : "getInstance() == null");
            } else {
                final long start = System.currentTimeMillis();
                instance.prefs.edit()
                        .putString(PREF_LOGIN_INFO, savedLoginInfo)
                        .apply();
                // Measures only the apply call, which schedules the disk write rather than waiting
                // for it.
                analyticsLogger.addDetailInfo("sp-save-lost", System.currentTimeMillis() - start);
                analyticsLogger.addDetailInfo("flow-msg", "apply preferences");
                // Only the token length is reported, never the token itself
                analyticsLogger.addDetailInfo("tk", loginResponse.getSessionToken() == null ? "null"
                        : "length=" + loginResponse.getSessionToken().length());
            }
        } finally {
            // Being in finally, the lock is released and the delayed check is still scheduled even
            // if storing throws.
            lock.unlock();
            StreamingApplication.mainHandler.postDelayed(() -> logLoginResult(savedLoginInfo, analyticsLogger), 500L);
        }
    }

    /**
     * Returns the profile file, or null if getting the instance throws; it is also null when the
     * instance was built with a null context.
     */
    public static SharedPreferences getPrefs() {
        try {
            return getInstance().prefs;
        } catch (Exception e) {
            return null;
        }
    }

    // 退出登录不清除缓存

    public static boolean isSwitchScreenFirst() {
        // Lives in the separate "sp_logout_not_clear" store and reads true until
        // clearSwitchScreenFirst writes false.
        return PreferenceStore2.getInstance("sp_logout_not_clear").getBoolean("switch_screen_first", true);
    }

    public static void saveEnvironmentAsync(int environment) {
        saveEnvironment(environment, false);
    }

    public static void clearSwitchScreenFirst() {
        PreferenceStore2.getInstance("sp_logout_not_clear").putBoolean("switch_screen_first", false);
    }

    /**
     * 获取配置环境
     */
    public static int getDefaultEnvironment() {
        return getEnvironment(0);
    }

    /**
     * Uses the application context if the singleton has to be created.
     */
    @Nullable
    public static LoginResponse getLoginResponse() {
        return getLoginResponse(null);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface NotificationMode {}

    /**
     * Serializable record saved by CacheUtils under "login_info". showChooseLogin starts true and
     * loginType starts at 1. toString leaves out country.
     */
    @Keep
    public static class LoginInfo implements Serializable {

        private boolean showChooseLogin = true;

        private long phoneCountryCode;
        private String phoneNumber;
        private String nickName;
        private String portraitURL;
        private long level;
        private String country;

        public String getCountry() {
            return country;
        }

        public long getCountryCode() {
            return phoneCountryCode;
        }

        public long getLevel() {
            return level;
        }

        public int getLoginType() {
            return loginType;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public String getPortraitURL() {
            return portraitURL;
        }

        public boolean isShowChooseLogin() {
            return showChooseLogin;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setCountryCode(long phoneCountryCode) {
            this.phoneCountryCode = phoneCountryCode;
        }

        public void setLevel(long level) {
            this.level = level;
        }

        public void setLoginType(int loginType) {
            this.loginType = loginType;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public void setPortraitURL(String portraitURL) {
            this.portraitURL = portraitURL;
        }

        @Override
        public String toString() {
            return "LoginInfo{" +
                    "phoneNumber='" + phoneNumber + '\'' +
                    ", phoneCountryCode=" + phoneCountryCode +
                    ", nickName='" + nickName + '\'' +
                    ", portraitURL='" + portraitURL + '\'' +
                    ", level=" + level +
                    ", showChooseLogin=" + showChooseLogin +
                    ", loginType=" + loginType +
                    '}';
        }

        @SettingsHandler.LoginType
        private int loginType = 1;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginType {}
}
