/*
 * Receives the like unread count for one MainFeedFragment tab. The fragment counts as gone when
 * its activity is missing, finishing or destroyed, or when its view is null. Only a single-count
 * result is accepted, and the badge change is posted to the fragment's view.
 */
package chat.meme.inke.home.main;

import android.view.View;

import chat.meme.inke.im.notification.NotificationManager;

class UnreadCountCallback implements NotificationManager.OnUnreadCountCallback {
    final MainFeedFragment fragment;
    final int tabIndex;

    UnreadCountCallback(MainFeedFragment fragment, int tabIndex) {
        this.fragment = fragment;
        this.tabIndex = tabIndex;
    }

    @Override
    public boolean isDestroyed() {
        return fragment.getActivity() == null || fragment.getActivity().isFinishing() || fragment.getActivity().isDestroyed()
                || fragment.getView() == null;
    }

    @Override
    public void onUnreadCountGot(int... counts) {
        // Results with no counts or more than one count are ignored.
        if (!isDestroyed() && counts != null && counts.length == 1) {
            View v = fragment.getView();
            if (v != null) {
                v.post(new UnreadBadgeUpdater(this, counts));
            }
        }
    }
}
