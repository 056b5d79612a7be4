/*
 * Sends app analytics to two sinks: the GA helper and the AppsFlyer SDK. trackSession is the path
 * that starts AppsFlyer, sets the GA user properties, and sets the GA default parameters. Each
 * public track method logs to GA first. It then fills a parameter map taken from a small shared
 * pool and passes it to logAfEvent. logAfEvent returns the map to the pool only when AppsFlyer
 * reports success. AppsFlyer errors are reported as Kibana events, and most other exceptions are
 * swallowed so analytics calls do not break their callers.
 */
package chat.meme.inke.utils.analytics;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.GA;
import chat.meme.inke.utils.UserManager;

import com.appsflyer.AFLogger;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;

import app.util2.DeviceIdUtil;

import logging.KibanaFactory;

import java.util.Map;

public class Analytics {

    public static void onUserChanged(long uid) {
    }

    /**
     * The channel value comes from the first AppUtils check that matches, in the order shown. If
     * none match, no channel property is set. Because one try wraps everything, an exception stops
     * all the properties after it.
     */
    public static void trackBaseInfo() {
        try {
            if (AppUtils.isFeatureDisabledAlt()) {
                setChannelParam("channel", "Japan");
            } else if (AppUtils.isFeatureDisabled()) {
                setChannelParam("channel", "China");
            } else if (AppUtils.isFeatureDisabledAlt2()) {
                setChannelParam("channel", "Lite");
            } else if (AppUtils.isFeatureEnabled()) {
                setChannelParam("channel", "Global");
            }
            // These three properties are set whichever channel branch ran, including when none
            // did.
            setChannelParam("package", "com.chika.live");
            setChannelParam("package_channel", AppUtils.getChannel());
            setChannelParam("device_id", app.util2.DeviceIdUtil.getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters here: AppsFlyer is started and the user properties are set before the GA
     * default bundle is installed.
     */
    public static void trackSession() {
        initAppsFlyer();
        trackBaseInfo();
        Bundle bundle = GA.newBundle(3);
        bundle.putString("device_id", DeviceIdUtil.getDeviceId());
        bundle.putString("package_channel", AppUtils.getChannel());
        // A logged-out uid of 0 leaves user_id out of the defaults instead of sending "0".
        if (UserManager.getUid() > 0) {
            bundle.putString("user_id", String.valueOf(UserManager.getUid()));
        }
        GA.setDefaultParams(bundle);
    }

    /**
     * Starts the SDK with a listener that reports only start errors to Kibana. It then tags the
     * user and enables Android ID collection. Everything sits in one silent try, so a failure
     * partway leaves the remaining steps undone.
     */
    private static void initAppsFlyer() {
        try {
            AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", null, StreamingApplication.getInstance2());
            AppsFlyerLib.getInstance().setLogLevel(AFLogger.LogLevel.ERROR);
            AppsFlyerLib.getInstance().start(StreamingApplication.getInstance2(), "YOUR_APPSFLYER_DEV_KEY", new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                }

                @Override
                public void onError(int errorCode, @NonNull String errorDesc) {
                    KibanaFactory.createKibana("Analytics")
                            .rootSubFlow("AppsFlyerLib.start.onError")
                            .rootFlowMsg("onError(code: %d, msg: %s)", errorCode, errorDesc)
                            .send();
                }
            });
            long uid = UserManager.getUid();
            String customUid;
            // With no logged-in user (uid 0), the device id stands in as the AppsFlyer customer
            // id.
            if (uid != 0) {
                customUid = String.valueOf(uid);
            } else {
                customUid = DeviceIdUtil.getDeviceId();
            }
            AppsFlyerLib.getInstance().setCustomerUserId(customUid);
            AppsFlyerLib.getInstance().setCollectAndroidID(true);
        } catch (Exception e) {
        }
    }

    /**
     * 记录一般事件
     */
    public static void trackEvent(String event) {
        // Passes a null map to AppsFlyer, so nothing is taken from or returned to the pool.
        GA.logSimpleEvent(event);
        sendAfEvent(event);
    }

    public interface Param {
    }

    /**
     * 记录进房等事件
     *
     * @param event   事件
     * @param toUid   房间主人id
     * @param streamId streamId，推拉流id
     * @param attr    分类等
     */
    public static void trackLiveEvent(String event, long toUid, long streamId, String attr) {
        // The anchor and stream ids come from the caller here. trackRoomEvent instead reads them
        // from RtmRoomManager.
        GA.logUserEvent(event, toUid, streamId, attr);
        sendLiveEvent(event, toUid, streamId, attr);
    }

    /**
     * 记录bundle事件
     *
     * @param event  事件
     * @param params 参数
     */
    public static void trackBundleEvent(String event, Bundle params) {
        GA.logEventWithBundle(event, params);
        // The map is null when params is null or the copy failed. The event is then sent without
        // parameters, and nothing is recycled.
        Map<String, Object> map = bundleToMap(params);
        logAfEvent(event, map);
    }

    /**
     * Copies every bundle entry, keeping each value's original type, into a pooled map. On an
     * exception the acquired map is dropped and null is returned.
     */
    private static Map<String, Object> bundleToMap(Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        try {
            Map<String, Object> map = obtainMap();
            for (String key : bundle.keySet()) {
                Object value = bundle.get(key);
                map.put(key, value);
            }
            return map;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sends the keys to_uid, live_id and attr.
     */
    private static void sendLiveEvent(String event, long toUid, long streamId, String attr) {
        Map<String, Object> map = obtainMap();
        map.put("to_uid", toUid);
        map.put("live_id", streamId);
        map.put("attr", attr);
        logAfEvent(event, map);
    }

    /**
     * 记录进房等事件
     */
    public static void trackRoomEvent(String event) {
        // Tags the event with the anchor and stream of the room RtmRoomManager currently reports.
        GA.logLiveEvent(event);
        sendRoomEvent(event);
    }

    /**
     * 记录送礼等事件
     */
    public static void trackItemEvent(String event, String itemName, long quantity, String attr) {
        GA.logItemEvent(event, itemName, quantity, attr);
        sendItemEvent(event, itemName, quantity, attr);
    }

    /**
     * 记录构买金币等事件
     */
    public static void trackVirtualCurrencyEvent(String event, String itemName, String currency, long quantity, String attr) {
        GA.logItemPurchase(event, itemName, currency, quantity, attr);
        sendVirtualCurrencyEvent(event, itemName, currency, quantity, attr);
    }

    /**
     * 记录进房等事件
     */
    private static void sendRoomEvent(String event) {
        try {
            Map<String, Object> map = obtainMap();
            map.put("to_uid", RtmRoomManager.getAnchorId());
            map.put("live_id", RtmRoomManager.getStreamId());
            logAfEvent(event, map);
        } catch (Exception e) {
        }
    }

    /**
     * 记录送礼等事件
     */
    private static void sendItemEvent(final String event, final String itemName, final long quantity, final String attr) {
        // Always puts all five keys, even when itemName or attr is null. Compare
        // sendVirtualCurrencyEvent, which skips null values.
        try {
            Map<String, Object> predata = obtainMap();
            predata.put("item_name", itemName);
            predata.put("to_uid", RtmRoomManager.getAnchorId());
            predata.put("live_id", RtmRoomManager.getStreamId());
            predata.put("af_quantity", quantity);
            predata.put("attr", attr);
            logAfEvent(event, predata);
        } catch (Exception e) {
        }
    }

    /**
     * 记录购买金币等事件
     */
    private static void sendVirtualCurrencyEvent(final String event, final String itemName, final String currency, final long quantity, final String attr) {
        try {
            Map<String, Object> predata = obtainMap();
            predata.put("to_uid", RtmRoomManager.getAnchorId());
            predata.put("live_id", RtmRoomManager.getStreamId());
            // Null itemName, attr and currency are left out of the map. to_uid, live_id and
            // af_quantity are always sent.
            if (itemName != null) {
                predata.put("item_name", itemName);
            }
            if (attr != null) {
                predata.put("attr", attr);
            }
            predata.put("af_quantity", quantity);
            if (currency != null) {
                predata.put("af_virtual_currency_name", currency);
            }
            logAfEvent(event, predata);
        } catch (Exception e) {
        }
    }

    public static void updateUninstallToken(String cloudToken) {
        // A null or empty token is ignored instead of being passed to AppsFlyer.
        if (TextUtils.isEmpty(cloudToken)) {
            return;
        }
        try {
            AppsFlyerLib.getInstance().updateServerUninstallToken(StreamingApplication.getInstance2(), cloudToken);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A thin wrapper over GA user properties. trackBaseInfo uses it for each session property.
     */
    public static void setChannelParam(String param, String value) {
        GA.setUserProperty(param, value);
    }

    private static void sendAfEvent(String event) {
        logAfEvent(event, null);
    }

    @NonNull
    private static Map<String, Object> obtainMap() {
        // A pooled map may still hold entries from a previous event, so it is cleared before
        // reuse. When the pool is empty, a new ArrayMap is made instead.
        Map<String, Object> predata = mapPool.acquire();
        if (predata == null) {
            predata = new ArrayMap<>();
        } else {
            predata.clear();
        }
        return predata;
    }

    /**
     * Holds at most five idle maps. When the pool is full, release drops the extra map and leaves
     * it to garbage collection.
     */
    private static final Pools.Pool<Map<String, Object>> mapPool = new Pools.SimplePool<>(5);

    /**
     * The map must stay untouched until AppsFlyer answers. It is recycled only in onSuccess. On
     * error the map is not returned and is simply left to garbage collection. Catching Throwable
     * keeps SDK failures away from every caller.
     */
    private static void logAfEvent(String event, final Map<String, Object> predata) {
        try {
            AppsFlyerLib.getInstance().logEvent(StreamingApplication.getInstance2(), event, predata, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    if (predata != null) {
                        recycleMap(predata);
                    }
                }

                @Override
                public void onError(int errorCode, @NonNull String errorDesc) {
                    KibanaFactory.createKibana("Analytics")
                            .rootSubFlow("traceEventAf")
                            .rootFlowMsg("onError(code: %d, msg: %s)", errorCode, errorDesc)
                            .send();
                }
            });
        } catch (Throwable ignored) {
        }
    }

    private static void recycleMap(@NonNull Map<String, Object> map) {
        // Checks for null despite the annotation, since bundleToMap can produce null maps.
        if (map == null) {
            return;
        }
        // clear and release each have their own try, so a failing clear still lets the map go back
        // to the pool.
        try {
            map.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            mapPool.release(map);
        } catch (Exception ignored) {
        }
    }
}
