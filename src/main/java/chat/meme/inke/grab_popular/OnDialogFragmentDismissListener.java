/*
 * Dismissal callback where only onDismiss must be implemented; the result and download hooks
 * default to no-ops.
 */
package chat.meme.inke.grab_popular;

/**
 * ================================================
 * 描    述：下载抢热门
 */
public interface OnDialogFragmentDismissListener {

    void onDismiss();

    default void onDismissForResult(Object object) {}

    default void onDismissForDownloadSuccess() {}

    default void onDismissFoDownloadRefuse() {}
}
