/*
 * Runnable posted with a delay; when it runs, it starts a feed query whose result FeedFindCallback
 * turns into a notification, using the same listener and config.
 */
package chat.meme.inke.push;

class FeedQueryTask implements Runnable {
    final PushReportBackgroundListener listener;
    final BackgroundPushConfig config;

    FeedQueryTask(PushReportBackgroundListener listener, BackgroundPushConfig config) {
        this.listener = listener;
        this.config = config;
    }

    @Override
    public void run() {
        listener.queryFeed(new FeedFindCallback(this));
    }
}
