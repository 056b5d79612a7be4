package app.answer;

import chat.meme.inke.answer.model.entity.PutQuesEntity;
import chat.meme.inke.network.ConfigClient;

import app.scheduler.MainSchedulers;
import rx.Subscription;
import rx.d_2;

/**
 * One shared subscription serves every request type, so at most one call is live per manager.
 */
public class AnswerRequestManager {
    /**
     * Holds only the most recent request; the previous one is cancelled before this is replaced.
     */
    private Subscription subscription = null;

    public void requestUpdateAqSubscribe(String str, d_2 rxEmitter) {
        // Cancelling first means any new request drops a pending one of any kind, and that emitter
        // receives nothing further.
        unSubscribe(this.subscription);
        this.subscription = ConfigClient.getInstance().updateAqSubscribe(str).C(bt.a_2.d()).s(MainSchedulers.mainThread()).y(rxEmitter);
    }

    public void requestCommitWriteCode(String str, d_2 rxEmitter) {
        unSubscribe(this.subscription);
        this.subscription = ConfigClient.getInstance().commitWriteCode(str).C(bt.a_2.d()).s(MainSchedulers.mainThread()).y(rxEmitter);
    }

    public void requestAqContents(d_2 rxEmitter) {
        unSubscribe(this.subscription);
        this.subscription = ConfigClient.getInstance().getAqContents().C(bt.a_2.d()).s(MainSchedulers.mainThread()).y(rxEmitter);
    }

    public void requestAnswerState(d_2 rxEmitter) {
        unSubscribe(this.subscription);
        this.subscription = ConfigClient.getInstance().getAnswerState().C(bt.a_2.d()).s(MainSchedulers.mainThread()).y(rxEmitter);
    }

    public void requestAnswerQues(String str, d_2 rxEmitter) {
        unSubscribe(this.subscription);
        this.subscription = ConfigClient.getInstance().getAnswerQues(str).C(bt.a_2.d()).s(MainSchedulers.mainThread()).y(rxEmitter);
    }

    public void requestPutGetQues(PutQuesEntity putQuesEntity, d_2 rxEmitter) {
        unSubscribe(this.subscription);
        this.subscription = ConfigClient.getInstance().putGetQues(putQuesEntity).C(bt.a_2.d()).s(MainSchedulers.mainThread()).y(rxEmitter);
    }

    public void requestAnswerRankList(d_2 rxEmitter) {
        unSubscribe(this.subscription);
        this.subscription = ConfigClient.getInstance().getAnswerRankList(0, 99).C(bt.a_2.d()).s(MainSchedulers.mainThread()).y(rxEmitter);
    }

    public void requestReviveInfo(d_2 rxEmitter) {
        unSubscribe(this.subscription);
        this.subscription = ConfigClient.getInstance().getReviveInfo().C(bt.a_2.d()).s(MainSchedulers.mainThread()).y(rxEmitter);
    }

    public void requestUseRevive(String str, String str2, d_2 rxEmitter) {
        unSubscribe(this.subscription);
        this.subscription = ConfigClient.getInstance().useRevive(str, str2).C(bt.a_2.d()).s(MainSchedulers.mainThread()).y(rxEmitter);
    }

    public void requestAwardRevive(String str, d_2 rxEmitter) {
        unSubscribe(this.subscription);
        this.subscription = ConfigClient.getInstance().awardRevive(str).C(bt.a_2.d()).s(MainSchedulers.mainThread()).y(rxEmitter);
    }

    /**
     * Skips null and already-cancelled subscriptions, so repeated calls do nothing.
     */
    public void unSubscribe(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Cancels the current request but keeps the field, so later calls do nothing until a new
     * request starts.
     */
    public void unsubscribe() {
        if (this.subscription != null && !this.subscription.isUnsubscribed()) {
            this.subscription.unsubscribe();
        }
    }
}
