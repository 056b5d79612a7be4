/*
 * Sends the heart invite requests (invite, invite list, accept, cancel and refuse) through
 * SecureConfigClient, each wrapped in an FpnnSecureRequest. Results go to the single OnCallBack
 * set by setOnCallBack. Each request runs on the computation scheduler and is observed on the main
 * thread. The callback field is read when a result arrives, so a callback set after a call still
 * receives its result. Action results share onCallBackInviteResult and are told apart by a string
 * tag; errors go only to SimpleSubscriber and never reach the callback.
 */
package chat.meme.inke.pk2.presenter;

import androidx.lifecycle.Lifecycle;

import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.network.SecureConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pk2.heart.model.WelnoRaReq;
import chat.meme.inke.pk2.heart.model.WelnoRaRsp;
import chat.meme.inke.pk2.heart.model.HeartStreamIdReq;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;
import app.scheduler.Schedulers;

public class WelnoRaPresenter extends BaseLifecyclePresenter implements OnWelnoRaListener {
    private Subscription inviteListSubscription;
    private Subscription inviteSubscription;
    private Subscription cancelSubscription;
    private Subscription acceptSubscription;
    private Subscription refuseSubscription;
    /**
     * While this is null, results are dropped. Nothing here checks isDestroy, so unsubscribing in
     * onDestroy is what stops late deliveries.
     */
    private OnWelnoRaListener.OnCallBack callBack;

    public WelnoRaPresenter(Lifecycle lifecycle) {
        super(lifecycle);
    }

    /**
     * Unsubscribes without checking isUnsubscribed; in RxJava, unsubscribing a finished
     * subscription again has no effect.
     */
    private void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void welnoRa(long streamId, long userA, long userB) {
        // A new invite replaces any invite still pending.
        unsubscribeQuietly(inviteSubscription);

        FpnnSecureRequest<WelnoRaReq> params =
                new FpnnSecureRequest<>(new WelnoRaReq(userA, userB, streamId));
        inviteSubscription =
                SecureConfigClient.getInstance()
                        .welnoRa(params)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
                                    @Override
                                    public void onNext(ObjectReturn<CodeFpnnResponse> codeFpnnResponseObjectReturn) {
                                        super.onNext(codeFpnnResponseObjectReturn);
                                        if (callBack != null) {
                                            CodeFpnnResponse response = codeFpnnResponseObjectReturn
                                                    .getReturnObject(CodeFpnnResponse.class);
                                            // The invite tag lets the listener tell this result
                                            // apart from accept, cancel and refuse.
                                            callBack.onCallBackInviteResult(response,
                                                    "invite");
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                    }
                                });
    }

    @Override
    public void welnoRaList(long streamId) {
        // A new list request drops the previous one, so an older list cannot arrive after a newer
        // request.
        unsubscribeQuietly(inviteListSubscription);

        FpnnSecureRequest<HeartStreamIdReq> params =
                new FpnnSecureRequest<>(new HeartStreamIdReq(streamId));
        inviteListSubscription =
                SecureConfigClient.getInstance()
                        .welnoRaList(params)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new SimpleSubscriber<ObjectReturn<WelnoRaRsp>>(null) {
                                    @Override
                                    public void onNext(ObjectReturn<WelnoRaRsp> objectReturn) {
                                        super.onNext(objectReturn);
                                        if (callBack != null) {
                                            WelnoRaRsp respRsp =
                                                    objectReturn.getReturnObject(WelnoRaRsp.class);
                                            // A missing body or list produces no callback at all,
                                            // unlike the action requests.
                                            if (respRsp != null && respRsp.list != null) {
                                                callBack.onCallBackInviteList(respRsp.list);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                    }
                                });
    }

    @Override
    public void heartAccept(long streamId, long userA, long userB) {
        // A new accept replaces any accept still pending.
        unsubscribeQuietly(acceptSubscription);

        // Argument order is (userB, userA, streamId), the reverse of welnoRa. The same order
        // is used for cancel and refuse.
        FpnnSecureRequest<WelnoRaReq> params =
                new FpnnSecureRequest<>(new WelnoRaReq(userB, userA, streamId));
        acceptSubscription =
                SecureConfigClient.getInstance()
                        .heartAcceptInvite(params)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
                                    @Override
                                    public void onNext(ObjectReturn<CodeFpnnResponse> codeFpnnResponseObjectReturn) {
                                        super.onNext(codeFpnnResponseObjectReturn);
                                        if (callBack != null) {
                                            CodeFpnnResponse response = codeFpnnResponseObjectReturn
                                                    .getReturnObject(CodeFpnnResponse.class);
                                            callBack.onCallBackInviteResult(response,
                                                    "accept");
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                    }
                                });
    }

    @Override
    public void heartCancel(long streamId, long userA, long userB) {
        // Uses the same reversed order as accept, and its result carries the cancel tag.
        FpnnSecureRequest<WelnoRaReq> params =
                new FpnnSecureRequest<>(new WelnoRaReq(userB, userA, streamId));
        cancelSubscription =
                SecureConfigClient.getInstance()
                        .heartCancelInvite(params)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
                                    @Override
                                    public void onNext(ObjectReturn<CodeFpnnResponse> codeFpnnResponseObjectReturn) {
                                        super.onNext(codeFpnnResponseObjectReturn);
                                        if (callBack != null) {
                                            CodeFpnnResponse response = codeFpnnResponseObjectReturn
                                                    .getReturnObject(CodeFpnnResponse.class);
                                            callBack.onCallBackInviteResult(response,
                                                    "cancel");
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                    }
                                });
    }

    @Override
    public void heartRefuse(long streamId, long userA, long userB) {
        // Refuse parses no body: its subscriber takes a plain Object, so the listener always
        // receives a null response with the refuse tag.
        FpnnSecureRequest<WelnoRaReq> params =
                new FpnnSecureRequest<>(new WelnoRaReq(userB, userA, streamId));
        refuseSubscription =
                SecureConfigClient.getInstance()
                        .heartRefuseInvite(params)
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new SimpleSubscriber<Object>(null) {
                                    @Override
                                    public void onNext(Object o) {
                                        super.onNext(o);
                                        if (callBack != null) {
                                            callBack.onCallBackInviteResult(null, "refuse");
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                    }
                                });
    }

    @Override
    public void setOnCallBack(OnCallBack onCallBack) {
        // Replaces any earlier callback; setting null silences all results, including those of
        // requests already sent.
        this.callBack = onCallBack;
    }

    @Override
    public void onDestroy() {
        // All five subscriptions are dropped before the base teardown.
        unsubscribeQuietly(inviteListSubscription);
        unsubscribeQuietly(inviteSubscription);
        unsubscribeQuietly(cancelSubscription);
        unsubscribeQuietly(acceptSubscription);
        unsubscribeQuietly(refuseSubscription);

        super.onDestroy();
    }
}
