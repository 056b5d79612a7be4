/*
 * Runs the paid-chat network calls and hands each result to the caller's ViewCallBack on the
 * Android main thread. Every ConfigClient request is subscribed on the computation scheduler and
 * observed on the main thread. Its Subscription is kept in a field so onDestroy can unsubscribe
 * it. Success and failure handlers first call the ResponseSubscriber superclass, then return early
 * when isDestroy() is true, then invoke the callback if one was given. likeCommunity takes a
 * separate path through InkeApi and a SimpleSubscriber, and also broadcasts the like on EventBus.
 */
package chat.meme.inke.im.paid.presenter;

import androidx.lifecycle.Lifecycle;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.im.paid.model.ModifyPayChatConfigReq;
import chat.meme.inke.im.paid.model.PayChatCheckReq;
import chat.meme.inke.im.paid.model.PayChatCheckResp;
import chat.meme.inke.im.paid.model.PayChatConfigResp;
import chat.meme.inke.im.paid.model.PayChatReadReq;
import chat.meme.inke.moments.model.SetLikeParams;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.ResponseSubscriber;

import com.chika.live.R;

import api.InkeApi;

import app.scheduler.Schedulers;

import logging.Logger2;

import org.greenrobot.eventbus.EventBus;

import events.MomentLikedEvent;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import toast.ToastUtils;

public class PayChatPresenter extends BaseLifecyclePresenter implements IPayChatPresenter {

    /**
     * One field per request kind; each holds the latest subscription for that kind, and a later
     * call of the same method replaces the reference.
     */
    Subscription configSubscription;
    Subscription readSubscription;
    Subscription otherConfigSubscription;
    Subscription modifySubscription;
    Subscription checkSubscription;


    public PayChatPresenter(Lifecycle lifecycle) {
        super(lifecycle);
    }

    @Override
    public void getOtherPayChatConfig(final long userId, final ViewCallBack callBack) {
        // Fetches the pay-chat config of another user by id; the response type is the same
        // PayChatConfigResp as for the user's own config, so both arrive through callBackConfig.
        otherConfigSubscription = ConfigClient.getInstance().getOtherConfig(userId)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<PayChatConfigResp>() {
                    @Override
                    public void onResponseSucceed(PayChatConfigResp result) {
                        super.onResponseSucceed(result);
                        // Once isDestroy() is true the result is dropped, so a view torn down
                        // while the request was in flight never receives callBackConfig or
                        // callBackError.
                        if (isDestroy()) {
                            return;
                        }
                        // A null callback is allowed: the request still runs and the superclass
                        // still sees the result, but nothing is reported.
                        if (callBack != null) {
                            callBack.callBackConfig(result);
                        }
                    }

                    @Override
                    public void onResponseFailed(int code, String message) {
                        super.onResponseFailed(code, message);
                        if (isDestroy()) {
                            return;
                        }
                        if (callBack != null) {
                            callBack.callBackError(code);
                        }
                    }
                });
    }

    @Override
    public void getPayChatConfig(final ViewCallBack callBack) {
        // Same flow as getOtherPayChatConfig, but for the config ConfigClient returns without a
        // user id.
        configSubscription = ConfigClient.getInstance().getPayChatConfig()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<PayChatConfigResp>() {
                    @Override
                    public void onResponseSucceed(PayChatConfigResp result) {
                        super.onResponseSucceed(result);
                        if (isDestroy()) {
                            return;
                        }
                        if (callBack != null) {
                            callBack.callBackConfig(result);
                        }
                    }

                    @Override
                    public void onResponseFailed(int code, String message) {
                        super.onResponseFailed(code, message);
                        if (isDestroy()) {
                            return;
                        }
                        if (callBack != null) {
                            callBack.callBackError(code);
                        }
                    }
                });
    }


    @Override
    public void likeCommunity(long momentId, long uid, final ViewCallBack callBack) {
        // The like goes through InkeApi rather than ConfigClient, with no stored subscription and
        // no isDestroy() check, so onDestroy does not cancel it; SetLikeParams is built from
        // momentId alone.
        InkeApi.getInstance().like2(new SetLikeParams(momentId),
                new SimpleSubscriber<Object>(StreamingApplication.getInstance()) {

                    @Override
                    public void onError(Throwable e) {
                        // Any error is logged and shown as the moment_donot_exist toast, whatever
                        // its cause, and callBack is not told.
                        super.onError(e);
                        Logger2.error(e);
                        new ToastUtils(StreamingApplication.getInstance(),
                                StreamingApplication.getInstance().getString(R.string.moment_donot_exist)).show();
                    }

                    @Override
                    public void onNext(Object o) {
                        super.onNext(o);
                        if (callBack != null) {
                            callBack.callBackLike();
                        }
                        // Posting MomentLikedEvent lets any EventBus subscriber learn of the like
                        // for momentId; it is posted even when callBack is null.
                        EventBus.getDefault().post(new MomentLikedEvent(momentId));
                    }
                });
    }

    @Override
    public void modifyPayChatConfig(final boolean isEnable, int vipFreeCount, int ordinaryFreeCount, final ViewCallBack callBack) {
        // The three settings are packed into one request; the PayChatConfigResp that comes back
        // goes through callBackConfig, the same method a plain fetch uses, so the view handles
        // both alike.
        ModifyPayChatConfigReq configReq = new ModifyPayChatConfigReq(isEnable, vipFreeCount, ordinaryFreeCount);
        modifySubscription = ConfigClient.getInstance().modifyPayChatConfig(configReq)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<PayChatConfigResp>() {
                    @Override
                    public void onResponseSucceed(PayChatConfigResp result) {
                        super.onResponseSucceed(result);
                        if (isDestroy()) {
                            return;
                        }
                        if (callBack != null) {
                            callBack.callBackConfig(result);
                        }
                    }

                    @Override
                    public void onResponseFailed(int code, String message) {
                        super.onResponseFailed(code, message);
                        if (isDestroy()) {
                            return;
                        }
                        if (callBack != null) {
                            callBack.callBackError(code);
                        }
                    }
                });
    }


    @Override
    public void onDestroy() {
        // The superclass runs first, then each stored subscription is unsubscribed; fields still
        // null because their method was never called are skipped.
        super.onDestroy();
        if (configSubscription != null) {
            configSubscription.unsubscribe();
        }
        if (otherConfigSubscription != null) {
            otherConfigSubscription.unsubscribe();
        }
        if (readSubscription != null) {
            readSubscription.unsubscribe();
        }
        if (modifySubscription != null) {
            modifySubscription.unsubscribe();
        }
        if (checkSubscription != null) {
            checkSubscription.unsubscribe();
        }
    }

    @Override
    public void readPayChat(long sendUid, long receiveUid, String sessionLocalId, final ViewCallBack callBack) {
        PayChatReadReq readReq = new PayChatReadReq(sendUid, receiveUid, sessionLocalId);
        // Sends a PayChatReadReq built from the two user ids and the local session id; only
        // failures reach the callback, as success does nothing beyond the superclass handler.
        readSubscription = ConfigClient.getInstance().payChatRead(readReq)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new ResponseSubscriber<CodeFpnnResponse>() {
                    @Override
                    public void onResponseFailed(int code, String message) {
                        super.onResponseFailed(code, message);
                        if (isDestroy()) {
                            return;
                        }
                        if (callBack != null) {
                            callBack.callBackError(code);
                        }
                    }

                    @Override
                    public void onResponseSucceed(CodeFpnnResponse result) {
                        super.onResponseSucceed(result);
                    }
                });
    }

    @Override
    public void checkPayChat(final PayChatCheckReq payChatCheckReq, final ViewCallBack callBack) {
        // Sends the prepared request and reports the PayChatCheckResp through callBackCheck, which
        // no other method here calls.
        checkSubscription = ConfigClient.getInstance().sendPayChatCheck(payChatCheckReq)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())

                .subscribe(new ResponseSubscriber<PayChatCheckResp>() {
                    @Override
                    public void onResponseSucceed(PayChatCheckResp result) {
                        super.onResponseSucceed(result);
                        if (isDestroy()) {
                            return;
                        }
                        if (callBack != null) {
                            callBack.callBackCheck(result);
                        }
                    }

                    @Override
                    public void onResponseFailed(int code, String message) {
                        super.onResponseFailed(code, message);
                        if (isDestroy()) {
                            return;
                        }
                        if (callBack != null) {
                            callBack.callBackError(code);
                        }
                    }
                });
    }

    @Override
    public void checkPayChat(int type, long targetUid, String msg, ViewCallBack callBack, int... extra) {
        PayChatCheckReq payChatCheckReq = null;
        // Exactly two extra values are used, as extra[0] and extra[1]; any other count falls back
        // to the three-field request and drops them. Example: extra {5, 7} builds
        // PayChatCheckReq(type, targetUid, msg, 5, 7), while a single extra 5 is ignored.
        if (extra.length == 2) {
            payChatCheckReq = new PayChatCheckReq(type, targetUid, msg, extra[0], extra[1]);
        } else {
            payChatCheckReq = new PayChatCheckReq(type, targetUid, msg);
        }
        // Delegates to the request overload, so both forms share one subscription and callback
        // path.
        checkPayChat(payChatCheckReq, callBack);
    }


}
