/*
 * Click listener base that drops clicks while an earlier one is in flight. onClick clears a static
 * flag shared by every ClickGuard, posts a reset to the clicked view's queue, then runs
 * onGuardedClick.
 */
package app.view2;

import android.view.View;

public abstract class ClickGuard implements View.OnClickListener {
    static boolean enabled = true;

    private static final Runnable resetRunnable = () -> {
        resetEnabled();
    };

    public abstract void onGuardedClick(View v);

    @Override
    public final void onClick(View v) {
        if (!enabled) {
            return;
        }
        enabled = false;
        v.post(resetRunnable);
        onGuardedClick(v);
    }


    private static void resetEnabled() {
        enabled = true;
    }
}
