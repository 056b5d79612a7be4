/*
 * Tracks a streak of repeated sends of one gift and reports its progress to an IComboView. Each
 * startCombo call adds one to the count and restarts a countdown of comboDuration (3000 ms by
 * default) that ticks every 20 ms. If no further send arrives before the countdown ends, the state
 * is reset and the view gets onComboFinish. A different gift id resets the count first. The view's
 * lifecycle goes to the base presenter, and onDestroy cancels any running timer.
 */
package chat.meme.inke.gift.panel.combo;

import android.os.CountDownTimer;

import androidx.annotation.Nullable;

import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.gift.IGiftItem;

public class ComboHelper extends BaseLifecyclePresenter {

    private         final IComboView view;
    /**
     * Only tested for null in startCombo; reset does not clear it, so after the first gift only a
     * changed id resets the count.
     */
    @Deprecated @Nullable private IGiftItem gift;

    private    long startTime;
    private    int  comboCount;
    private    long giftId;
    private CountDownTimer timer;
    private    long           comboDuration;

    public ComboHelper(IComboView view) {
        super(view == null ? null : view.getLifeCycle());
        this.view = view;
        this.comboDuration = 3000L;
    }

    public void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public long getStartTime(int count) {
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        return startTime;
    }

    public void onGiftIdChanged(long giftId) {
        if (giftId != this.giftId) {
            reset();
            if (view != null) {
                view.onComboFinish();
            }
        }
    }

    public void reset() {
        startTime = 0;
        comboCount = 0;
        giftId = 0;
        cancelTimer();
    }

    @Override public void onDestroy() {
        super.onDestroy();
        cancelTimer();
    }

    /**
     * Example: sending id 7 gives count 1 and a 3 s window; sending 7 again inside that window
     * gives count 2 and restarts the window; sending 9 resets and gives count 1.
     */
    public void startCombo(IGiftItem gift, long giftId) {
        if (this.gift == null || this.giftId != giftId) {
            reset();
        }

        if (gift != null) {
            this.gift = gift;
            this.giftId = giftId;
            comboCount += 1;

            // Keeps a single timer alive; otherwise the old timer's onFinish would reset the newer
            // combo.
            cancelTimer();
            if (view != null) {
                view.onSuspend(false);
                view.onComboStart();
            }

            timer = new CountDownTimer(comboDuration, 20L) {
                @Override public void onFinish() {
                    reset();
                    if (view != null) {
                        view.onComboFinish();
                    }
                }

                @Override public void onTick(long leftTimeInDuration) {
                    // Turns time left into elapsed percent: with 2250 ms left of 3000, percent is
                    // 75, so the frame is 25.
                    int percent = (int) ((float) leftTimeInDuration / (float) comboDuration * 100);
                    int ty = 100 - percent;
                    if (ty > 100 || ty < 0) {
                        ty = 100;
                    }
                    if (view != null) {
                        view.onComboProgress(ty, comboCount);
                    }
                }
            };
            timer.start();
        }
    }

    public int getComboCount() {
        return comboCount;
    }

    public void setComboDuration(long comboDuration) {
        if (comboDuration <= 0) {
            return;
        }
        this.comboDuration = comboDuration;
    }
}
