/*
 * Holds process-wide network state in static fields: an enabled flag that checkNetwork reports
 * with a toast, the client IP mirrored into PreferenceStore2 under "client_ip", a cached
 * network-type label and the SIM operator name. Web API and web base URLs come from the
 * SettingsHandler system config, falling back to FlavorConfig's config server, and buildUrl joins
 * paths onto the web API URL. The network type is computed once by updateNetworkType and reused by
 * getNetworkType until updateNetworkType is called again. getSimOperatorName returns an empty
 * string until loadSimOperator has run.
 */
package chat.meme.inke.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.util2.PreferenceStore2;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.responsep.HostInfo;
import chat.meme.inke.responsep.SystemConfig;

import com.chika.live.R;

import toast.ToastUtils;

public class NetworkUtils {
    /**
     * Volatile so a setEnabled call on one thread is seen by checkNetwork on another.
     */
    private static volatile boolean enabled = true;
    /**
     * Counts restores from preferences; after 20 of them getClientIp stops reading preferences and
     * returns the in-memory value, even if that is empty.
     */
    private static int clientIpRetries = 0;
    private static String clientIp;
    /**
     * "unknown" doubles as the not-yet-computed marker: getNetworkType recomputes while the field
     * holds it.
     */
    private static String networkType = "unknown";
    private static String simOperatorName = "";

    /**
     * Returns false and shows the network-state toast when disabled; connectivity itself is not
     * checked.
     */
    public static boolean checkNetwork() {
        if (!NetworkUtils.isEnabled()) {
            new ToastUtils(StreamingApplication.getInstance2(), StreamingApplication.getInstance2().getString(R.string.cast_network_state)).show();
            return false;
        }
        return true;
    }


    /**
     * Lazily restores the last IP stored by setClientIp. Example: after a restart clientIp is
     * null, the stored value is found, the retry count becomes 1, and later calls return the field
     * directly.
     */
    public static String getClientIp() {
        if (TextUtils.isEmpty(clientIp) && clientIpRetries < 20) {
            String sp = PreferenceStore2.getInstance().getString("client_ip");
            if (!TextUtils.isEmpty(sp)) {
                clientIp = sp;
                clientIpRetries++;
            }
        }
        return clientIp;
    }

    /**
     * Adds a slash only when neither side has one. Example: a web API URL without a trailing slash
     * plus "user/info" gives that URL + "/user/info"; a path already starting with "/" is appended
     * unchanged.
     */
    public static String buildUrl(String url) {
        if (!getWebApiUrl().endsWith("/") && !url.startsWith("/")) {
            url = "/" + url;
        }
        return getWebApiUrl() + url;
    }

    public static boolean isPhSim(Context context) {
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telManager.getSimCountryIso();
        return "PH".equalsIgnoreCase(country);
    }

    /**
     * An Activity is swapped for its Application before the system service lookup. Once a real
     * label is cached it is returned even after connectivity changes, so callers must call
     * updateNetworkType to refresh it.
     */
    public static String getNetworkType(Context activity) {
        if (!networkType.equals("unknown")) {
            return networkType;
        }
        Context applicationContext = activity instanceof Activity ? ((Activity) activity).getApplication() : activity;
        updateNetworkType(applicationContext);
        return networkType;
    }


    @Deprecated
    public interface ProgressListener {
        void onFail(int errorCode);

        void onFinish(int result);

        void onProgress(int total, int finish);
    }

    /**
     * Falls back to the config server while the system config is missing, has no configData, or
     * has no webapi entry.
     */
    public static String getWebApiUrl() {
        SystemConfig cfg = SettingsHandler.getSystemConfig();
        if (cfg != null && cfg.configData != null && cfg.configData.webapi != null) {
            return cfg.configData.webapi.toURL(false);
        }
        return FlavorConfig.getConfigServer();
    }

    /**
     * Same fallback as getWebApiUrl, but for the web entry of the config.
     */
    public static String getWebUrl() {
        SystemConfig cfg = SettingsHandler.getSystemConfig();
        if (cfg != null && cfg.configData != null && cfg.configData.web != null) {
            return cfg.configData.web.toURL(false);
        }
        return FlavorConfig.getConfigServer();
    }

    /**
     * Returns false for a null context or any SIM state other than ready.
     */
    public static boolean isSimReady(Context context) {
        if (context == null) {
            return false;
        }
        TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int state = telManager.getSimState();
        return state == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * Uses the network operator name when the SIM operator name is empty. An exception leaves the
     * earlier value in place.
     */
    public static void loadSimOperator(Context context) {
        if (context == null) {
            return;
        }
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            simOperatorName = telephonyManager.getSimOperatorName();
            if (TextUtils.isEmpty(simOperatorName)) {
                simOperatorName = telephonyManager.getNetworkOperatorName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Keeps the @NonNull promise of getSimOperatorName, because either TelephonyManager getter
        // may return null.
        if (simOperatorName == null) {
            simOperatorName = "";
        }
    }

    /**
     * Also persists the value, so getClientIp can restore it after the process restarts.
     */
    public static void setClientIp(String clientIp) {
        NetworkUtils.clientIp = clientIp;
        PreferenceStore2.getInstance().putString("client_ip", clientIp);
    }

    /**
     * 判断是否为wifi
     */
    public static boolean isWifi(String netWorkType) {
        // Case-insensitive, so it matches a type name such as "WIFI" that updateNetworkType stores
        // for non-mobile networks.
        return "wifi".equalsIgnoreCase(netWorkType);
    }

    /**
     * With no active network it returns early and keeps the previous label. Mobile subtypes map to
     * generation labels; other networks store ConnectivityManager's type name. Any Throwable
     * resets the label to "unknown", so the next getNetworkType call tries again.
     */
    public static void updateNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = cm.getActiveNetworkInfo();
            if (ni == null) {
                return;
            }
            int netType;
            if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
                String subName = ni.getSubtypeName();
                netType = ni.getSubtype();
                switch (netType) {
                    case TelephonyManager.NETWORK_TYPE_NR:
                        networkType = "5G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        networkType = "4G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        networkType = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        networkType = "2G";
                        break;
                    // Unlisted subtypes are matched by name: "WCDMA" becomes "3G", and any other
                    // name, such as an unrecognised vendor string, is stored as reported.
                    default:
                        if (subName.equalsIgnoreCase("TD-SCDMA") || subName.equalsIgnoreCase("WCDMA")
                                || subName.equalsIgnoreCase("CDMA2000")) {
                            networkType = "3G";
                        } else {
                            networkType = subName;
                        }
                        break;
                }
            } else {
                networkType = ni.getTypeName();
            }
        } catch (Throwable e) {
            networkType = "unknown";
        }
    }

    /**
     * Starts as an empty string and loadSimOperator turns null into an empty string, so this never
     * returns null.
     */
    @NonNull
    public static String getSimOperatorName() {
        return simOperatorName;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * checkNetwork reads this flag; nothing in this class sets it on its own.
     */
    public static void setEnabled(boolean enabled) {
        NetworkUtils.enabled = enabled;
    }
}
