/*
 * Receives pushes and keeps this device's push token registered with the server. A push arrives as
 * a JSON string, parsed off the main thread, or as a map. It becomes a PushBundle that
 * PushNotifier.saveRecord stores before the processor made in initService handles it. The token
 * update methods encode the tokens as Base64 JSON, cache the token and its type in
 * PreferenceStore2, and call registerPush, which sends them through ConfigClient. unregisterPush
 * always works from that cache. initService must run before pushes are handled, since the
 * processor is only set there.
 */
package chat.meme.inke.push;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.parameter.DeviceToken;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.responsep.JavaBaseResponse;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.analytics.Analytics;
import logging.KibanaFactory;

import com.fenvonor.meme.common.service.PushService;

import app.util2.PreferenceStore2;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import chat.meme.inke.log.IKibana;
import rx.Observable;

public class PushServiceImpl implements PushService {

    private Context context;

    /**
     * Set in initService; handlePushMessage uses it for every push that saveRecord reports as
     * saved.
     */
    private PushMessageProcessor processor;

    /**
     * The push is handed to the processor only after PushNotifier.saveRecord has reported its
     * result through the callback.
     */
    private void dispatchPushMessage(PushBundle pushData) {
        PushNotifier.saveRecord(pushData, (saved) -> handlePushMessage(pushData, saved));
    }

    private static void logPushDebug(String message) {
    }

    /**
     * Stores the context, creates the notification processor and reports service start. The report
     * waits 5000 ms on the main handler when one exists and is sent at once otherwise.
     */
    public void initService(Context context) {
        this.context = context;
        this.processor = new NotificationPushProcessor(context);

        final IKibana kibana = KibanaFactory.createKibana("MeMe-Push").addRootInfo("sub-flow", "initService");
        Handler mainHandler = StreamingApplication.mainHandler;
        if (mainHandler != null) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (kibana != null) {
                        try {
                            kibana.addDetailInfo("delayReport", "5000");
                            kibana.send();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, 5000);
        } else {
            kibana.send();
        }
    }

    @Override
    public void processPushData(String onlineJson) {

        // Parsing runs on the IO scheduler and the result arrives on the main thread, so dispatch
        // and notification work happen on the main thread.
        Observable.<PushBundle>create(emitter -> {
            PushBundle pushData = PushMessageParser.parsePushMessage(onlineJson);
            emitter.onNext(pushData);

        }).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new rx.Subscriber<PushBundle>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(PushBundle obj) {
                // A null bundle, from bad JSON or a missing data object, is dropped here.
                if (obj != null) {
                    try {
                        dispatchPushMessage(obj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Runs on the caller's thread; errors from building the bundle or dispatching it are printed
     * and the push is dropped.
     */
    @Override
    public void processPushData(Map<String, String> map) {
        try {
            PushBundle pushData = new PushBundle(map);
            dispatchPushMessage(pushData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a push that saveRecord reports as saved reaches the processor; one reported as not
     * saved is logged as already shown and goes no further.
     */
    private void handlePushMessage(PushBundle pushData, boolean saved) {
        if (saved) {
            logPushDebug("processPushMessage: not show: " + pushData.pushId);
            processor.processPushMessage(pushData);
        } else {
            logPushDebug("processPushMessage: have show: " + pushData.pushId);
        }
    }

    /**
     * An empty token or type falls back to the cached value. Registration stops with no logged-in
     * uid or when either value is still empty, and guests are skipped. The finally block sends the
     * report once on every path, including early returns.
     */
    @Override
    public void registerPush(String token, String tokenType) {
        final IKibana kibana = KibanaFactory.createKibana("MeMe-Push").addRootInfo("sub-flow", "registerPush");
        try {
            // The token fallback happens before the uid check, but both values are only used after
            // it.
            String cacheToken = TextUtils.isEmpty(token) ? getCachedToken() : token;
            if (UserManager.getUid() <= 0) {
                logPushDebug("registerPush: Push token registration without UID!");
                kibana.addRootInfo("flow-msg", "uid <= 0");
                return;
            }

            tokenType = TextUtils.isEmpty(tokenType) ? getCachedTokenType() : tokenType;
            if (TextUtils.isEmpty(tokenType) || TextUtils.isEmpty(cacheToken)) {
                logPushDebug("registerPush: Cached token is empty");
                kibana.addRootInfo("flow-msg", "cacheToken or cacheTokenType is empty");

                // With both token values empty, the "chat.meme.inke.china_register_action"
                // broadcast is sent only when AppUtils.isFeatureDisabled() is true and a context
                // has been set.
                if (AppUtils.isFeatureDisabled() && context != null) {
                    Intent intent = new Intent("chat.meme.inke.china_register_action");
                    context.sendBroadcast(intent);
                }
                return;
            }
            logPushDebug("registerPush: do register: " + cacheToken);
            kibana.addRootInfo("push-token", cacheToken).addDetailInfo("sub-flow", "before doRegisterPush");

            if (!UserManager.isGuest()) {
                DeviceToken deviceToken = new DeviceToken(tokenType, cacheToken);
                registerDeviceToken(deviceToken);
            } else {
                kibana.rootFlowMsg("ignore register push token via guest user.");
            }
        } finally {
            kibana.send();
        }
    }

    /**
     * Unregisters only the cached token and type, never new values. The report is sent before the
     * network call, so it does not show whether the call succeeded.
     */
    @Override
    public void unregisterPush(String sessionId) {

        final IKibana kibana = KibanaFactory.createKibana("MeMe-Push").addRootInfo("sub-flow", "unregisterPush");
        if (UserManager.getUid() <= 0) {
            logPushDebug("unregisterPush: Push token unregistration without UID!");
            kibana.addRootInfo("flow-msg", "uid <= 0").send();
            return;
        }

        String cacheToken = getCachedToken();
        String cacheTokenType = getCachedTokenType();

        if (TextUtils.isEmpty(cacheTokenType) || TextUtils.isEmpty(cacheToken)) {
            logPushDebug("unregisterPush: cached token is empty");
            kibana.addRootInfo("push-token", cacheToken).addRootInfo("flow-msg", "cached token is empty").send();
            return;
        }

        logPushDebug("unregisterPush: cached type:" + cacheTokenType + ",cacheToken:" + cacheToken);
        kibana.addRootInfo("push-token", cacheToken).addDetailInfo("sub-flow", "before doUnregisterPush").send();

        HashMap<String, String> headerMap = new HashMap<>();
        // The session header is added only for a non-empty sessionId; otherwise the request goes
        // out with no extra headers.
        if (!TextUtils.isEmpty(sessionId)) {
            headerMap.put("X-MeMe-Session", sessionId);
        }

        DeviceToken deviceToken = new DeviceToken(cacheTokenType, cacheToken);
        unregisterDeviceToken(deviceToken, headerMap);
    }

    /**
     * The token list is serialized to JSON and Base64-encoded into one token string. Registration
     * happens when the cached type differs from the multi-push type, or when the type matches but
     * the encoded token differs from the cache. An empty JSON result caches and registers nothing.
     */
    @Override
    public void updateMultiPush(List<PushToken> tokens) {
        final IKibana kibana = KibanaFactory.createKibana("MeMe-Push").addRootInfo("sub-flow", "updateMultiPush");
        logPushDebug("updateMultiPush: " + tokens);
        // Built with an empty token only to learn the multi-push token type for the comparison
        // below.
        DeviceToken info = DeviceToken.asMultiPush("");
        final String cachedTokenType = getCachedTokenType();
        if (TextUtils.equals(info.getTokenType(), cachedTokenType)) {
            kibana.addDetailInfo("sub-flow", "token type no change");
            String cacheToken = getCachedToken();
            final String json = JsonUtils.toJson(tokens);
            if (!TextUtils.isEmpty(json)) {
                // NO_WRAP keeps the Base64 string on one line, so the same token list always gives
                // the same string to compare with the cache.
                String newToken = Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
                if (!TextUtils.equals(cacheToken, newToken)) {
                    info = DeviceToken.asMultiPush(newToken);
                    logPushDebug("updateMultiPush: token  not equals: old: " + cacheToken + ", now: " + info.getDeviceToken());
                    String tokenType = info.getTokenType();
                    // The type and token are cached before registerPush runs, and registerPush
                    // receives the new values directly rather than reading them back from the
                    // cache.
                    saveCachedTokenType(tokenType);

                    saveCachedToken(info.getDeviceToken());
                    kibana.addRootInfo("push-token", newToken).addRootInfo("cached-push-token", cacheToken);
                    registerPush(newToken, tokenType);

                } else {
                    kibana.addRootInfo("flow-msg", "token no change").addRootInfo("push-token", newToken);
                }
            } else {
                kibana.addRootInfo("flow-msg", "jsonArray is empty");
            }
        } else {
            // When the type changed, the token is always cached and registered, with no comparison
            // against the old cached token.
            kibana.addDetailInfo("sub-flow", "token type changed");
            logPushDebug(
                "updateMultiPush: token type not equals: old: " + cachedTokenType + ", now: " + info.getTokenType());
            final String json = JsonUtils.toJson(tokens);
            if (!TextUtils.isEmpty(json)) {
                String newToken = Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
                info = DeviceToken.asMultiPush(newToken);
                String tokenType = info.getTokenType();
                saveCachedTokenType(tokenType);
                saveCachedToken(info.getDeviceToken());
                kibana.addRootInfo("push-token", newToken);
                registerPush(newToken, tokenType);
            } else {
                kibana.addRootInfo("flow-msg", "jsonArray is empty");
            }
        }
        kibana.send();
    }

    /**
     * The same flow as updateMultiPush for one token. The token is wrapped in a one-item list, so
     * its encoding has the same list shape, and the single-push token type is used instead.
     */
    @Override
    public void updateSinglePush(PushToken token) {
        final IKibana kibana = KibanaFactory.createKibana("MeMe-Push").addRootInfo("sub-flow", "updateSinglePush");
        logPushDebug("updateSinglePush: " + token);
        // The raw token goes to analytics before any encoding and before the type comparison, so
        // this happens on every call.
        Analytics.updateUninstallToken(token.token);

        DeviceToken info = DeviceToken.asSinglePush("");
        final String cachedTokenType = getCachedTokenType();
        if (TextUtils.equals(info.getTokenType(), cachedTokenType)) {
            String cacheToken = getCachedToken();
            final String json = JsonUtils.toJson(Collections.singletonList(token));
            kibana.addDetailInfo("sub-flow", "token type no change");
            if (!TextUtils.isEmpty(json)) {
                String newToken = Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
                if (!TextUtils.equals(cacheToken, newToken)) {
                    info = DeviceToken.asSinglePush(newToken);
                    logPushDebug("updateSinglePush: token  not equals: old: " + cacheToken + ", now: " + info.getDeviceToken());
                    String tokenType = info.getTokenType();
                    saveCachedTokenType(tokenType);
                    saveCachedToken(info.getDeviceToken());
                    kibana.addRootInfo("push-token", newToken).addRootInfo("cached-push-token", cacheToken);
                    registerPush(newToken, tokenType);
                } else {
                    kibana.addRootInfo("flow-msg", "token no change").addRootInfo("push-token", newToken);
                }
            } else {
                kibana.addRootInfo("flow-msg", "jsonArray is empty");
            }
        } else {
            logPushDebug(
                "updateSinglePush: token type not equals: old: " + cachedTokenType + ", now: " + info.getTokenType());
            kibana.addDetailInfo("sub-flow", "token type changed");
            final String json = JsonUtils.toJson(Collections.singletonList(token));
            if (!TextUtils.isEmpty(json)) {
                String newToken = Base64.encodeToString(json.getBytes(), Base64.NO_WRAP);
                info = DeviceToken.asSinglePush(newToken);
                String tokenType = info.getTokenType();
                saveCachedTokenType(tokenType);
                saveCachedToken(info.getDeviceToken());
                kibana.addRootInfo("push-token", newToken);
                registerPush(newToken, tokenType);
            } else {
                kibana.addRootInfo("flow-msg", "jsonArray is empty");
            }
        }
        kibana.send();
    }

    /**
     * The cache holds the Base64-encoded JSON written by the update methods, not the raw platform
     * token.
     */
    private String getCachedToken() {
        return PreferenceStore2.getInstance().getString("push_token");
    }

    private String getCachedTokenType() {
        return PreferenceStore2.getInstance().getString("push_token_type");
    }

    private void saveCachedToken(String token) {
        logPushDebug("updateMultiPush: saveCachedToken: " + token);
        PreferenceStore2.getInstance().putString("push_token", token);
    }

    private void saveCachedTokenType(String tokenType) {
        logPushDebug("updateMultiPush: saveCachedTokenType: " + tokenType);
        PreferenceStore2.getInstance().putString("push_token_type", tokenType);
    }

    /**
     * The request runs on the IO scheduler and its result arrives on the main thread in a
     * subscriber labelled "doRegisterPush". It uses the uid current at call time.
     */
    private void registerDeviceToken(DeviceToken deviceToken) {
        OldResponseSubscriber<JavaBaseResponse> subscriber = new OldResponseSubscriber<>("doRegisterPush");
        ConfigClient.getInstance()
            .registerDevices(UserManager.getUid(), deviceToken)
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeOn(rx.schedulers.Schedulers.io())
            .subscribe(subscriber);
    }

    /**
     * Sends the token's platform, device type, token and type as separate arguments together with
     * the optional session headers, using the same scheduling as registration.
     */
    private void unregisterDeviceToken(DeviceToken deviceToken, HashMap<String, String> headerMap) {
        OldResponseSubscriber<JavaBaseResponse> subscriber = new OldResponseSubscriber<>("doUnregisterPush");
        ConfigClient.getInstance()
            .unregisterDevices(UserManager.getUid(), deviceToken.getPlatform(), deviceToken.getDeviceType(),
                deviceToken.getDeviceToken(), deviceToken.getTokenType(),
                headerMap)
            .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
            .subscribeOn(rx.schedulers.Schedulers.io())
            .subscribe(subscriber);
    }
}
