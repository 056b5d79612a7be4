/*
 * Tracks whether the app is in the foreground by joining two sources: per-Activity callbacks
 * registered on the Application, and process-wide events from ProcessLifecycleOwner. Each Activity
 * callback logs a "event-ActivityName" breadcrumb to Crashlytics and to a Kibana event. Only the
 * process ON_RESUME and ON_STOP events flip inBackground and notify listeners. The
 * started-activity count decides when the destruction of MainActivity counts as the app closing.
 * While the app is marked background and picture-in-picture is off, a resumed activity on top of
 * the first task can bring a second task based on AudienceActivity to the front. register() must
 * run to wire both sources.
 */
package chat.meme.inke.pip;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.SplashActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import logging.KibanaFactory;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArraySet;

import app.pip.util.PipManager;

/**
 * App状态检测管理类
 */
public class BackgroundDetectManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

    /**
     * Lazily created by getInstance() with no locking, so the first call is expected on the main
     * thread.
     */
    private static BackgroundDetectManager instance;
    /**
     * Holds SplashActivity's simple name; resetSplashState compares against it, so any activity
     * whose simple name matches also skips initialization.
     */
    private static final String TAG = SplashActivity.class.getSimpleName();

    /**
     * Only read in onActivityDestroyed; it is not what sets inBackground.
     */
    private int startedActivityCount;   // 统计Activity启动数，用于判断App是否在前台
    /**
     * Set true in onAppStop and false in onAppResume; no Activity callback writes it.
     */
    private boolean inBackground;       // App是否在后台
    /**
     * Set by ON_PAUSE and cleared only by ON_RESUME, so it stays true through a following stop.
     */
    private boolean paused;
    /**
     * Copy-on-write, so a listener may add or remove listeners while a dispatch loop iterates,
     * without a ConcurrentModificationException; adding the same listener twice keeps one entry.
     */
    private final CopyOnWriteArraySet<OnBackgroundListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Runs checkAndInit for each created activity except the splash one; any exception is printed
     * and swallowed so lifecycle dispatch continues.
     */
    private void resetSplashState(@NonNull Activity activity) {
        try {
            boolean isSplashActivity = TextUtils.equals(activity.getClass().getSimpleName(), TAG);
            if (!isSplashActivity) {
                StreamingApplication.getInstance2().checkAndInit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static BackgroundDetectManager getInstance() {
        if (instance == null) {
            instance = new BackgroundDetectManager();
        }
        return instance;
    }

    private BackgroundDetectManager() {

    }

    /**
     * True only once register() got a non-null Application; the process observer is added either
     * way.
     */
    private boolean registered;

    /**
     * Catches Throwable so a failure in Crashlytics or Kibana logging can never break the
     * lifecycle callback that called it.
     */
    private void logActivityEvent(Activity activity, String eventName) {
        try {
            String activityName = activity.getClass().getSimpleName();
            FirebaseCrashlytics.getInstance().log(eventName + "-" + activityName);

            KibanaFactory.createKibana("ActivityLifecycle")
                    .rootSubFlow(eventName)
                    .addRootInfo("activity", activityName)
                    .send();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void register(Application application) {
        if (application != null) {
            this.registered = true;
            application.registerActivityLifecycleCallbacks(this);
        }
        // Added even when application is null, so inBackground and listener callbacks still work
        // without the per-Activity counting.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Initialization runs before logging, so a non-splash activity triggers checkAndInit
        // before its own creation event is recorded.
        resetSplashState(activity);
        logActivityEvent(activity, "onActivityCreated");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        logActivityEvent(activity, "onActivityStarted");
        startedActivityCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        logActivityEvent(activity, "onActivityResumed");
        // The task switch below is only considered when the process is marked background and no
        // picture-in-picture window is active.
        if (!isInBackground() || PipManager.getInstance().isPipActive()){
            // 前台时不管
            // 画中画激活时不管
            return;
        }
        try {
            int sdkInt = Build.VERSION.SDK_INT;
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(activity.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> appTasks = activityManager.getAppTasks();
            // A second task is required because it is the one that may be moved to front.
            if (appTasks == null || appTasks.size() <= 1){
                return;
            }
            ActivityManager.AppTask appTask = appTasks.get(0);
            boolean isThisActivityOnTop = false;
            // topActivity on the task info is only read from API 23 on; below that
            // isThisActivityOnTop stays false and the method returns.
            if (sdkInt >= 23) {
                isThisActivityOnTop = appTask.getTaskInfo().topActivity != null &&
                        TextUtils.equals(appTask.getTaskInfo().topActivity.getClassName(), activity.getComponentName().getClassName());
            }
            if (!isThisActivityOnTop){
                return;
            }
            // Example: tasks [task 0 with this activity on top, task 1 whose base is
            // AudienceActivity] gives a logged "moveToFront" event and task 1 brought forward; any
            // other base activity leaves things as they are.
            ActivityManager.AppTask nextAppTask = appTasks.get(1);
            ActivityManager.RecentTaskInfo taskInfo = nextAppTask.getTaskInfo();
            ComponentName baseActivity = taskInfo.baseActivity;
            // 当前任务栈中处于栈顶正面的Activity为当前Activity
            // 次任务栈存在，且次任务栈是讲房
            // 主动切换到次任务栈到前台
            if (baseActivity != null && TextUtils.equals(baseActivity.getClassName(), AudienceActivity.class.getName())) {
                KibanaFactory.createKibana("ActivityLifecycle")
                        .rootSubFlow("moveToFront")
                        .addRootInfo("task-info", taskInfo.toString())
                        .send();

                nextAppTask.moveToFront();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        logActivityEvent(activity, "onActivityPaused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        logActivityEvent(activity, "onActivityStopped");
        startedActivityCount--;
        // Clamped because a stop can arrive without a counted start, for example for an activity
        // started before register(); a negative count would wrongly satisfy the close check.
        if (startedActivityCount < 0){
            startedActivityCount = 0;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        logActivityEvent(activity, "onActivitySaveInstanceState");
    }

    private boolean isRootActivity(Activity activity) {
        ComponentName componentName = activity.getComponentName();
        if (componentName == null) return false;
        String className = componentName.getClassName();
        // Compared by the fully qualified name string, so renaming or moving MainActivity silently
        // disables onAppClose.
        return TextUtils.equals("chat.meme.inke.activity.MainActivity", className);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        logActivityEvent(activity, "onActivityDestroyed");

        // Example: the last visible activity stops (count 0), then MainActivity is destroyed, so
        // each set listener gets onAppClose, then the legacy one; if another activity is still
        // started, nothing fires.
        if (startedActivityCount <= 0 && isRootActivity(activity)) {
            for (OnBackgroundListener listener : listeners) {
                listener.onAppClose();
            }
            if (listenerRef != null) {
                OnBackgroundListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onAppClose();
                }
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onAppCreate() {
        KibanaFactory.createKibana("ActivityLifecycle")
                .rootSubFlow("onAppCreate")
                .send();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppStart() {
        KibanaFactory.createKibana("ActivityLifecycle")
                .rootSubFlow("onAppStart")
                .send();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onAppResume() {
        // Clears paused as well, so isPaused() and isInBackground() both read false after a return
        // to the foreground.
        inBackground = false;
        paused = false;
        KibanaFactory.createKibana("ActivityLifecycle")
                .rootSubFlow("onAppResume")
                .send();

        // Listeners in the set are notified before the legacy listener, here and in the other
        // dispatch loops.
        for (OnBackgroundListener listener : listeners) {
            listener.onForeground();
        }
        if (listenerRef != null) {
            OnBackgroundListener listener = listenerRef.get();
            if (listener != null) {
                listener.onForeground();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onAppPause() {
        KibanaFactory.createKibana("ActivityLifecycle")
                .rootSubFlow("onAppPause")
                .send();

        this.paused = true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppStop() {
        KibanaFactory.createKibana("ActivityLifecycle")
                .rootSubFlow("onAppStop")
                .send();

        // Set before listeners run, so a listener calling isInBackground() already sees true.
        inBackground = true;
        Log.i("ActivityLifecycle", "onAppStop: ");

        for (OnBackgroundListener listener : listeners) {
            listener.onBackground();
        }
        if (listenerRef != null) {
            OnBackgroundListener listener = listenerRef.get();
            if (listener != null) {
                listener.onBackground();
            }
        }
    }

    public boolean isRegistered() {
        return registered;
    }

    public boolean isInBackground() {
        return inBackground;
    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Listeners stay strongly held until removeListener is called with the same instance.
     */
    public void addListener(OnBackgroundListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Weakly held, so this manager does not keep the legacy listener alive; once it is collected,
     * get() returns null and dispatch skips it.
     */
    @Deprecated
    private WeakReference<OnBackgroundListener> listenerRef;

    @Deprecated
    public void setLegacyListener(OnBackgroundListener listener) {
        // Replaces any previous legacy listener; only one can be set at a time.
        listenerRef = new WeakReference<>(listener);
    }

    public void removeListener(OnBackgroundListener listener) {
        this.listeners.remove(listener);
    }

    public interface OnBackgroundListener {
        void onBackground();
        void onForeground();
        void onAppClose();
    }

    /**
     * These pre-callbacks are only invoked by the platform from API 29 on; on older devices only
     * the regular callbacks above log.
     */
    @Override
    public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle bundle) {
        logActivityEvent(activity, "onActivityPreCreated");
    }

    @Override
    public void onActivityPreStarted(@NonNull Activity activity) {
        logActivityEvent(activity, "onActivityPreStarted");
    }

    @Override
    public void onActivityPreResumed(@NonNull Activity activity) {
        logActivityEvent(activity, "onActivityPreResumed");
    }

    @Override
    public void onActivityPreSaveInstanceState(@NonNull Activity activity, @NonNull Bundle bundle) {
        logActivityEvent(activity, "onActivityPreSaveInstanceState");
    }

    @Override
    public void onActivityPrePaused(@NonNull Activity activity) {
        logActivityEvent(activity, "onActivityPrePaused");
    }

    @Override
    public void onActivityPreStopped(@NonNull Activity activity) {
        logActivityEvent(activity, "onActivityPreStopped");
    }

    @Override
    public void onActivityPreDestroyed(@NonNull Activity activity) {
        logActivityEvent(activity, "onActivityPreDestroyed");
    }
}
