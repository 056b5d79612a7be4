/*
 * Listens to activity lifecycle callbacks for the whole app and drives a registry of FlexibleTimer
 * objects from them; it receives events only once registered as
 * Application.ActivityLifecycleCallbacks. Each callback becomes a LifecycleEvent for
 * dispatchActivityEvent, which matches timers by their context activity and cancels, pauses or
 * resumes them according to the events each timer names. Start and stop counts decide foreground
 * and background switches, which act on timers naming the app-level events and report foreground
 * duration to the analytics tracker. Timers are kept unique by tag, and every pass over the list
 * holds the list's lock.
 */
package app.timer;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import logging.Logger2;

import chat.meme.inke.utils.AnalyticsTracker;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ActivityTimerManager implements Application.ActivityLifecycleCallbacks {
    /**
     * Created eagerly, so getInstance always returns this one object and every caller shares the
     * same timer list.
     */
    private static final ActivityTimerManager instance = new ActivityTimerManager();

    /**
     * Starts at class load and is reset on each switch to foreground; the difference to now is the
     * foreground duration reported on background.
     */
    private static long appForegroundTime = System.currentTimeMillis();
    private static boolean inBackground = false;

    /**
     * Guarded by synchronizing on the list itself; iteration and removal happen only inside those
     * blocks.
     */
    private final List<FlexibleTimer> timers = new LinkedList<FlexibleTimer>();
    private int createdActivityCount;
    /**
     * Started and stopped counts are both reset to zero on each switch to background, so they only
     * count within one foreground period.
     */
    private int startedActivityCount;
    private int stoppedActivityCount;

    public enum LifecycleEvent {
        APP_BACKGROUND,
        APP_FOREGROUND,
        ACTIVITY_CREATED,
        ACTIVITY_STARTED,
        ACTIVITY_RESUMED,
        ACTIVITY_PAUSED,
        ACTIVITY_STOPPED,
        ACTIVITY_DESTROYED
    }

    /**
     * Context is compared by identity, so a timer matches only the exact Activity it was built
     * with; a timer whose weakly held context has been collected returns null and never matches.
     */
    private void dispatchActivityEvent(Activity activity, LifecycleEvent event) {
        synchronized (this.timers) {
            Iterator iterator = this.timers.iterator();
            while (iterator.hasNext()) {
                FlexibleTimer timer = (FlexibleTimer) iterator.next();
                // Finished timers are pruned on any event, whichever activity it comes from.
                if (timer.isCompleted() || timer.isCancelled()) {
                    iterator.remove();
                } else if (activity == timer.getContext()) {
                    // Destruction always cancels a matching timer, whatever stop event it named,
                    // so no timer outlives its activity.
                    if (event == LifecycleEvent.ACTIVITY_DESTROYED) {
                        timer.cancel();
                        iterator.remove();
                    } else if (event == timer.getStopEvent()) {
                        timer.cancel();
                        iterator.remove();
                    } else if (event == timer.getPauseEvent()) {
                        timer.pause();
                    } else if (event == timer.getResumeEvent()) {
                        timer.resume();
                    }
                }
            }
        }
    }

    private void onSwitchToBackground() {
        Logger2.info("switch to background");

        // Passes the milliseconds spent in foreground since the last switch, for example 90000
        // after a minute and a half.
        AnalyticsTracker.setUserId(System.currentTimeMillis() - appForegroundTime);
        synchronized (this.timers) {
            Iterator iterator = this.timers.iterator();
            while (iterator.hasNext()) {
                FlexibleTimer timer = (FlexibleTimer) iterator.next();
                if (timer.isCompleted() || timer.isCancelled()) {
                    iterator.remove();
                } else if (LifecycleEvent.APP_BACKGROUND == timer.getStopEvent()) {
                    timer.cancel();
                    iterator.remove();
                } else if (LifecycleEvent.APP_BACKGROUND == timer.getPauseEvent()) {
                    timer.pause();
                }
            }
        }
        // Set after the timers are handled, so isInBackground still reads false while they run.
        inBackground = true;
    }

    private void onSwitchToForeground() {
        Logger2.info("switch to foreground");

        // Timestamp taken before the timers are resumed, so the next background report measures
        // from this switch.
        appForegroundTime = System.currentTimeMillis();
        AnalyticsTracker.resume();
        synchronized (this.timers) {
            Iterator iterator = this.timers.iterator();
            while (iterator.hasNext()) {
                FlexibleTimer timer = (FlexibleTimer) iterator.next();
                // No pruning here; completed or cancelled timers are left in place, and their
                // resume calls do nothing because resume only acts in the paused state.
                if (LifecycleEvent.APP_FOREGROUND == timer.getResumeEvent()) {
                    timer.resume();
                }
            }
        }
        inBackground = false;
    }

    /**
     * Returns false for null or when any timer with the same tag is already registered, even one
     * that has finished but not yet been pruned.
     */
    public boolean addTimer(FlexibleTimer flexibleTimer) {
        if (flexibleTimer == null) {
            return false;
        }
        Logger2.info("timer %s is added", flexibleTimer.getTag());
        synchronized (this.timers) {
            Iterator iterator = this.timers.iterator();
            while (iterator.hasNext()) {
                // TextUtils.equals treats two null tags as equal, so only one untagged timer can
                // be registered.
                if (TextUtils.equals(((FlexibleTimer) iterator.next()).getTag(), flexibleTimer.getTag())) {
                    return false;
                }
            }
            this.timers.add(flexibleTimer);
            // The timer is started while the lock is held, so a non-restartable timer is only
            // stored and must be started elsewhere.
            if (flexibleTimer.isRestartable()) {
                flexibleTimer.start();
            }
            return true;
        }
    }

    /**
     * With replace true, an existing timer with the same tag is cancelled and replaced. With replace
     * false, this behaves like addTimer. With persistence, that cancel stores the old timer's elapsed
     * time under the shared key, and the new timer reads it when it starts.
     */
    public boolean addOrReplaceTimer(FlexibleTimer flexibleTimer, boolean replace) {
        if (flexibleTimer == null) {
            return false;
        }
        Logger2.info("timer %s is added", flexibleTimer.getTag());
        // The duplicate check and the insert use separate locked blocks; removal of the old timer
        // runs between them through removeTimer.
        boolean replaceExisting = false;
        synchronized (this.timers) {
            Iterator iterator = this.timers.iterator();
            while (iterator.hasNext()) {
                if (TextUtils.equals(((FlexibleTimer) iterator.next()).getTag(), flexibleTimer.getTag())) {
                    if (replace) {
                        replaceExisting = true;
                        break;
                    }
                    return false;
                }
            }
        }
        if (replaceExisting) {
            // removeTimer cancels the old timer, which for a persistent timer stores its elapsed
            // time before the new one starts and reads it.
            removeTimer(flexibleTimer.getTag());
        }
        synchronized (this.timers) {
            this.timers.add(flexibleTimer);
            if (flexibleTimer.isRestartable()) {
                flexibleTimer.start();
            }
        }
        return true;
    }

    /**
     * Removes the first timer with this tag and cancels it; returns false for an empty or null tag
     * or when none matches.
     */
    public boolean removeTimer(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        synchronized (this.timers) {
            Iterator iterator = this.timers.iterator();
            while (iterator.hasNext()) {
                FlexibleTimer flexibleTimer = (FlexibleTimer) iterator.next();
                if (TextUtils.equals(flexibleTimer.getTag(), tag)) {
                    iterator.remove();
                    // Cancel runs after removal while the lock is still held, so dispatch never
                    // sees a half-removed timer.
                    flexibleTimer.cancel();
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Unlike removeTimer, the timer is unregistered but not cancelled, so it keeps running and the
     * caller takes charge of it.
     */
    public FlexibleTimer takeTimer(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return null;
        }
        synchronized (this.timers) {
            Iterator iterator = this.timers.iterator();
            while (iterator.hasNext()) {
                FlexibleTimer flexibleTimer = (FlexibleTimer) iterator.next();
                if (TextUtils.equals(flexibleTimer.getTag(), tag)) {
                    iterator.remove();
                    return flexibleTimer;
                }
            }
            return null;
        }
    }

    public void onActivityCreated(Activity activity, Bundle bundle) {
        // Net count of live activities; creation adds one and destruction subtracts one.
        this.createdActivityCount++;
        dispatchActivityEvent(activity, LifecycleEvent.ACTIVITY_CREATED);
    }

    public void onActivityDestroyed(Activity activity) {
        this.createdActivityCount--;
        dispatchActivityEvent(activity, LifecycleEvent.ACTIVITY_DESTROYED);
    }

    public void onActivityPaused(Activity activity) {
        dispatchActivityEvent(activity, LifecycleEvent.ACTIVITY_PAUSED);
    }

    public void onActivityResumed(Activity activity) {
        dispatchActivityEvent(activity, LifecycleEvent.ACTIVITY_RESUMED);
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    /**
     * The first start in a period triggers the foreground switch before ACTIVITY_STARTED is
     * dispatched, so foreground resumes happen first.
     */
    public void onActivityStarted(Activity activity) {
        this.startedActivityCount++;
        if (this.startedActivityCount == 1) {
            onSwitchToForeground();
        }
        dispatchActivityEvent(activity, LifecycleEvent.ACTIVITY_STARTED);
    }

    public void onActivityStopped(Activity activity) {
        this.stoppedActivityCount++;
        // Example: A starts (started 1, foreground), B starts (2), A stops (stopped 1, still
        // foreground), B stops (stopped 2 reaches 2, background, both counts reset to 0).
        if (this.stoppedActivityCount >= this.startedActivityCount) {
            onSwitchToBackground();
            this.stoppedActivityCount = 0;
            this.startedActivityCount = 0;
        }
        dispatchActivityEvent(activity, LifecycleEvent.ACTIVITY_STOPPED);
    }

    public static ActivityTimerManager getInstance() {
        return instance;
    }

    /**
     * Static flag flipped by the switch methods; it starts false before any activity callback.
     */
    public static boolean isInBackground() {
        return inBackground;
    }

    public int getCreatedActivityCount() {
        return this.createdActivityCount;
    }

}
