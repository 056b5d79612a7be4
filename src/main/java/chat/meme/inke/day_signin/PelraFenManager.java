/*
 * Singleton that loads the daily sign-in display config and performs the sign-in call through
 * ConfigClient observables, subscribing on the io scheduler and delivering results on the Android
 * main thread to a listener held through a SoftReference. A type string decides whether a loaded
 * config shows the dialog or is only passed to the listener's doSignIn. loadSignInConfig caches
 * signInConfig and signedIn, which requestSignIn then reads to reuse the config or skip the call.
 * An error in either stream calls reset, clearing the cached state and dropping the pay handler
 * until getPayListener recreates it. The nested PayResultHandler reacts to payment results for one
 * reward's product id.
 */
package chat.meme.inke.day_signin;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import chat.meme.inke.day_signin.services.OnPelraFenConfigListener;
import chat.meme.inke.manager.MainDialogManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.pay.OnPayResultListener;
import chat.meme.inke.pay.PayClient;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;

import event.FlagHolder;

import logging.Logger2;

import app.tourist.TouristManager;

import signin.DaySignInCallbacks;
import signin.DaySignInCallbacks.PelraFenShowInfo;
import signin.DaySignInCallbacks.SignInDay;
import signin.DaySignInStatusHolder;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.functions.Action1;

import rx.android.schedulers.AndroidSchedulers;

import toast.ToastUtils;

public class PelraFenManager {

    /**
     * Status part of the last complete config. Set to null after an incomplete or failed response
     * and by reset. The listener receives this same object, so edits made here are visible to it.
     */
    private DaySignInStatusHolder.PelraFenStatusInfo signInDetail;
    private SignInDay dialogInfo;
    /**
     * Full show info from the last successful load. requestSignIn shows the dialog from it, so
     * before a successful load that branch is skipped.
     */
    private PelraFenShowInfo signInConfig;
    /**
     * Taken from the sign-in response; 0 after reset.
     */
    private long serverTime;
    /**
     * elapsedRealtime of the last requestSignIn that went out. reset does not clear it, so the
     * throttle survives a reset.
     */
    private long lastRequestTime;
    /**
     * Copied from the loaded config. While true, requestSignIn returns at once.
     */
    private boolean signedIn = false;
    private PayResultHandler payListener = new PayResultHandler();

    private PelraFenManager() {
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static PelraFenManager instance = new PelraFenManager();

    /**
     * Called by both error handlers. Afterwards payListener is null, so callers must go through
     * getPayListener rather than the field.
     */
    public void reset() {
        if (signInDetail != null) {
            signInDetail = null;
        }
        if (dialogInfo != null) {
            dialogInfo = null;
        }
        // Unregister from the PayClient before dropping the reference, otherwise the client would
        // keep calling the discarded handler.
        releasePayListener();
        payListener = null;
        serverTime = 0;
        signedIn = false;
        if (signInConfig != null) {
            signInConfig = null;
        }
    }

    /**
     * Does nothing if setup was never called, because payClient is then null.
     */
    public void releasePayListener() {
        if (payListener != null) {
            payListener.removeListener();
        }
    }

    public void requestSignIn(final SoftReference<OnPelraFenConfigListener> listenerRef) {
        // Ignore repeated requests within two seconds
        if (lastRequestTime != 0 && SystemClock.elapsedRealtime() - lastRequestTime <= TimeUnit.SECONDS.toMillis(2)) {
            return;
        }
        if (signedIn) {
            return;
        }
        // Stamped before the network call, so a request that fails still throttles the next one.
        lastRequestTime = SystemClock.elapsedRealtime();
        ConfigClient.getInstance().doSignIn()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Action1<DaySignInStatusHolder>() {
                    @Override
                    public void call(DaySignInStatusHolder response) {
                        // Without a live listener the whole response is dropped, serverTime
                        // included.
                        if (response != null && response.result != null && response.result.statusInfo != null &&
                                listenerRef != null && listenerRef.get() != null) {
                            serverTime = response.result.serverTime;
                            // Reusing the cached config with the server's todayIndex. The return
                            // skips the user-task, wish-limit and event steps.
                            if (MainDialogManager.getOrCreate().shouldShowPelraFen()) {
                                if (listenerRef.get() != null && signInConfig != null) {
                                    signInConfig.statusInfo.todayIndex = response.result.statusInfo.todayIndex;
                                    signInConfig.statusInfo.shouldShowDialog = true;
                                    listenerRef.get().showPelraFenDialog(signInConfig);
                                    return;
                                }
                            }

                            // A user task takes precedence over the wish-limit toast and the event
                            // post.
                            if (listenerRef.get() != null && response.result.userTask != null) {
                                listenerRef.get().showUserTaskDialog(response.result.userTask);
                                return;
                            }

                            // No return here, so the not-signed-in event below can still be posted
                            // after the toast.
                            if (response.result.isWishLimited()) {
                                listenerRef.get().showWishLimitToast(response.result.wishLimit);
                            }

                            // Posted only when the server reports not signed in, so the FlagHolder
                            // always carries false.
                            if (!response.result.signedIn) {
                                EventBus.getDefault().post(new FlagHolder(response.result.signedIn));
                            }

                        } else if (response != null && listenerRef != null && listenerRef.get() != null && response.errorCode != 0) {
                            // Reached only when result or statusInfo is missing and a non-zero
                            // errorCode came back.
                            listenerRef.get().showUserLimitToast(response.errorCode);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger2.error(throwable, "doSignIn Response error ");
                        reset();
                    }
                });

    }

    /**
     * Lazily recreates the handler after reset; otherwise returns the same instance every time.
     */
    public PayResultHandler getPayListener() {
        if (payListener == null) {
            payListener = new PayResultHandler();
        }
        return payListener;
    }

    public void loadSignInConfig(final SoftReference<OnPelraFenConfigListener> listenerRef, final String type) {
        // In guest mode nothing is requested and the listener is never called.
        if (TouristManager.getInstance().isGuestMode()) {
            return;
        }
        ConfigClient.getInstance().signInDisplay()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(rx.schedulers.Schedulers.io())
                .subscribe(new Action1<DaySignInCallbacks>() {
                    @Override
                    public void call(DaySignInCallbacks response) {
                        // An incomplete response clears both caches and still reports to the
                        // listener with null details, so its flow can continue.
                        if (response == null || response.showInfo == null || response.showInfo.signInDays == null
                                || response.showInfo.signInDays.isEmpty() || response.showInfo.statusInfo == null) {
                            signInDetail = null;
                            signInConfig = null;
                            if (listenerRef != null && listenerRef.get() != null) {
                                listenerRef.get().doSignIn(null, type);
                                return;
                            }
                            return;
                        }

                        if (!response.isSuccess()) {
                            signInDetail = null;
                            signInConfig = null;
                            if (listenerRef != null && listenerRef.get() != null) {
                                listenerRef.get().doSignIn(null, type);
                            }
                            return;
                        }

                        // Cached before branching on type, so requestSignIn can reuse it even when
                        // no dialog is shown here.
                        signInConfig = response.showInfo;

                        signedIn = response.showInfo.signedIn;

                        if (response.showInfo.statusInfo != null) {
                            signInDetail = response.showInfo.statusInfo;

                            if (listenerRef != null && listenerRef.get() != null) {
                                // auto_sign_in shows the dialog only when sign-in is needed and
                                // the user is not already signed in.
                                if (signInDetail.needSignIn && TextUtils.equals(type, "auto_sign_in")) {
                                    if (signedIn) return;
                                    response.showInfo.statusInfo.shouldShowDialog = true;
                                    listenerRef.get().showPelraFenDialog(response.showInfo);
                                } else if (signInDetail.needSignIn && TextUtils.equals(type, "task_sign_in")) {
                                    response.showInfo.statusInfo.shouldShowDialog = true;
                                    listenerRef.get().showPelraFenDialog(response.showInfo);
                                } else if (TextUtils.equals(type, "get_info")) {
                                    // When already signed in, needSignIn is forced true on the
                                    // cached object before it is handed to the listener.
                                    if (signedIn) {
                                        signInDetail.needSignIn = true;
                                    }
                                    listenerRef.get().doSignIn(signInDetail, type);

                                } else if (TextUtils.equals(type, "home")) {
                                    listenerRef.get().doSignIn(signInDetail, type);
                                    // The flag is cleared only after doSignIn returns, so the
                                    // listener sees the value the server sent.
                                    response.showInfo.statusInfo.shouldShowDialog = false;
                                } else if (TextUtils.equals(type, "task_click")) {
                                    // With needSignIn forced true when signed in, the dialog below
                                    // opens if the user is signed in or still needs to sign in.
                                    if (signedIn) {
                                        signInDetail.needSignIn = true;
                                    }
                                    if (signInDetail.needSignIn) {
                                        listenerRef.get().showPelraFenDialog(response.showInfo);
                                    }
                                    listenerRef.get().doSignIn(signInDetail, type);
                                    response.showInfo.statusInfo.shouldShowDialog = false;
                                } else if (TextUtils.equals(type, "message_sign_in")) {
                                    // message_sign_in shows the dialog unconditionally. The
                                    // tracking event is sent only for new users. A type not listed
                                    // here only updates the caches.
                                    if (UserManager.isNewUser()) {
                                        AnalyticsTracker.trackBasicEvent("newcomer_guide_letter", 0L, 0L, "", "", 0L, "");
                                    }
                                    listenerRef.get().showPelraFenDialog(response.showInfo);
                                    response.showInfo.statusInfo.shouldShowDialog = false;
                                }
                            }


                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Logger2.error(throwable, "loadPelraFenConfig Response error ");
                        // Like requestSignIn, a load error clears all cached state through reset.
                        reset();
                    }
                });
    }

    public static PelraFenManager getInstance() {
        return instance;
    }

    public DaySignInStatusHolder.PelraFenStatusInfo getSignInDetail() {
        return signInDetail;
    }

    public long getServerTime() {
        return serverTime;
    }

    public SignInDay getDialogInfo() {
        return dialogInfo;
    }

    public void setDialogInfo(SignInDay dialogInfo) {
        this.dialogInfo = dialogInfo;
    }

    // 每日签到支付监听器
    public static class PayResultHandler implements OnPayResultListener {
        /**
         * Handles payment results for one daily-reward product. dialogFlag is passed unchanged to
         * the success dialog.
         */
        private boolean dialogFlag;
        private SignInDay rewardInfo;
        /**
         * Read from the reward extras under "productId". If that entry is absent, any value from
         * an earlier setup is kept.
         */
        private String productId;
        private PayClient payClient;
        /**
         * Weak so the handler does not keep the activity alive. The failure toast and the success
         * dialog are skipped once it is collected.
         */
        private WeakReference<Activity> activityRef;
        private WeakReference<OnDayDialogPayDismissListener> dismissListenerRef;

        /**
         * Unregisters from whichever PayClient the last setup supplied.
         */
        public void removeListener() {
            if (payClient != null) {
                payClient.removePayResultListener(this);
            }
        }

        /**
         * A non-String value under "productId" in extras makes the cast throw ClassCastException.
         */
        public void setup(SignInDay rewardInfo, Activity activity, PayClient payClient, boolean dialogFlag) {
            this.rewardInfo = rewardInfo;
            this.payClient = payClient;
            this.dialogFlag = dialogFlag;
            activityRef = new WeakReference<Activity>(activity);

            if (rewardInfo != null && rewardInfo.extras != null) {
                if (rewardInfo.extras.get("productId") != null) {
                    productId = (String) rewardInfo.extras.get("productId");
                }
            }
        }

        @Override
        public void onBeforeCallPayClient() {
            // Hides the dialog, if a dismiss listener is still reachable, before the pay client
            // takes over.
            if (dismissListenerRef != null && dismissListenerRef.get() != null) {
                dismissListenerRef.get().hideDialog();
            }
        }


        @Override
        public void onPayFailed(String id, int code) {
            // The failure toast is shown only for the matching product, or for any product when
            // AppUtils.isFeatureDisabled is true.
            if (activityRef != null && activityRef.get() != null && (AppUtils.isFeatureDisabled() || TextUtils.equals(id, productId))) {
                ToastUtils.makeText(activityRef.get(), activityRef.get().getString(R.string.payment_back_failed)).show();
            }
        }

        @Override
        public void onPaySucceed(String id) {
            if (rewardInfo != null && rewardInfo.extras != null && activityRef != null && activityRef.get() != null) {
                // On a match the success dialog shows the reward extras, then the handler
                // unregisters so later results are ignored.
                if (AppUtils.isFeatureDisabled() || TextUtils.equals(id, productId)) {
                    PelraFenSuccessDialog successDialog = new PelraFenSuccessDialog(activityRef.get(), R.style.Theme_Dialog);
                    successDialog.showDialog(activityRef.get(), rewardInfo.extras, dialogFlag);
                    removeListener();
                }
            }
            // Runs on every success, whether or not the product id matched.
            if (dismissListenerRef != null && dismissListenerRef.get() != null) {
                dismissListenerRef.get().onDismiss();
            }
        }


    }

}
