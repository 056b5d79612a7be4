/*
 * Starts the word import by emitting the single value 1 to SensiWordImportSubscriber, which
 * ignores the value. It never signals completion.
 */
package chat.meme.inke.manager;

import rx.Observable;
import rx.Subscriber;

class SensiWordOnSubscribe implements Observable.OnSubscribe<Integer> {
    final SensiWordDownloadCallback callback;

    SensiWordOnSubscribe(SensiWordDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void call(Subscriber<? super Integer> subscriber) {
        subscriber.onNext(1);
    }
}
