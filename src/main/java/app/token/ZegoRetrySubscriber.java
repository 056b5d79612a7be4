/*
 * Runs when a delayed Zego retry fires: it bumps the shared attempt counter, then issues a request
 * through requestAgoraToken with the same counter and listener and stores it as
 * zegoTokenSubscription.
 */
package app.token;

import app.rx.scheduler.BitmapObserver;

class ZegoRetrySubscriber extends BitmapObserver<Integer> {

    final ZegoTokenSubscriber parent;

    ZegoRetrySubscriber(ZegoTokenSubscriber zegoTokenSubscriber) {
        super();
        this.parent = zegoTokenSubscriber;
    }

    @Override
    public void onNext(Integer num) {
        super.onNext(num);
        int[] counter = parent.attempts;
        counter[0] = counter[0] + 1;
        parent.tokenManager.zegoTokenSubscription = parent.tokenManager.requestAgoraToken(counter, parent.listenerRef);
    }
}
