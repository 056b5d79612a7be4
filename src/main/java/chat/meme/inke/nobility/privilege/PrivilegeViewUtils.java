/*
 * Static helpers that take a privilege view: isLoading returns false for any view, and hideLoading
 * and showToast do nothing.
 */
package chat.meme.inke.nobility.privilege;

public final class PrivilegeViewUtils {
    public static boolean isLoading(PrivilegeContract.IView view) {
        return false;
    }

    public static void hideLoading(PrivilegeContract.IView view) {
    }

    public static void showToast(PrivilegeContract.IView view, String tips) {
    }
}
