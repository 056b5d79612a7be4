/*
 * Runs a task once after a delay or repeatedly at an interval on an RxJava observable, and can be
 * paused, resumed and cancelled while keeping the remaining time. Both start and resume go through
 * internalRun, which adjusts the delay and loop count; createSubscription then builds the timer or
 * interval observable, whose subscriber runs the task and moves the state along. pause shortens
 * the delay by the time already elapsed, so the next run continues where the last left off. With
 * persistence on, elapsed time and completion are stored in settings under keys built from the
 * tag, so a new timer with the same tag picks up the old one's progress.
 */
package app.timer;

import android.content.Context;

import logging.Logger2;
import app.scheduler.Schedulers;
import rx.subscriptions.CompositeSubscription;

import chat.meme.inke.handler.SettingsHandler;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.Scheduler;
import rx.Subscriber;

public class FlexibleTimer {
    /**
     * Events that ActivityTimerManager compares against the lifecycle events it dispatches; null
     * means the timer ignores that kind of event.
     */
    private ActivityTimerManager.LifecycleEvent pauseEvent;
    private boolean pausable;
    private ActivityTimerManager.LifecycleEvent resumeEvent;
    private boolean resetOnResume;
    private boolean recursive;
    private final String timerTag;
    private final TimeUnit timeUnit;
    private long delay;
    private long interval;
    /**
     * Ticks delivered so far; used with loopCount to cap how many ticks a resumed recursive timer
     * still takes.
     */
    private int firedCount;
    private int loopCount;
    /**
     * Time of the last subscription start or, for recursive timers, the last tick; getElapsedTime
     * measures from it, and zero means the timer never ran.
     */
    private long lastStartTime;
    private boolean restartable;
    private Runnable task;
    private Scheduler observeScheduler;
    private CompositeSubscription subscriptions;
    private ActivityTimerManager.LifecycleEvent stopEvent;
    /**
     * Held weakly so a registered timer does not keep its activity alive.
     */
    private final WeakReference<Context> contextRef;
    private String elapsedKey;
    private boolean persistent;
    private String completeKey;
    private TimerState state;

    private enum TimerState {
        CREATED("CREATED"),
        RUNNING("RUNNING"),
        PAUSED("PAUSED"),
        COMPLETED("COMPLETED"),
        CANCELLED("CANCELLED");
        private final String label;

        TimerState(String label) {
            this.label = label;
        }
    }

    /**
     * Defaults to a one-shot, zero-delay, millisecond timer that is restartable and pausable;
     * interval stays 0 until set, and no lifecycle events are set.
     */
    public FlexibleTimer(Context context, String tag, Runnable runnable) {
        this.contextRef = new WeakReference(context);
        this.timerTag = tag;
        this.task = runnable;
        this.state = TimerState.CREATED;
        this.timeUnit = TimeUnit.MILLISECONDS;
        this.recursive = false;
        this.delay = 0;
        this.firedCount = 0;
        this.loopCount = 0;
        this.restartable = true;
        this.pausable = true;
        this.resetOnResume = false;
        this.subscriptions = new CompositeSubscription();
    }

    /**
     * The keys are derived from the tag, so every timer with the same tag shares stored elapsed
     * time and completion.
     */
    public FlexibleTimer enablePersistence(boolean persistent) {
        this.persistent = persistent;
        this.elapsedKey = "Flexible_Timer_Elapse_" + this.timerTag;
        this.completeKey = "Flexible_Timer_Complete_" + this.timerTag;
        return this;
    }

    public void start() {
        Logger2.info("timer %s: start called, status=%s, pausable=%s", this.timerTag, this.state.name(), this.pausable ? "true" : "false");
        // A cancelled timer, or one whose task was cleared by cancel, cannot be started again.
        if (!(TimerState.CANCELLED == this.state || this.task == null)) {
            // Only a fresh persistent timer checks the stored completion flag, so a task that
            // already finished under this tag is not run again.
            if (TimerState.CREATED == this.state && this.persistent && SettingsHandler.getBooleanPref(this.completeKey)) {
                this.state = TimerState.COMPLETED;
                return;
            }
            internalRun(true);
        }
    }

    public void cancel() {
        if (this.state != TimerState.CANCELLED) {
            // Adds this run's elapsed time to what is already stored; for example 3000 stored plus
            // 2000 elapsed saves 5000. A timer that never ran has lastStartTime 0 and stores
            // nothing.
            if (this.persistent && this.lastStartTime > 0) {
                long storedElapsed = SettingsHandler.getLongPref(this.elapsedKey);
                long elapsedTime = getElapsedTime();
                if (storedElapsed > 0) {
                    elapsedTime += storedElapsed;
                }
                SettingsHandler.setLongPref(this.elapsedKey, elapsedTime);
            }
            // Clearing unsubscribes the pending tick, and nulling the task makes start and resume
            // refuse to run it again.
            this.subscriptions.clear();
            this.task = null;
            this.state = TimerState.CANCELLED;
        }
    }

    public boolean isCompleted() {
        // Before its first start, a persistent timer reports completion from settings, letting the
        // manager prune one already finished under this tag.
        if (TimerState.CREATED == this.state && this.persistent) {
            return SettingsHandler.getBooleanPref(this.completeKey);
        }
        return TimerState.COMPLETED == this.state;
    }

    public void markComplete() {
        if (this.persistent) {
            SettingsHandler.setBooleanPref(this.completeKey, true);
        }
    }

    public void pause() {
        if (this.state == TimerState.RUNNING && this.pausable) {
            // For a one-shot timer, delay 10000 paused after 4000 leaves 6000. For a recursive
            // timer after a tick, interval 5000 and 2000 since that tick leave 3000 before the
            // next tick; before the first tick, the initial delay shrinks instead.
            long elapsedTime = getElapsedTime();
            Logger2.info("timer %s: paused, elapsed time = %d", this.timerTag, Long.valueOf(elapsedTime));
            if (this.recursive) {
                if (this.firedCount == 0) {
                    this.delay -= elapsedTime;
                    if (this.delay < 0) {
                        this.delay = 0;
                    }
                } else {
                    this.delay = this.interval - elapsedTime;
                    if (this.delay < 0) {
                        this.delay = 0;
                    }
                }
            } else {
                this.delay -= elapsedTime;
                if (this.delay < 0) {
                    this.delay = 0;
                }
            }
            this.state = TimerState.PAUSED;
            this.subscriptions.clear();
        }
    }

    public void resume() {
        Logger2.info("timer %s: resume called, status=%s", this.timerTag, this.state.name());
        if (this.state == TimerState.PAUSED && this.task != null) {
            internalRun(false);
        }
    }

    public static void cancelIfPresent(FlexibleTimer flexibleTimer) {
        if (flexibleTimer != null) {
            flexibleTimer.cancel();
        }
    }

    private void internalRun(final boolean starting) {
        if (this.persistent) {
            long storedElapsed = SettingsHandler.getLongPref(this.elapsedKey);
            if (this.recursive) {
                // Whole intervals already spent count as fired loops and the remainder shortens
                // the delay: with interval 1000, 3500 stored and loopCount 5, loopCount becomes 2
                // and delay drops by 500.
                this.loopCount = (int) (((long) this.loopCount) - (storedElapsed / this.interval));
                this.delay -= storedElapsed % this.interval;
                if (this.delay < 0) {
                    this.delay = 0;
                }
                if (this.loopCount < 0) {
                    markComplete();
                    this.state = TimerState.COMPLETED;
                    return;
                }
            } else {
                if (storedElapsed > 0) {
                    this.delay -= storedElapsed;
                }
                if (this.delay < 0) {
                    this.delay = 0;
                }
            }
        }
        // With resetOnResume set, a resumed timer fires immediately instead of waiting out the
        // remaining delay.
        if (!starting && this.resetOnResume) {
            this.delay = 0;
        }
        Subscription subscription = createSubscription(this.delay, this.interval, starting);
        // A null subscription means no loops are left, so the timer is marked completed without
        // subscribing.
        if (subscription != null) {
            this.subscriptions.add(subscription);
            this.state = TimerState.RUNNING;
        } else {
            this.state = TimerState.COMPLETED;
        }
        Logger2.info("timer %s: internalRun called, status=%s, pausable=%s", this.timerTag, this.state.name(), this.pausable ? "true" : "false");
    }

    private Subscription createSubscription(long initialDelay, long period, final boolean starting) {
        Logger2.info("%s timer %s, recursive = %s, delay = %d, interval = %d", starting ? "create" : "resume", this.timerTag, Boolean.valueOf(this.recursive), Long.valueOf(initialDelay), Long.valueOf(period));
        // Recursive timers tick at a fixed period after the first delay; others emit once after
        // the delay and then complete.
        Observable observable = this.recursive ? Observable.interval(initialDelay, period, this.timeUnit) : Observable.timer(initialDelay, this.timeUnit);
        // Ticks are produced on the io scheduler and, when one is set, delivered on the observe
        // scheduler, where the task then runs.
        if (this.observeScheduler != null) {
            observable = observable.subscribeOn(Schedulers.io()).observeOn(this.observeScheduler);
        } else {
            observable = observable.subscribeOn(Schedulers.io());
        }
        // A positive loopCount limits the remaining ticks to loopCount minus firedCount, so a
        // resumed timer does not exceed its total; zero means unlimited.
        if (this.recursive && this.loopCount > 0) {
            if (this.loopCount - this.firedCount <= 0) {
                return null;
            }
            Logger2.warn("loopCount" + this.firedCount);
            observable = observable.take(this.loopCount - this.firedCount);
        }
        // Stamped at subscription, so pause and cancel measure from this run's start.
        this.lastStartTime = System.currentTimeMillis();
        return observable.subscribe(new Subscriber<Long>() {
            @Override
            public void onNext(Long l) {
                Logger2.info("timer %s fired", FlexibleTimer.this.timerTag);
                // Only recursive timers count ticks and restamp the time, so pause computes the
                // wait until the next tick.
                if (FlexibleTimer.this.recursive) {
                    FlexibleTimer.this.firedCount = FlexibleTimer.this.firedCount + 1;
                    FlexibleTimer.this.lastStartTime = System.currentTimeMillis();
                }
                try {
                    if (FlexibleTimer.this.task != null) {
                        FlexibleTimer.this.task.run();
                    }
                } catch (Throwable e) {
                    Logger2.error(e);
                }
            }

            @Override
            public void onCompleted() {
                FlexibleTimer.this.state = TimerState.COMPLETED;
                Logger2.info("timer %s completed", FlexibleTimer.this.timerTag);
                FlexibleTimer.this.markComplete();
            }

            @Override
            public void onError(Throwable error) {
                Logger2.warn("timer %s: error occurs : %s", FlexibleTimer.this.timerTag, error.getMessage());
                // An error ends the subscription, and the cancelled state keeps start and resume
                // from running again.
                FlexibleTimer.this.state = TimerState.CANCELLED;
            }
        });
    }

    public Context getContext() {
        // Returns null once the activity has been collected.
        return contextRef.get();
    }

    public long getElapsedTime() {
        // Meaningless before the first run, when lastStartTime is 0 and this returns the whole
        // current time.
        return System.currentTimeMillis() - this.lastStartTime;
    }

    /**
     * Package-private, read only by ActivityTimerManager for stop handling.
     */
    ActivityTimerManager.LifecycleEvent getStopEvent() {
        return this.stopEvent;
    }

    public ActivityTimerManager.LifecycleEvent getPauseEvent() {
        return this.pauseEvent;
    }

    public ActivityTimerManager.LifecycleEvent getResumeEvent() {
        return this.resumeEvent;
    }

    public String getTag() {
        return this.timerTag;
    }

    public boolean isRestartable() {
        return this.restartable;
    }

    public boolean isCancelled() {
        return TimerState.CANCELLED == this.state;
    }

    public FlexibleTimer setStopEvent(ActivityTimerManager.LifecycleEvent lifecycleEvent) {
        this.stopEvent = lifecycleEvent;
        return this;
    }

    public FlexibleTimer setDelay(long delay) {
        // Taken as milliseconds, the unit every observable here uses.
        this.delay = delay;
        return this;
    }

    public FlexibleTimer setDelayWithUnit(long delay, TimeUnit timeUnit) {
        // Converts to milliseconds, so 2 seconds become 2000.
        this.delay = timeUnit.toMillis(delay);
        return this;
    }

    public FlexibleTimer setObserveScheduler(Scheduler scheduler) {
        this.observeScheduler = scheduler;
        return this;
    }
}
