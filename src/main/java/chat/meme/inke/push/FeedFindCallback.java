/*
 * Passes a finished feed query on to a notification: the listener shows the configured message
 * with the found stream's id, or with 0 when no feed was found.
 */
package chat.meme.inke.push;

import chat.meme.inke.bean.response.StreamFeed;

class FeedFindCallback implements PushReportBackgroundListener.OnFeedQueryCallback {
    final FeedQueryTask task;

    FeedFindCallback(FeedQueryTask task) {
        this.task = task;
    }

    @Override
    public void onFeedFind(StreamFeed streamFeed) {
        task.listener.showNotification(
                task.config.notificationMsg,
                streamFeed == null ? 0 : streamFeed.getStreamId());
    }
}
