/*
 * Callback contract for a speed-upgrade countdown: per-tick remaining milliseconds, then a finish
 * signal.
 */
package chat.meme.inke.live.quickupgrade;

public interface ISpeedUpgradTimerListener {
    void onFinish();

    void onTick(long millisUntilFinished);
}
