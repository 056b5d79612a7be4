/*
 * Sends the party-room network requests (background change, chat-room info, multi-chat permission
 * check, mute) and relays each result to the caller's OnViewCallBack. Every request stores its
 * RxJava Subscription in a field, and onDestroy unsubscribes all of them so no stream outlives the
 * presenter's lifecycle. Some success handlers first check isDestroy() and drop the result when
 * the presenter is already destroyed. The constructor's Lifecycle goes to BaseLifecyclePresenter.
 */
package chat.meme.inke.party.cast;

import androidx.lifecycle.Lifecycle;

import api.InkeApi;

import app.scheduler.Schedulers;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ErrorStatus;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.groupchat.protocol.CanGroupChatResp;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.groupchat.protocol.GroupChatReq;
import chat.meme.inke.groupchat.protocol.MuteChatReq;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.party.live.model.PartyRoomBkUpdateParams;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

public class CastPartyPresenter extends BaseLifecyclePresenter implements IPartyPresenter {
    /**
     * Each field keeps only the latest Subscription for its request type, so a second call
     * overwrites the first. Only chatRoomSubscription cancels the earlier request before it is
     * replaced.
     */
    private Subscription muteSubscription;
    private Subscription multiChatSubscription;
    private Subscription chatRoomSubscription;
    private Subscription bgSubscription;
    private Subscription pendingSubscription;

    @Override
    public void doChangeLiveRoomBg(String bgUrl, boolean needAudit,
                                   long streamId, final OnViewCallBack callBack) {
        PartyRoomBkUpdateParams bkUpdateParams = new PartyRoomBkUpdateParams();
        bkUpdateParams.bkImageUrl = bgUrl;
        bkUpdateParams.streamId = streamId;
        bkUpdateParams.needAudit = needAudit;
        // Only onNext is overridden here, so the caller hears about a successful response only,
        // through doCallBackCode with the server's return code.
        Subscription subscription = InkeApi.getInstance().setRoomBkImage2(bkUpdateParams, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> response) {
                super.onNext(response);
                // After destruction the response is discarded, so the callback never reaches a
                // view that is being torn down.
                if (CastPartyPresenter.this.isDestroy()) {
                    return;
                }
                if (callBack != null) {
                    CodeFpnnResponse obj = response.getReturnObject(CodeFpnnResponse.class);
                    callBack.doCallBackCode(obj.getRetCode());
                }
            }
        });
        bgSubscription = subscription;

    }

    @Override
    public void doGetChatRoomInfo(final boolean isAnchor, boolean isParty,
                                  final OnViewCallBack callBack) {
        SimpleSubscriber<ObjectReturn<ChatRoomResp>> subscriber = new SimpleSubscriber<ObjectReturn<ChatRoomResp>>(null) {
            @Override
            public void onNext(ObjectReturn<ChatRoomResp> response) {
                super.onNext(response);

                if (CastPartyPresenter.this.isDestroy()) {
                    return;
                }
                ChatRoomResp obj = response.getReturnObject(ChatRoomResp.class);
                if (callBack != null) {
                    callBack.doCallBackChatRoomInfo(isAnchor, obj);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (callBack != null) {
                    callBack.doCallBackFailed();
                }
            }

            @Override
            public void receiveErrorStatus(ErrorStatus errorStatus) {
                super.receiveErrorStatus(errorStatus);
                if (callBack != null) {
                    callBack.doCallBackErrorStatus(errorStatus);
                }
            }
        };
        GroupChatReq request = new GroupChatReq();
        // Cancelling the in-flight request first means only the latest call can deliver. For
        // example, two quick calls with isParty true and then false produce a single callback,
        // from the chat-room endpoint.
        if (chatRoomSubscription != null && !chatRoomSubscription.isUnsubscribed()) {
            chatRoomSubscription.unsubscribe();
        }
        // Both branches send the same empty GroupChatReq and share one subscriber, so callers see
        // identical callbacks whichever endpoint answers.
        if (isParty) {
            chatRoomSubscription = InkeApi.getInstance().getPartyVideoRoomInfo2(request, subscriber);
        } else {
            chatRoomSubscription = InkeApi.getInstance().getChatRoomInfo2(request, subscriber);
        }
    }

    @Override
    public void doRequestIsCanMutiChat(final OnViewCallBack callBack) {

        SecureParams param = new SecureParams();
        SimpleSubscriber<ObjectReturn<CanGroupChatResp>> subscriber = new SimpleSubscriber<ObjectReturn<CanGroupChatResp>>(null) {
            @Override
            public void onNext(ObjectReturn<CanGroupChatResp> response) {
                super.onNext(response);
                CanGroupChatResp result = response.getReturnObject(CanGroupChatResp.class);

                if (callBack != null) {
                    callBack.doCallBackIsCanMuti(result);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (callBack != null) {
                    callBack.doCallBackIsCanError();
                }
            }
        };
        // The request is subscribed on the computation scheduler and observed on the Android main
        // thread, so the callbacks may touch views directly.
        multiChatSubscription = FpnnClient.getInstance().canMultiChat(new FpnnSecureRequest<>(param))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    @Override
    public void mute(int type, int uid, final OnViewCallBack callBack) {
        SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscription = new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> response) {
                super.onNext(response);
                if (CastPartyPresenter.this.isDestroy()) {
                    return;
                }
                CodeFpnnResponse obj = response.getReturnObject(CodeFpnnResponse.class);
                if (callBack != null) {
                    // On success the server's code is passed through. The error path below reports
                    // -1L instead, so callers must treat -1 as a failure value.
                    callBack.onBarleyResult(obj.code);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (CastPartyPresenter.this.isDestroy()) {
                    return;
                }
                if (callBack != null) {
                    callBack.onBarleyResult(-1L);
                }
            }
        };
        MuteChatReq param = new MuteChatReq(type, uid);
        muteSubscription = InkeApi.getInstance().muteChat2(param, subscription);
    }

    @Override
    public void onDestroy() {
        // Every stored subscription is released here. Unsubscribing a Subscription that has
        // already finished has no effect in RxJava, so each non-null field can be unsubscribed
        // without further checks.
        super.onDestroy();
        if (multiChatSubscription != null) {
            multiChatSubscription.unsubscribe();
        }

        if (chatRoomSubscription != null) {
            chatRoomSubscription.unsubscribe();
        }

        if (muteSubscription != null) {
            muteSubscription.unsubscribe();
        }

        if (bgSubscription != null) {
            bgSubscription.unsubscribe();
        }

        if (pendingSubscription != null) {
            pendingSubscription.unsubscribe();
        }

    }

    public CastPartyPresenter(Lifecycle lifecycle) {
        super(lifecycle);
    }

}
