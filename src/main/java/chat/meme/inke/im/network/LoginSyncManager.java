/*
 * Tracks the NIM SDK's login data-sync status and notifies waiting observers once syncing
 * finishes. observeLoginSyncData registers or unregisters syncStatusObserver with the SDK. Each
 * status event is stored in syncStatus, and SYNC_COMPLETED calls onLoginSyncDataCompleted. That
 * method cancels any pending timeout task, fires every queued callback with a null payload, then
 * resets state. getInstance returns one shared instance, so the status and callback list are
 * shared by all callers.
 */
package chat.meme.inke.im.network;

import android.os.Handler;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;

import logging.Logger2;

import java.util.ArrayList;
import java.util.List;

import logging.KibanaFactory;

public class LoginSyncManager {

    private static final String logTag = "d";
    private LoginSyncStatus syncStatus = LoginSyncStatus.NO_BEGIN;
    private final List<Observer<Void>> syncCallbacks = new ArrayList<>();
    private Handler handler;
    private Runnable timeoutTask;

    /**
     * Callbacks run before reset clears the list, so each queued observer fires once per
     * completion; the timeout flag is only logged here.
     */
    private void onLoginSyncDataCompleted(boolean timeout) {
        Logger2.debug("%s , %s onLoginSyncDataCompleted, timeout= %s", "CHIKA-IM", logTag, timeout);
        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
        for (Observer<Void> syncCallback : syncCallbacks) {
            syncCallback.onEvent(null);
        }
        reset();
    }

    /**
     * Every status is stored and reported to the "im" Kibana flow, but only SYNC_COMPLETED
     * finishes the sync; BEGIN_SYNC is just logged.
     */
    private final Observer<LoginSyncStatus> syncStatusObserver = new Observer<LoginSyncStatus>() {
        @Override
        public void onEvent(LoginSyncStatus status) {
            syncStatus = status;
            if (status == LoginSyncStatus.BEGIN_SYNC) {
                Logger2.debug("%s %s login sync data begin", "CHIKA-IM", logTag);
            } else if (status == LoginSyncStatus.SYNC_COMPLETED) {
                Logger2.debug("%s %s login sync data completed", "CHIKA-IM", logTag);
                onLoginSyncDataCompleted(false);
            }
            KibanaFactory.createKibana("im").rootSubFlow("observeLoginSyncDataStatus").rootFlowMsg(status.toString()).send();
        }
    };

    public void observeLoginSyncData(boolean register) {
        Logger2.debug("%s %s observe login sync data completed event on Application create", "CHIKA-IM", logTag);
        NIMClient.getService(AuthServiceObserver.class).observeLoginSyncDataStatus(syncStatusObserver, register);
    }

    /**
     * Returns the status to NO_BEGIN and drops all registered callbacks without notifying them.
     */
    public void reset() {
        syncStatus = LoginSyncStatus.NO_BEGIN;
        syncCallbacks.clear();
    }

    public static LoginSyncManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the instance is created when this nested class is first loaded, and JVM class
     * initialization makes that creation happen once.
     */
    static class InstanceHolder {

        static final LoginSyncManager instance = new LoginSyncManager();
    }
}
