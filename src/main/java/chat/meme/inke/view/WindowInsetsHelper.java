/*
 * Reads system window insets and applies them to views. The margin methods each register one
 * insets listener on a view; the listener writes the system-bar top or bottom inset into a target
 * view's margins, and the consume flag decides whether the insets stop at that view.
 * applyInsetsListeners instead forwards IME and system-bar insets to callback interfaces. The
 * height getters read the root insets directly and return 0 when none are available.
 */
package chat.meme.inke.view;

import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowCompat;

import java.util.Objects;

public class WindowInsetsHelper {

    /**
     * Callbacks for insets; onOriginalInsets is optional and has an empty default.
     */
    public interface OnWindowInsetsListener {
        void onTargetSize(int paddingLeft, int paddingRight);
        default void onOriginalInsets(Insets insets) {}
    }

    /**
     * Adds an IME visibility callback; only the first listener slot of applyInsetsListeners takes
     * it.
     */
    public interface OnIMEInsetsListener extends OnWindowInsetsListener {
        void onImeVisible(boolean isVisible);
    }

    /**
     * Bottom of the navigation-bar inset, or 0 when the view is null or has no root insets, as
     * when it is not attached.
     */
    public static int getNavigationBarHeight(View view) {
        if (view == null) return 0;
        final WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view);
        if (insets == null) return 0;
        return insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
    }

    /**
     * Top of the status-bar inset, with the same 0 fallbacks.
     */
    public static int getStatusBarHeight(View view) {
        if (view == null) return 0;
        final WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(view);
        if (insets == null) return 0;
        return insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
    }

    /**
     * Sets only the bottom margin, to the system-bar bottom inset, and only when the target has
     * margin layout params; other params are left untouched. consume true returns CONSUMED, so the
     * insets stop here.
     */
    private static WindowInsetsCompat applyBottomMarginInset(View targetView, boolean consume, View view, WindowInsetsCompat windowInsets) {
        final ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).bottomMargin = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
        }
        return consume ? WindowInsetsCompat.CONSUMED : windowInsets;
    }

    private static WindowInsetsCompat applyMarginInsets(View targetView, boolean consume, View view, WindowInsetsCompat windowInsets) {
        // Unlike the top and bottom variants, this casts without checking, so the target must have
        // margin layout params or the cast throws; it sets both the top and bottom margins.
        final ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) targetView.getLayoutParams();
        final Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars());
        layoutParams.bottomMargin = insets.bottom;
        layoutParams.topMargin = insets.top;
        return consume ? WindowInsetsCompat.CONSUMED : windowInsets;
    }

    /**
     * Top counterpart of applyBottomMarginInset: puts the system-bar top inset into topMargin, for
     * margin params only.
     */
    private static WindowInsetsCompat applyTopMarginInset(View targetView, boolean consume, View view, WindowInsetsCompat windowInsets) {
        final ViewGroup.LayoutParams layoutParams = targetView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) layoutParams).topMargin = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
        }
        return consume ? WindowInsetsCompat.CONSUMED : windowInsets;
    }

    /**
     * The IME listener is called first, with visibility, then the raw IME insets, then the IME top
     * and bottom as the two onTargetSize arguments. The other listener then gets the system-bar
     * top and bottom, followed by the raw system-bar insets. A null listener is skipped.
     */
    private static WindowInsetsCompat dispatchInsets(OnIMEInsetsListener insetsListener, View listenerView, OnWindowInsetsListener insetsListener2, boolean consume, View view, WindowInsetsCompat windowInsetsCompat) {
        if (insetsListener != null) {
            final Insets imeInsets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.ime());
            final boolean isVisible = windowInsetsCompat.isVisible(WindowInsetsCompat.Type.ime());
            insetsListener.onImeVisible(isVisible);
            insetsListener.onOriginalInsets(imeInsets);
            insetsListener.onTargetSize(imeInsets.top, imeInsets.bottom);
        }
        if (insetsListener2 != null) {
            final Insets windowInsets = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.systemBars());
            insetsListener2.onTargetSize(windowInsets.top, windowInsets.bottom);
            insetsListener2.onOriginalInsets(windowInsets);
        }
        return consume ? windowInsetsCompat : WindowInsetsCompat.CONSUMED;
    }

    /**
     * Objects.equals keeps nulls from throwing: two nulls count as unchanged and one null as
     * changed; otherwise Insets equality compares all four sides.
     */
    public static boolean isInsetsChanged(Insets rect1, Insets rect2) {
        return !Objects.equals(rect1, rect2);
    }

    /**
     * Listens on view but writes the margin of marginView, or of view itself when marginView is
     * null; a null view registers nothing. Setting the listener replaces any earlier one on that
     * view.
     */
    public static void applyBottomMargin(View view, View marginView, boolean consume) {
        if (view == null) return;

        final View target = marginView == null ? view : marginView;
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            return applyBottomMarginInset(target, consume, v, windowInsets);
        });
    }

    public static void applyBottomMarginSelf(View view, boolean consume) {
        applyBottomMargin(view, view, consume);
    }

    /**
     * There is no null guard here, unlike applyBottomMargin, and the view's params must be margin
     * params, as applyMarginInsets casts them.
     */
    public static void applyMarginInsetsSelf(View view, boolean consume) {
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            return applyMarginInsets(view, consume, v, windowInsets);
        });
    }

    /**
     * Top-margin counterpart of applyBottomMargin, with the same null handling and choice of
     * target.
     */
    public static void applyTopMargin(View view, View marginView, boolean consume) {
        if (view == null) return;

        final View target = marginView == null ? view : marginView;
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, windowInsets) -> {
            return applyTopMarginInset(target, consume, v, windowInsets);
        });
    }

    public static void applyTopMarginSelf(View view, boolean consume) {
        applyTopMargin(view, view, consume);
    }

    /**
     * Passes the flag straight to setDecorFitsSystemWindows: true keeps content inside the system
     * bars, and false lets it draw behind them; nothing else is set.
     */
    public static void setLightStatusBars(Window window, boolean  isLight) {
        WindowCompat.setDecorFitsSystemWindows(window, isLight);
    }

    /**
     * Registers one listener on the view that forwards every insets pass to both callbacks through
     * dispatchInsets; a null view registers nothing, and either callback may be null.
     */
    public static void applyInsetsListeners(View setListenerView,
                                            boolean consume,
                                            @Nullable OnIMEInsetsListener imeListener,
                                            @Nullable OnWindowInsetsListener insetsListener) {
        if (setListenerView == null) return;

        ViewCompat.setOnApplyWindowInsetsListener(setListenerView, (v, windowInsets) -> {
            return dispatchInsets(imeListener, setListenerView, insetsListener, consume, v, windowInsets);
        });

    }
}
