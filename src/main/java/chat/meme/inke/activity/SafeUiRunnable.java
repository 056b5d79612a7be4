package chat.meme.inke.activity;

import android.content.Intent;

import chat.meme.inke.bean.response.StreamFeed;

/**
 * Run once the feed list for a room opened through onNewIntent is ready: on the UI thread, and
 * only while the activity is alive, the new intent becomes the activity's own and the room pager
 * moves to the entered room.
 */
class SafeUiRunnable implements Runnable {

    private final AudienceActivity activity;
    private final Intent intent;
    private final StreamFeed feed;

    SafeUiRunnable(AudienceActivity activity, Intent intent, StreamFeed feed) {
        this.activity = activity;
        this.intent = intent;
        this.feed = feed;
    }

    @Override
    public void run() {
        activity.runOnUiThread(() -> {
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            activity.setIntent(intent);
            int index = activity.feedList.indexOf(feed);
            if (index >= 0) {
                activity.currentFeedIndex = index;
            }
            if (activity.roomViewPager != null && activity.roomViewPager.getAdapter() != null) {
                activity.roomViewPager.getAdapter().notifyDataSetChanged();
                activity.roomViewPager.setCurrentItem(activity.currentFeedIndex);
            }
        });
    }
}
