/*
 * Static hooks for dialog-fragment dismiss listeners. Every method body is empty, so registering,
 * adding or removing a listener stores nothing and calls nothing.
 */
package dialog;

import chat.meme.inke.grab_popular.OnDialogFragmentDismissListener;

public final class DismissListenerUtils {
    public static void registerDismissListener(OnDialogFragmentDismissListener onDialogFragmentDismissListener) {
    }

    public static void unregisterDismissListener(OnDialogFragmentDismissListener onDialogFragmentDismissListener) {
    }

    public static void addDismissCallback(OnDialogFragmentDismissListener mDialogFragmentDismissListener) {
    }

    public static void removeDismissCallback(OnDialogFragmentDismissListener onDialogFragmentDismissListener, Object object) {
    }

}
