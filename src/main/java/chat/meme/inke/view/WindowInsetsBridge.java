/*
 * Static hook taking a window-insets listener and insets; it uses neither.
 */
package chat.meme.inke.view;

public final class WindowInsetsBridge {
    public static void onApplyWindowInsets(
            WindowInsetsHelper.OnWindowInsetsListener listenerImpl,
            androidx.core.graphics.Insets insets) {
    }
}
