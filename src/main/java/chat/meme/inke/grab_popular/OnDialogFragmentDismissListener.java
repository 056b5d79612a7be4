package chat.meme.inke.grab_popular;

/**
 * ================================================
 * 描    述：下载抢热门
 */
public interface OnDialogFragmentDismissListener {

    /**
     * Callbacks reporting how a dialog fragment was dismissed, one method per outcome.
     */
    void onDismiss();

    void onDismissForResult(Object object);

    void onDismissForDownloadSuccess();

    void onDismissFoDownloadRefuse();
}
