/*
 * Requests the video friend info with at most one request alive at a time. The request runs on the
 * io scheduler and the subscriber is called on the main thread.
 */
package chat.meme.inke.live.friends;

import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;

import app.scheduler.Schedulers;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Loads the heartbeat (video friend) info for HeartbeatModel; one request at a time, cancelled by
 * release().
 */
public class HeartbeatRequester {

    private Subscription subscription;

    public void fetchHeartbeat(ResponseSubscriber<HeartbeatInfo> subscriber) {
        // Cancels any earlier request first, so its subscriber never receives a late result.
        release();
        subscription = ConfigClient.getInstance().getVideoFriendInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    public void release() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // Cleared even when the request had already finished, so further release calls do nothing.
        subscription = null;
    }
}
