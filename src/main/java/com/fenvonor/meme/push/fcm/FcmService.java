/*
 * Receives Firebase Cloud Messaging callbacks and forwards them to the app's PushService, which it
 * finds lazily through the FcmTokenRegistrar module. Each incoming intent is logged to Kibana
 * before normal Firebase handling, and non-empty data messages go to processPushData. A new token
 * goes first to the NIM FCM handler and then to PushService as a GCM-type token, and each token
 * call produces one Kibana event.
 */
package com.fenvonor.meme.push.fcm;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import chat.meme.inke.log.IKibana;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.netease.nimlib.mixpush.fcm.FCM;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.service.PushService;

import app.push.FcmTokenRegistrar;

import logging.KibanaFactory;

import java.util.Map;

public class FcmService extends FirebaseMessagingService {

    /**
     * Cached after the first successful lookup. It stays null while FcmTokenRegistrar or its
     * PushService is unavailable.
     */
    private PushService pushService;


    private PushService getPushService() {
        // A null result is not cached, so the next call tries the lookup again.
        if (pushService == null) {
            FcmTokenRegistrar fcmTokenRegistrar = BaseApplication.getInstance().getModule(FcmTokenRegistrar.class);
            if (fcmTokenRegistrar != null) {
                pushService = fcmTokenRegistrar.getPushService();
            }
        }
        return pushService;
    }

    @Override
    public void handleIntent(@NonNull Intent intent) {
        // Logging errors are caught so that super.handleIntent still runs.
        try {
            String action = intent.getAction();
            KibanaFactory.createKibana("FcmService")
                    .addRootInfo("sub-flow", "handleIntent")
                    .addRootInfo("flow-msg", action)
                    .send();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.handleIntent(intent);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();

        // Messages carrying this key are dropped before any processing.
        if(data.containsKey("af-uinstall-tracking")){
            return;
        }
        // An empty data map is not forwarded. Exceptions from processPushData are only printed.
        if(data.size()>0){
            try {
                PushService pushService = getPushService();
                if(pushService != null){
                    pushService.processPushData(data);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    @Override
    public void onNewToken(@NonNull String token) {
        super.onNewToken(token);
        IKibana ikibana = null;
        // The event is sent in finally, so once created it goes out on every path, including the
        // empty-token return and after an exception.
        try{
            ikibana = KibanaFactory.createKibana("FcmService");
            ikibana.addRootInfo("sub-flow", "onNewToken")
                    .addRootInfo("push-token", token)
            ;
            if(TextUtils.isEmpty(token)){
                ikibana.addRootInfo("flow-msg", "token is empty");
                return;
            }
            // A failure in the NIM token handler is recorded on the event but does not stop the
            // PushService update below.
            try{
                FCM fcm = new FCM();
                fcm.onToken(token);
            }catch (Exception e){
                e.printStackTrace();
                ikibana.addExceptionInfo("nim-new-token", e);
            }
            PushService pushService = getPushService();
            if(pushService != null) {
                pushService.updateSinglePush(PushService.PushToken.newGcmToken().setToken(token));
            }else {
                ikibana.addRootInfo("flow-msg", "can't find PushService.class");
            }
        }catch (Exception e){
            e.printStackTrace();
            if(ikibana != null){
                ikibana.addExceptionInfo(e);
            }
        }finally {
            if(ikibana != null){
                ikibana.send();
            }

        }
    }
}
