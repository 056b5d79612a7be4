/*
 * Coordinates a window's soft keyboard with a set of custom input sub-panels inside one root view.
 * The constructor installs an insets animation callback on that root, which forwards keyboard
 * animation phases to an optional listener. Keyboard requests go through a lazily created
 * WindowInsetsControllerCompat bound to the same window and root. Sub-panels are registered with
 * addSubPanel and kept in a list, and when onImeVisible reports the keyboard turning visible,
 * every sub-panel still marked shown is hidden and its trigger told; imeVisible and
 * imeStateChanged keep the last reported keyboard state between calls.
 */
package chat.meme.inke.view;

import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import logging.Logger2;

import java.util.ArrayList;
import java.util.List;

public class InputPanelController implements WindowInsetsHelper.OnIMEInsetsListener {
    private final View rootView;
    private final Window window;
    /**
     * Created on the first showIme or hideIme call and reused afterwards; both methods bind it to
     * the same window and root view.
     */
    private WindowInsetsControllerCompat insetsController;
    private final ArrayList<InputSubPanel> subPanels = new ArrayList<>();

    /**
     * Last keyboard visibility seen by onImeVisible; starts false.
     */
    private boolean imeVisible;
    /**
     * True only when the most recent onImeVisible call changed the visibility, false when it
     * repeated the previous value.
     */
    protected boolean imeStateChanged;

    public interface SubPanelTrigger {
        void onSubPanel(boolean visible);
    }

    private InputAnimationListener animationListener;

    public interface InputAnimationListener {
        void onEnd(WindowInsetsAnimationCompat animation);

        void onPrepare(WindowInsetsAnimationCompat animation);

        void onProgress(WindowInsetsCompat insets);

        void onStart(WindowInsetsAnimationCompat animation, WindowInsetsAnimationCompat.BoundsCompat bounds);
    }

    /**
     * Pairs a panel view with an optional trigger that is told whenever the panel is shown or
     * hidden through setShown.
     */
    public static class InputSubPanel {
        final SubPanelTrigger trigger;
        final View view;
        protected boolean shown;

        public InputSubPanel(View view, SubPanelTrigger trigger) {
            this.view = view;
            this.trigger = trigger;
            // The initial shown state mirrors the view's visibility at construction time.
            shown = view.getVisibility() == View.VISIBLE;
        }

        /**
         * Keeps the flag, the view's visibility (VISIBLE or GONE) and the trigger in step; view
         * and trigger may each be null here.
         */
        private void setShown(boolean shown) {
            this.shown = shown;
            if (view != null) {
                view.setVisibility(shown ? View.VISIBLE : View.GONE);
            }
            if (trigger != null) {
                trigger.onSubPanel(shown);
            }
        }

        public void hide() {
            if (isShown()) {
                setShown(false);
            }
        }

        public View getView() {
            return view;
        }

        public boolean isShown() {
            // Counts as shown if either the flag is set or the view is currently visible, so a
            // view made visible directly still reports as shown.
            return shown || view != null && view.getVisibility() == View.VISIBLE;
        }

        public void show() {
            setShown(true);
        }
    }

    public InputPanelController(Window window, View scope) {
        this.window = window;
        this.rootView = scope;
        // DISPATCH_MODE_CONTINUE_ON_SUBTREE lets the same animation keep dispatching to child
        // views of scope after this callback has run.
        ViewCompat.setWindowInsetsAnimationCallback(scope, new WindowInsetsAnimationCompat.Callback(
                WindowInsetsAnimationCompat.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE) {
            @Override
            public void onEnd(@NonNull WindowInsetsAnimationCompat animation) {
                super.onEnd(animation);
                Logger2.debug("onEnd()");
                if (animationListener != null) {
                    animationListener.onEnd(animation);
                }
            }

            @Override
            public void onPrepare(@NonNull WindowInsetsAnimationCompat animation) {
                super.onPrepare(animation);
                Logger2.debug("onPrepare()");
                if (animationListener != null) {
                    animationListener.onPrepare(animation);
                }
            }

            @NonNull
            @Override
            public WindowInsetsCompat onProgress(
                    @NonNull WindowInsetsCompat insets,
                    @NonNull List<WindowInsetsAnimationCompat> runningAnimations
            ) {
                // Insets are passed through unchanged, so views below still see the full animating
                // insets.
                if (animationListener != null) {
                    animationListener.onProgress(insets);
                }
                return insets;
            }

            @NonNull
            @Override
            public WindowInsetsAnimationCompat.BoundsCompat onStart(
                    @NonNull WindowInsetsAnimationCompat animation,
                    @NonNull WindowInsetsAnimationCompat.BoundsCompat bounds) {
                Logger2.debug("onStart()");
                if (animationListener != null) {
                    animationListener.onStart(animation, bounds);
                }
                // Returns the base class bounds unchanged after the listener has seen them.
                return super.onStart(animation, bounds);
            }
        });
    }


    public int getStatusBarHeight() {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(rootView);
        return insets != null
                ? insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                : 0;
    }

    /**
     * Bottom inset of the system bars from the root's current insets, or 0 while the root has no
     * insets, such as before it is attached.
     */
    public int getNavigationBarHeight() {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(rootView);
        return insets != null
                ? insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
                : 0;
    }

    public boolean isAnySubPanelShowing() {
        for (InputSubPanel subPanel : subPanels) {
            if (subPanel.isShown()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hides each panel that reports shown via InputSubPanel.hide, so its trigger is notified too.
     */
    public void hideActiveSubPanels() {
        for (InputSubPanel subPanel : subPanels) {
            if (subPanel.isShown()) {
                subPanel.hide();
            }
        }
    }

    public void showIme() {
        if (insetsController == null) {
            insetsController = new WindowInsetsControllerCompat(window, rootView);
        }
        insetsController.hide(WindowInsetsCompat.Type.ime());
    }

    public void showImeHidingSubPanels() {
        showIme();
        hideActiveSubPanels();
    }

    /**
     * False while the root view has no insets yet.
     */
    public boolean isImeVisible() {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(rootView);
        return insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());
    }

    public void hideIme() {
        if (insetsController == null) {
            insetsController = new WindowInsetsControllerCompat(window, rootView);
        }
        insetsController.show(WindowInsetsCompat.Type.ime());
    }

    @Override
    public void onImeVisible(boolean visible) {
        // A repeated value changes nothing except clearing imeStateChanged.
        if (imeVisible == visible) {
            imeStateChanged = false;
            return;
        }
        imeStateChanged = true;
        imeVisible = visible;
        // Only the keyboard appearing closes sub-panels; the keyboard going away leaves them as
        // they are. This path writes the fields directly instead of using setShown, calling the
        // trigger first and then setting the view GONE.
        for (InputSubPanel subPanel : subPanels) {
            if (visible && subPanel.shown) {
                subPanel.trigger.onSubPanel(false);
                subPanel.view.setVisibility(View.GONE);
                subPanel.shown = false;
            }
        }
    }

    /**
     * Duplicates are not checked, so a panel added twice is visited twice by every loop.
     */
    public void addSubPanel(InputSubPanel subPanel) {
        subPanels.add(subPanel);
    }

    public boolean isImeStateChanged() {
        return imeStateChanged;
    }

    @Override
    public void onTargetSize(int width, int height) {
    }

    @Override
    public void onOriginalInsets(androidx.core.graphics.Insets insets) {
        // Hands the raw insets to WindowInsetsBridge together with this controller.
        WindowInsetsBridge.onApplyWindowInsets(this, insets);
    }
}
