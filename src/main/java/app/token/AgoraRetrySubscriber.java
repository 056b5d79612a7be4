/*
 * Runs when a delayed Agora retry fires: it bumps the shared attempt counter, then starts a new
 * token request whose subscription the token manager keeps so it can be cancelled.
 */
package app.token;

import app.rx.scheduler.BitmapObserver;

class AgoraRetrySubscriber extends BitmapObserver<Integer> {

    final AgoraTokenSubscriber parent;

    AgoraRetrySubscriber(AgoraTokenSubscriber agoraTokenSubscriber) {
        super();
        this.parent = agoraTokenSubscriber;
    }

    @Override
    public void onNext(Integer num) {
        super.onNext(num);
        int[] counter = parent.attempts;
        counter[0] = counter[0] + 1;
        parent.tokenManager.agoraTokenSubscription = parent.tokenManager.requestAgoraToken(counter, parent.listenerRef);
    }
}
