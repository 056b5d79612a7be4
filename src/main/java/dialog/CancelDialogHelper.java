package dialog;

/**
 * The cancel button's default handling for the dialog listeners that do nothing more on cancel:
 * the dialog closes itself, so nothing is left to do here.
 */
public final class CancelDialogHelper {

    private CancelDialogHelper() {
    }

    public static void onCancelClick(Object listener) {
    }

    public static void handleCancel(Object listener) {
        onCancelClick(listener);
    }

    public static void onCancel(Object listener) {
        onCancelClick(listener);
    }

    public static void cancelDialog(Object listener) {
        onCancelClick(listener);
    }
}
