/*
 * Keeps one GlobalTimer per String key in a lazily created singleton and routes every operation to
 * the timer under that key. Creating or resetting under a key replaces the timer object,
 * cancelling the old one if it is still running. The new timer is left in INITIAL state until
 * startTimer runs. Operations on an unknown key do nothing, and startTimer only logs a warning.
 */
package chat.meme.inke.utils.timer;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 维护了一系列的计时器任务，每个Timer任务必须有一个唯一的String类型的key
 */
public class TimerManager {
    /**
     * Exactly one timer per key; an old instance replaced by create or reset is dropped from the
     * map and receives no further calls from here.
     */
    private final HashMap<String, GlobalTimer> timers;

    private TimerManager() {
        timers = new HashMap<>();
    }

    private static final String logTag = "a";

    private static TimerManager instance;

    /**
     * Created on first call; no locking guards the check.
     */
    public static TimerManager getInstance() {
        if (instance == null) {
            instance = new TimerManager();
        }
        return instance;
    }

    /**
     * 注册一个timer
     * @param millisInFuture Unit is millsecond
     * @param countDownInterval Unit is millsecond
     * @param timerKey timer的key
     */
    @SuppressWarnings("UnusedReturnValue")
    public GlobalTimer createTimer(long millisInFuture, long countDownInterval, @NonNull String timerKey) {
        // An unfinished old timer is cancelled and its listeners cleared so it cannot keep ticking
        // them; a finished one is simply replaced. No callbacks carry over, and the new timer does
        // not start until startTimer is called.
        GlobalTimer globalTimer = timers.get(timerKey);
        if (globalTimer != null && !globalTimer.isFinished()) {
            globalTimer.cancel();
            globalTimer.clearCallbacks();
        }
        globalTimer = new GlobalTimer(millisInFuture, countDownInterval, timerKey);
        timers.put(timerKey, globalTimer);
        return globalTimer;
    }

    /**
     * UNIT IS 【MILLISECONDS】
     * @param millisInFuture Unit is millsecond
     * @param countDownInterval Unit is millsecond
     * @param timerKey timer的key
     */
    public void resetTimer(long millisInFuture, long countDownInterval, @NonNull String timerKey,boolean clearOnFinish) {
        // Like createTimer but keeps the old timer's listeners on the new one, with clearOnFinish
        // applied to both.
        GlobalTimer globalTimer = timers.get(timerKey);
        if (globalTimer != null) {
            globalTimer.setClearOnFinish(clearOnFinish);
        }
        GlobalTimer.Callback[] callbacks = null;
        if (globalTimer != null) {
            CopyOnWriteArrayList<GlobalTimer.Callback> callbackList = globalTimer.getCallbacks();
            if (callbackList != null) {
                // The copy must be taken before clearCallbacks below, because getCallbacks returns
                // the live list that clearCallbacks empties.
                callbacks = new GlobalTimer.Callback[callbackList.size()];
                callbackList.toArray(callbacks);
            }
            // A finished old timer is neither cancelled nor cleared; if it had clearOnFinish set,
            // its list is already empty and nothing carries over.
            if (!globalTimer.isFinished()) {
                globalTimer.cancel();
                globalTimer.clearCallbacks();
            }
        }
        globalTimer = new GlobalTimer(millisInFuture, countDownInterval, timerKey);
        globalTimer.setClearOnFinish(clearOnFinish);
        if (callbacks != null) {
            for (GlobalTimer.Callback callback : callbacks) {
                globalTimer.addCallback(callback);
            }
        }
        // The replacement stays in INITIAL state until startTimer is called.
        timers.put(timerKey, globalTimer);
    }

    /**
     * 取出剩余的运行时长
     */
    public long getRemainingTime(@NonNull String timerKey) {
        // -1 marks an unknown key, but a live timer also returns negative values once it has
        // ended, so -1 alone cannot prove the key is missing.
        GlobalTimer globalTimer = this.timers.get(timerKey);
        if (globalTimer != null) {
            return globalTimer.getRemainingTime();
        }
        return -1;
    }

    /**
     * 暂停当前计时器,并记录暂停时的时间
     */
    public void pauseTimer(@NonNull String timerKey) {
        GlobalTimer globalTimer = this.timers.get(timerKey);
        if (globalTimer != null) {
            globalTimer.pause();
        }
    }

    public void addCallback(String timerKey, GlobalTimer.Callback callback) {
        GlobalTimer baseTimer = this.timers.get(timerKey);
        if (baseTimer != null) {
            baseTimer.addCallback(callback);
        }
    }

    /**
     * 开始计时器
     */
    public void startTimer(@NonNull String timerKey) {
        // INITIAL starts from the full duration and PAUSED resumes from the stored remainder;
        // STARTED and FINISHED are ignored, so a finished timer needs createTimer or resetTimer
        // before it can run again.
        GlobalTimer baseTimer = this.timers.get(timerKey);
        if (baseTimer != null) {
            BaseTimer.TimerState state = baseTimer.getState();
            if (state == BaseTimer.TimerState.INITIAL) {
                baseTimer.start();

            } else if (state == BaseTimer.TimerState.PAUSED) {
                baseTimer.resume();
            }

        } else {
            Log.w(logTag, "startTimer: the timer named " + timerKey + " not exsit in mTimers");
        }
    }

    /**
     * Each known key has its listeners cleared, its timer cancelled and its entry removed; unknown
     * keys and a null array are skipped.
     */
    public void removeTimers(String...timerKeys) {
        if (timerKeys == null) {
            return;
        }
        for (String ck : timerKeys) {
            GlobalTimer baseTimer = this.timers.get(ck);
            if (baseTimer != null) {
                baseTimer.clearCallbacks();
                baseTimer.cancel();
                this.timers.remove(ck);
            }
        }
    }

    public void clearCallbacks(String timerKey){
        GlobalTimer baseTimer = this.timers.get(timerKey);
        if (baseTimer != null) {
            baseTimer.clearCallbacks();
        }
    }

    public void removeCallback(String timerKey, GlobalTimer.Callback callback) {
        GlobalTimer baseTimer = this.timers.get(timerKey);
        if (baseTimer != null) {
            baseTimer.removeCallback(callback);
        }
    }

}
