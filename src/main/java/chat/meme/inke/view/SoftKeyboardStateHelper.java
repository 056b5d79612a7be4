/*
 * Reports keyboard open and close to registered listeners by watching window insets on the root
 * view of the given view. Each insets pass reads whether the IME inset is visible and its bottom
 * height, then calls every listener's opened or closed method. Listeners can be added or removed
 * at any time. Nothing is reported if the view passed in is null.
 */
package chat.meme.inke.view;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardStateHelper {
    /**
     * Listeners are notified in registration order. Duplicates are kept and each copy is called,
     * while null entries are skipped.
     */
    private final List<SoftKeyboardStateListener> listeners = new LinkedList<>();

    public SoftKeyboardStateHelper(View activityRootView) {
        if (activityRootView != null) {
            View rootView = activityRootView.getRootView();
            if (rootView != null) {
                // Installed on the root view, replacing any insets listener already set there.
                ViewCompat.setOnApplyWindowInsetsListener(rootView, new OnApplyWindowInsetsListener() {
                    @NonNull
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat windowInsetsCompat) {
                        boolean imeVisible = windowInsetsCompat.isVisible(WindowInsetsCompat.Type.ime());
                        // The bottom IME inset in pixels, passed on only when the IME is visible.
                        int keyboardHeight = windowInsetsCompat.getInsets(WindowInsetsCompat.Type.ime()).bottom;
                        // Fires on every insets pass, so listeners can receive repeated opened or
                        // closed calls without any change in state.
                        if (imeVisible)
                            notifyKeyboardOpened(keyboardHeight);
                        else
                            notifyKeyboardClosed();
                        // Hands the insets to the view's default handling so layout still sees
                        // them.
                        return ViewCompat.onApplyWindowInsets(view, windowInsetsCompat);
                    }
                });
            }
        }
    }


    private void notifyKeyboardClosed() {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    private void notifyKeyboardOpened(int keyboardSize) {
        for (SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardSize);
            }
        }
    }

    public void addStateListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public void removeStateListener(SoftKeyboardStateListener listener) {
        // Removes only the first matching entry when the listener was added more than once.
        listeners.remove(listener);
    }

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }

}
