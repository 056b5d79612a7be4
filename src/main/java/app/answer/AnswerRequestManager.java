/*
 * Wraps calls on the shared ConfigClient instance for the answer feature so that each one runs on
 * the RxJava io scheduler and delivers to the given Subscriber on the Android main thread. All
 * request methods share one subscription field. Each one first cancels whatever that field holds,
 * then stores the new one, so at most one request from a given manager is live at a time.
 * unsubscribe() cancels the current request without starting another.
 */
package app.answer;

import chat.meme.inke.answer.model.entity.PutQuesEntity;
import chat.meme.inke.network.ConfigClient;

import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;
import rx.Subscriber;

public class AnswerRequestManager {
    /**
     * Holds the latest request. It is null until the first call and is not reset after cancelling,
     * so both cancel methods check isUnsubscribed as well as null.
     */
    private Subscription subscription = null;

    public void requestUpdateAqSubscribe(String contentId, Subscriber rxEmitter) {
        // Cancelling before subscribing means a subscriber whose request was replaced does not
        // receive a late result.
        unSubscribe(this.subscription);
        this.subscription = ConfigClient.getInstance().updateAqSubscribe(contentId).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(rxEmitter);
    }

    public void requestCommitWriteCode(String code, Subscriber rxEmitter) {
        unSubscribe(this.subscription);
        this.subscription = ConfigClient.getInstance().commitWriteCode(code).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(rxEmitter);
    }

    public void requestAqContents(Subscriber rxEmitter) {
        unSubscribe(this.subscription);
        this.subscription = ConfigClient.getInstance().getAqContents().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(rxEmitter);
    }

    public void requestAnswerState(Subscriber rxEmitter) {
        unSubscribe(this.subscription);
        this.subscription = ConfigClient.getInstance().getAnswerState().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(rxEmitter);
    }

    public void requestAnswerQues(String contentId, Subscriber rxEmitter) {
        unSubscribe(this.subscription);
        this.subscription = ConfigClient.getInstance().getAnswerQues(contentId).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(rxEmitter);
    }

    public void requestPutGetQues(PutQuesEntity putQuesEntity, Subscriber rxEmitter) {
        unSubscribe(this.subscription);
        this.subscription = ConfigClient.getInstance().putGetQues(putQuesEntity).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(rxEmitter);
    }

    public void requestAnswerRankList(Subscriber rxEmitter) {
        unSubscribe(this.subscription);
        // Passes the fixed arguments 0 and 99 to the client.
        this.subscription = ConfigClient.getInstance().getAnswerRankList(0, 99).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(rxEmitter);
    }

    public void requestReviveInfo(Subscriber rxEmitter) {
        unSubscribe(this.subscription);
        this.subscription = ConfigClient.getInstance().getReviveInfo().subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(rxEmitter);
    }

    public void requestUseRevive(String contentId, String questionId, Subscriber rxEmitter) {
        unSubscribe(this.subscription);
        this.subscription = ConfigClient.getInstance().useRevive(contentId, questionId).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(rxEmitter);
    }

    public void requestAwardRevive(String str, Subscriber rxEmitter) {
        unSubscribe(this.subscription);
        this.subscription = ConfigClient.getInstance().awardRevive(str).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(rxEmitter);
    }

    /**
     * Cancels the given subscription, skipping null and ones already cancelled. The request
     * methods pass the field here before overwriting it.
     */
    public void unSubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Runs the same check as unSubscribe, but always on the field.
     */
    public void unsubscribe() {
        if (this.subscription != null && !this.subscription.isUnsubscribed()) {
            this.subscription.unsubscribe();
        }
    }
}
