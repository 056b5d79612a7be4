/*
 * Once the module is created with a PushService set, it fetches the Firebase messaging token five
 * seconds later on the application injector's scheduler. The completion listener hands a
 * successful token to registerToken, forwards it to FCM().onToken, and records the result in one
 * Kibana report per fetch. registerToken re-registers with the push service only when the token
 * differs from the copy cached in PreferenceStore2. setPushService must run before onCreate, or
 * nothing is scheduled.
 */
package app.push;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import chat.meme.inke.log.IKibana;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.netease.nimlib.mixpush.fcm.FCM;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.service.PushService;

import logging.KibanaFactory;

import app.util2.PreferenceStore2;

import module.BaseModule;

public class FcmTokenRegistrar extends BaseModule {

    private PushService pushService;

    @Override
    public void onCreate() {
        super.onCreate();
        // Without a push service no fetch is scheduled at all, so the service has to be injected
        // before onCreate.
        if(pushService == null){
            return;
        }

        final IKibana kibana = KibanaFactory.createKibana("MeMe-Push");
        // 组装扩展信息
        kibana.addDetailInfo("delayCreate", "5000");

        // If the application or its injector is unavailable, the fetch is skipped and the report
        // is never sent; the 5000 ms delay matches the delayCreate detail above.
        if(BaseApplication.getInstance() != null && BaseApplication.getInstance().getInjector() != null){
            BaseApplication.getInstance().getInjector().getScheduler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchToken(kibana);
                }
            }, 5000L);
        }
    }

    void fetchToken(final IKibana kibana){
        try{
            // getToken is asynchronous, so this try only catches failures while starting the
            // request; outcomes arrive in onComplete.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(@NonNull Task<String> task) {
                            if (task.isSuccessful()) {
                                String token = task.getResult();
                                registerToken(token);
                                // A failure in FCM().onToken is recorded but does not stop the
                                // report from being completed and sent.
                                try {
                                    new FCM().onToken(token);
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                    kibana.addExceptionInfo("nim-new-token", ex);
                                }
                                kibana.addRootInfo("push-token", token);
                                logMessage(token);
                            } else {
                                kibana.addRootInfo("flow-msg", "fetch FCM token failed");
                                if(task.getException() != null){
                                    kibana.addExceptionInfo(task.getException());
                                }
                            }
                            // The report is sent exactly once per completion, on both the success
                            // and failure branches.
                            kibana.send();
                        }
                    });

        }catch (Exception e){
            Log.e("MeMe-Push", "onCreate: ", e);
            if(kibana != null){
                kibana.addRootInfo("sub-flow", "onCreate")
                        .addExceptionInfo(e)
                        .send();
            }
        }
    }

    private void registerToken(String token){
        // A null or empty token skips both the cache and registration, though the caller still
        // records it in its report.
        if(TextUtils.isEmpty(token)){
            logMessage("fcm token is empty");
            return;
        }

        IKibana kibana = KibanaFactory.createKibana("MeMe-Push")
                .addRootInfo("sub-flow", "registerPushToken");

        String cacheToken = PreferenceStore2.getInstance().getString("fcm_cache_token");
        // Matching the cached token avoids re-registering an unchanged one. The cache is written
        // before the service call, even when no service is present, so a later identical token
        // counts as unchanged.
        if(!TextUtils.equals(token, cacheToken)){
            logMessage("fcm token is not equals: old: " + cacheToken + ", new: " + token);
            // 缓存token到本地,用于判断是否需要重新注册
            PreferenceStore2.getInstance().putString("fcm_cache_token", token);
            if(pushService != null) {
                // 注册push token
                kibana.addRootInfo("flow-msg", "updateSinglePush");
                // The token is wrapped as a GCM-type push token before being sent to the service.
                pushService.updateSinglePush(PushService.PushToken.newGcmToken().setToken(token));
            }else{
                logMessage("PushService unavailable");
                kibana.addRootInfo("flow-msg", "PushService unavailable");
            }
            kibana.send();
        }else{
            kibana.addRootInfo("flow-msg", "token no change")
                    .send();
            logMessage("fcm token is  equals: old: " + cacheToken + ", new: " + token);
        }
    }

    public static void logMessage(String msg){
    }

    public PushService getPushService() {
        return pushService;
    }

    public void setPushService(PushService pushService) {
        this.pushService = pushService;
    }
}
