/*
 * Sends three kinds of network requests and hands each result to one shared callback set through
 * setCallback. The requests are a control-info fetch, a version-status fetch, and sending a
 * barrage message as a prop. Each request lives in its own Subscription field, and the previous
 * one is ended before a new request replaces it. A result reaches the callback only while it is
 * non-null. onDestroy nulls it, so responses that arrive after teardown are dropped.
 */
package app.barrage;

import chat.meme.infrastructure.utils.RxUtils;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.request.GetVersionStatusRequest;
import chat.meme.inke.bean.request.SendPropRequest;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.bean.response.ErrorStatus;
import chat.meme.inke.bean.response.GetVersionStatusResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.live.public_message.BulletConstract;
import chat.meme.inke.manager.SensiWordManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.schema.WatchStreamAction;
import chat.meme.inke.utils.UserManager;

import api.InkeApi;

import app.model.StreamActionEvent;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

public class BarragePresenter implements BulletConstract.IPublicSentMessagePresenter {

    /**
     * Package-private handle for the current send request, replaced on each sentBarrageMessage
     * call and released in onDestroy.
     */
    Subscription sendSubscription;
    /**
     * Single receiver for all three result types. Each handler checks it for null, because
     * onDestroy clears it while requests may still be running.
     */
    BulletConstract.IBulletCallback callback;
    private Subscription controlSubscription;
    private Subscription versionSubscription;

    @Override
    public void cloudControl() {
        // Ends the previous control request first, so only the latest request can deliver a
        // response to the callback.
        if (controlSubscription != null && !controlSubscription.isUnsubscribed()) {
            controlSubscription.unsubscribe();
        }
        OldResponseSubscriber<ControlInfo> subscriber = new OldResponseSubscriber<ControlInfo>() {
            @Override
            public void onResponseSucceed(ControlInfo response) {
                super.onResponseSucceed(response);
                // A null body is dropped without notifying the callback.
                if (response == null) {
                    return;
                }
                if (callback != null) {
                    callback.callbackControl(response);
                }
            }
        };
        // Both subscribeOn and observeOn use the io scheduler, so callbackControl runs on a
        // background thread, and any view work it does must switch threads itself. The request
        // passes the key "PropInfo", the current stream id, the user id and 0.
        controlSubscription = ConfigClient.getInstance().getControlInfo("PropInfo", RtmRoomManager.getStreamId(), UserManager.getUid(), 0).subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.schedulers.Schedulers.io()).subscribe(subscriber);
    }

    @Override
    public void getVersionStatus(BaseActivity activity) {
        // Hands the previous version request to RxUtils.unsubscribeAll before the field is
        // overwritten, matching the send path.
        RxUtils.unsubscribeAll(versionSubscription);
        GetVersionStatusRequest request = new GetVersionStatusRequest();
        // This subscriber receives the activity, while the send path passes null.
        versionSubscription = InkeApi.getInstance().getVersionStatus2(request, new SimpleSubscriber<ObjectReturn<GetVersionStatusResponse>>(activity) {
            @Override
            public void onNext(ObjectReturn<GetVersionStatusResponse> integerBaseResponse) {
                super.onNext(integerBaseResponse);
                // Unwraps the typed payload. If it cannot be read as GetVersionStatusResponse,
                // nothing is reported.
                GetVersionStatusResponse response = integerBaseResponse.getReturnObject(GetVersionStatusResponse.class);
                if (response == null) {
                    return;
                }
                if (callback != null) {
                    callback.callbackVersionStatus(response);
                }
            }

            // Adds nothing beyond the base error handling.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Releases the version and send requests and drops the callback, so late results go
        // nowhere.
        RxUtils.unsubscribeAll(versionSubscription, sendSubscription);
        callback = null;
    }

    @Override
    public void sentBarrageMessage(final String barrageMsgContent, int propId, String streamId) {
        String msg = SensiWordManager.getInstance().filterSensiWord(barrageMsgContent);
        SendPropRequest request = new SendPropRequest(propId, msg, streamId);
        RxUtils.unsubscribeAll(sendSubscription);
        sendSubscription = InkeApi.getInstance().sendProp2(request, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> codeBaseResponse) {
                super.onNext(codeBaseResponse);
                // Unlike the other two paths, a null payload is still passed to callbackSendPop.
                CodeFpnnResponse response = codeBaseResponse.getReturnObject(CodeFpnnResponse.class);
                if (callback != null) {
                    callback.callbackSendPop(response, barrageMsgContent);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ErrorStatus errorStatus;
                // errorStatus is read from the subscriber after super.onError has run. Only code
                // 100024 triggers the EventBus post, a StreamActionEvent with ACTION_WATCH and
                // 100014 for both numeric arguments. Any other error posts nothing.
                if ((errorStatus = this.errorStatus) != null && errorStatus.code == 100024) {
                    EventBus.getDefault().post(new StreamActionEvent(WatchStreamAction.ACTION_WATCH, 100014, 100014));
                }
            }
        });
    }

    /**
     * Must be called before the requests if their results are wanted; a null callback silently
     * discards them.
     */
    @Override
    public void setCallback(BulletConstract.IBulletCallback callback) {
        this.callback = callback;
    }
}
