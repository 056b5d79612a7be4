/*
 * Runs on the UI thread after an unread-count query. It rechecks that the fragment's view and
 * activity still exist, then shows a blank badge on the tab when the first count is positive, or
 * clears the badge otherwise.
 */
package chat.meme.inke.home.main;

class UnreadBadgeUpdater implements Runnable {
    final UnreadCountCallback callback;
    final int[] counts;

    UnreadBadgeUpdater(UnreadCountCallback callback, int[] counts) {
        this.callback = callback;
        this.counts = counts;
    }

    @Override
    public void run() {
        if (callback.fragment.getView() != null && callback.fragment.getActivity() != null) {
            if (counts[0] > 0) {
                callback.fragment.showBadge(callback.tabIndex, " ");
            } else {
                callback.fragment.clearBadge(callback.tabIndex);
            }
        }
    }
}
