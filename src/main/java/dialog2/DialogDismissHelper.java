/*
 * Static entry points for registering dialog dismiss listeners; neither method keeps or calls the
 * listener it receives.
 */
package dialog2;

import chat.meme.inke.operate_activity.recharge.OnDialogDismissListener;

public final class DialogDismissHelper {
    public static void addDismissListener(OnDialogDismissListener listener) {

    }

    public static void addDismissListenerWithPriority(OnDialogDismissListener listener, int mPriorityDialogStackPosition) {

    }
}
