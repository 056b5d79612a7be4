/*
 * Deferred APNG finish: posted to the fragment view, it runs the callback's finish path on the
 * main thread.
 */
package chat.meme.inke.gift.show;

class StopRetryRunnable implements Runnable {
    final ApngStateForwarder forwarder;

    @Override
    public void run() {
        forwarder.callback.onApngFinished();
    }

    StopRetryRunnable(ApngStateForwarder forwarder) {
        this.forwarder = forwarder;
    }
}
