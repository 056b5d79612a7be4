/*
 * Waits for the NIM SDK's main-process initialization result and then runs a deferred action.
 * observeInit wraps runDeferredAction in a SoftReference and passes it to observeInitComplete.
 * runDeferredAction calls IMRequest.checkNimLogin and records any exception to Crashlytics. On a
 * true result the registered observer sets AppState.imInitialized, unregisters itself, and runs
 * the runnable if the reference has not been cleared. A false or null result leaves the observer
 * registered and runs nothing.
 */
package chat.meme.inke.im.network;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.lifecycle.SdkLifecycleObserver;

import java.lang.ref.SoftReference;

import app.config.AppState;
import logging.KibanaFactory;

public class NimInitObserver {

    private static final String logTag = "b";

    private static void runDeferredAction() {
        try {
            IMRequest.checkNimLogin();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public void observeInitComplete(SoftReference<Runnable> result) {
        Observer<Boolean> observer = new Observer<Boolean>() {
            @Override
            public void onEvent(Boolean success) {
                // A Crashlytics logging failure is swallowed so it cannot stop the result handling
                // below.
                try {
                    FirebaseCrashlytics.getInstance().log("NIM SDK initialized " + success);
                } catch (Exception e) {
                    // ignore
                }
                if (success != null && success) {
                    AppState.imInitialized = true;
                    // Unregistering on success means a later init event cannot run the action
                    // again.
                    NIMClient.getService(SdkLifecycleObserver.class).observeMainProcessInitCompleteResult(this, false);
                    if (result != null) {
                        // Only the soft reference holds the runnable, so if the garbage collector
                        // has cleared it the action is skipped without notice.
                        Runnable runnable = result.get();
                        if (runnable != null) {
                            // Exceptions from the action are sent to Kibana rather than thrown
                            // into the SDK callback.
                            try {
                                runnable.run();
                            } catch (Exception e) {
                                KibanaFactory.createKibana(logTag).addExceptionInfo(e).send();
                            }
                        }
                    }
                }
            }
        };
        NIMClient.getService(SdkLifecycleObserver.class).observeMainProcessInitCompleteResult(observer, true);
    }

    public void observeInit() {
        SoftReference<Runnable> reference = new SoftReference<>(NimInitObserver::runDeferredAction);
        observeInitComplete(reference);
    }
}
