/*
 * Process-wide singleton running up to two independent countdowns toward the shared static
 * endTime, ticking each second. Starting a timer first cancels the earlier one of the same kind.
 * Listeners are held through SoftReference, so callbacks are skipped once the referent is cleared.
 */
package upgrade.timer;

import android.os.CountDownTimer;

import chat.meme.inke.live.quickupgrade.ISpeedUpgradTimerListener;

import java.lang.ref.SoftReference;

public class SpeedUpgradeTimer {
    private CountDownTimer firstTimer, secondTimer;
    private static SpeedUpgradeTimer instance;
    /**
     * Wall-clock end in milliseconds since the epoch, shared by both timers; set it before
     * starting. E.g. 30,500 ms ahead gives ticks about a second apart, then onFinish.
     */
    public static long endTime;

    public static SpeedUpgradeTimer getInstance() {
        if (instance == null) {
            synchronized (SpeedUpgradeTimer.class) {
                if (instance == null) {
                    instance = new SpeedUpgradeTimer();
                }
            }
        }
        return instance;
    }

    private SpeedUpgradeTimer() {
    }

    public void startTimer(final SoftReference<ISpeedUpgradTimerListener> listener) {
        cancelTimer();
        // The duration is measured at start; an endTime already past makes CountDownTimer call
        // onFinish at once.
        firstTimer = new CountDownTimer(endTime - System.currentTimeMillis(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null && listener.get() != null) {
                    listener.get().onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null && listener.get() != null) {
                    listener.get().onFinish();
                }
            }
        }.start();
    }

    public void startSecondTimer(final SoftReference<ISpeedUpgradTimerListener> listener) {
        cancelSecondTimer();
        secondTimer = new CountDownTimer(endTime - System.currentTimeMillis(), 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (listener != null && listener.get() != null) {
                    listener.get().onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                if (listener != null && listener.get() != null) {
                    listener.get().onFinish();
                }
            }
        }.start();
    }

    public void cancelTimer() {
        if (firstTimer != null) {
            firstTimer.cancel();
            // Nulling the field lets a later cancel find no running timer.
            firstTimer = null;
        }
    }

    public void cancelSecondTimer() {
        if (secondTimer != null) {
            secondTimer.cancel();
            secondTimer = null;
        }
    }
}
