/*
 * Wraps the ConfigClient family-group requests. Each public method hands its Observable and the
 * caller's subscriber to run(), which schedules the request and records the resulting Subscription
 * in one shared CompositeSubscription. cancelSubscription() stops every request recorded so far in
 * one step, so pending answers no longer reach their subscribers.
 */
package group.invite;

import chat.meme.inke.bean.BizCode;
import chat.meme.inke.im.group.model.CheckFamily;
import chat.meme.inke.im.group.model.FamilyUsers;
import chat.meme.inke.im.group.model.LeaveGroupReq;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.responsep.JavaBaseResponse;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Family group invitations and membership requests: each call runs on an io thread, answers on
 * the main thread, and can be stopped with cancelSubscription().
 */
public class GroupInviteManager {
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    private <T> void run(Observable<T> request, Subscriber<? super T> subscriber) {
        // subscribeOn moves the network work onto the io scheduler. observeOn delivers onNext,
        // onError and onCompleted on the main thread, so subscribers may touch views.
        Subscription subscription = request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
        // Recorded so that cancelSubscription can unsubscribe it later.
        subscriptions.add(subscription);
    }

    public void acceptInvite3Check(String tid, String masterUid, String uid, ResponseSubscriber<CheckFamily> subscriber) {
        run(ConfigClient.getInstance().checkFamily(tid, masterUid, uid), subscriber);
    }

    public void acceptInvite3(String tid, int type, String rid, ResponseSubscriber<JavaBaseResponse> subscriber) {
        run(ConfigClient.getInstance().acceptInvite(tid, type, rid), subscriber);
    }

    public void fetchFamilyUsers(String tid, int type, ResponseSubscriber<FamilyUsers> subscriber) {
        run(ConfigClient.getInstance().familyUsers(tid, type), subscriber);
    }

    public void fetchInviteAskList(String tid, int type, ResponseSubscriber<FamilyUsers> subscriber) {
        run(ConfigClient.getInstance().getInviteAskList(tid, type), subscriber);
    }

    public void leaveGroup(String teamId, String attach, ResponseSubscriber<BizCode> subscriber) {
        // The team id and attach are wrapped together in a LeaveGroupReq rather than passed
        // separately.
        run(ConfigClient.getInstance().groupLeave(new LeaveGroupReq(teamId, attach)), subscriber);
    }

    public void cancelSubscription() {
        // clear() unsubscribes every recorded request but, unlike unsubscribe(), leaves the
        // composite usable. Calls made afterwards therefore still run and are recorded.
        subscriptions.clear();
    }
}
