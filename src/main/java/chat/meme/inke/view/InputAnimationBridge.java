/*
 * Static hooks that take an InputPanelController.InputAnimationListener along with window-insets
 * animation data for prepare, start, progress and end. Each method returns without touching its
 * arguments.
 */
package chat.meme.inke.view;

import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

public final class InputAnimationBridge {
    public static void onPrepare(
            InputPanelController.InputAnimationListener listenerImpl,
            WindowInsetsAnimationCompat animation) {
    }

    public static void onStart(
            InputPanelController.InputAnimationListener listenerImpl,
            WindowInsetsAnimationCompat animation) {
    }

    public static void onProgress(
            InputPanelController.InputAnimationListener listenerImpl,
            WindowInsetsCompat insets) {
    }

    public static void onEnd(
            InputPanelController.InputAnimationListener listenerImpl,
            WindowInsetsAnimationCompat animation,
            WindowInsetsAnimationCompat.BoundsCompat animState) {
    }
}
