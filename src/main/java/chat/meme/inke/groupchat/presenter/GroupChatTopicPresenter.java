/*
 * Presenter that runs group-chat network requests for a view and hands each result to an
 * IGroupChatTopicViewListener: changing the topic, loading chat-room info, fetching title and
 * topic lists as configs, and loading party-room background images. Each request builds a
 * subscriber, starts the call and keeps the returned Subscription in its own field, and onDestroy
 * unsubscribes all five. The config and chat-room callbacks return early once isDestroy reports
 * teardown, so the view is not touched after destruction. The autoQueue field carries state
 * between successive chat-room info responses. Background images are read from StringLruCache
 * before the network is tried.
 */
package chat.meme.inke.groupchat.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.lifecycle.Lifecycle;

import app.scheduler.Schedulers;
import cache.StringLruCache;
import api.InkeApi;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.bean.request.FetchConfigRequest;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.FetchConfigResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatTopicListener;
import chat.meme.inke.groupchat.protocol.ChangeTopicReq;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.groupchat.protocol.GroupChatReq;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.party.store.model.RoomBkImgResponse;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LocaleHelper;
import logging.Logger2;
import rx.android.schedulers.AndroidSchedulers;

import com.chika.live.R;

import rx.Subscription;

import toast.ToastUtils;

public class GroupChatTopicPresenter extends BaseLifecyclePresenter implements IGroupChatTopicListener.ITopicListener {

    private IGroupChatTopicListener.IGroupChatTopicViewListener viewListener;
    private Context context;
    /**
     * Last auto-queue flag seen by getChatRoomInfo. It starts false and changes only when the
     * context is an AudienceActivity, so in any other host it stays false.
     */
    private boolean autoQueue = false;

    public GroupChatTopicPresenter(Lifecycle lifecycleOwner, Context context, IGroupChatTopicListener.IGroupChatTopicViewListener viewListener) {
        super(lifecycleOwner);
        this.context = context;
        this.viewListener = viewListener;
    }

    @Override
    public void changeTopic(final int index) {
        // In every override super.onNext runs before the destroy check, so the base subscriber's
        // handling still happens after teardown; only the view call is skipped.
        SimpleSubscriber subscriber = new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(context) {
            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> objectReturn) {
                super.onNext(objectReturn);
                if (GroupChatTopicPresenter.this.isDestroy()) {
                    return;
                }
                CodeFpnnResponse data = objectReturn.getReturnObject(CodeFpnnResponse.class);
                // The requested index goes back with the response so the view can match the result
                // to the topic it asked for.
                viewListener.changeTopicResult(data, index);
            }

            // Failures get only SimpleSubscriber's own handling; the view receives no callback for
            // a failed request.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };
        ChangeTopicReq req = new ChangeTopicReq(index);
        // A second call overwrites this field, so onDestroy cancels only the most recent topic
        // change.
        topicChangeSubscription = InkeApi.getInstance().changeTopic2(req, subscriber);
    }

    @Override
    public void getChatRoomInfo() {
        SimpleSubscriber subscriber = new SimpleSubscriber<ObjectReturn<ChatRoomResp>>(context) {
            @Override
            public void onNext(ObjectReturn<ChatRoomResp> objectReturn) {
                super.onNext(objectReturn);
                if (GroupChatTopicPresenter.this.isDestroy()) {
                    return;
                }
                ChatRoomResp data = objectReturn.getReturnObject(ChatRoomResp.class);
                viewListener.bindChatRoomInfo(data);
                // The toast fires only when the flag switches to true. Starting from false,
                // responses of true, true, false, true show it on the first and fourth, because
                // autoQueue is updated whenever the new value differs.
                if (context instanceof AudienceActivity) {
                    boolean newAutoQueue = data.isAutoQueue();
                    if (newAutoQueue != autoQueue) {
                        autoQueue = newAutoQueue;
                        if (autoQueue) {
                            new ToastUtils(context, context.getString(R.string.chatroom_entrance_notice)).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };
        GroupChatReq req = new GroupChatReq();
        chatRoomInfoSubscription = InkeApi.getInstance().getChatRoomInfo2(req, subscriber);
    }

    @Override
    public void getChatTitle(FetchConfigRequest.ConfigKind kind) {
        SimpleSubscriber subscriber = new SimpleSubscriber<FetchConfigResponse>(context) {
            @Override
            public void onNext(FetchConfigResponse objectReturn) {
                super.onNext(objectReturn);
                if (GroupChatTopicPresenter.this.isDestroy()) {
                    return;
                }
                viewListener.bindTopicList(objectReturn);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };


        // The fourth argument is the signed-in user's country from PersonalInfoHandler, where
        // getChatTopic passes the caller's tag; both send 0L and the current locale tag. Work is
        // subscribed on the computation scheduler and observed on the Android main thread, so
        // bindTopicList runs on the UI thread.
        chatTitleSubscription = FpnnClient.getInstance().fetchConfigs(new FetchConfigRequest(kind, 0L, LocaleHelper.getLocaleTag(), PersonalInfoHandler.getUserInfo().country)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public void getChatTopic(String tag, FetchConfigRequest.ConfigKind kind) {
        SimpleSubscriber subscriber = new SimpleSubscriber<FetchConfigResponse>(context) {
            @Override
            public void onNext(FetchConfigResponse objectReturn) {
                super.onNext(objectReturn);
                if (GroupChatTopicPresenter.this.isDestroy()) {
                    return;
                }
                // Title and topic results share this one view callback, so the view receives both
                // kinds of list through bindTopicList.
                viewListener.bindTopicList(objectReturn);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };
        chatTopicSubscription = FpnnClient.getInstance().fetchConfigs(new FetchConfigRequest(kind, 0L, LocaleHelper.getLocaleTag(), tag)).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    @Override
    public void getPartyRoomBkImgs() {
        // A non-empty cached JSON string under "PartyRoomBk" is parsed and returned without a
        // request. If the string is null or empty, or parses to null, execution falls through to
        // the network call.
        if (!TextUtils.isEmpty(StringLruCache.getInstance().getCachedValue("PartyRoomBk"))) {
            RoomBkImgResponse response = JsonUtils.fromJsonString(StringLruCache.getInstance().getCachedValue("PartyRoomBk"), RoomBkImgResponse.class);
            if (response != null) {
                viewListener.bindPartyRoomBk(response);
                return;
            }
        }
        ResponseSubscriber subscriber = new ResponseSubscriber<RoomBkImgResponse>() {
            @Override
            public void onResponseSucceed(RoomBkImgResponse response) {
                super.onResponseSucceed(response);
                // Storing the response as JSON lets the next call be answered from the cache, as
                // long as the LRU cache still holds the entry.
                StringLruCache.getInstance().putValue("PartyRoomBk", JsonUtils.toJson(response));
                viewListener.bindPartyRoomBk(response);
            }

            @Override
            public void onResponseFailed(int code, String msg) {
                super.onResponseFailed(code, msg);
                Logger2.debug("getPartyRoomBkImgs: " + code + "  " + msg);
                // Failure is reported as null, so bindPartyRoomBk must accept a null response.
                viewListener.bindPartyRoomBk(null);
            }
        };
        partyRoomBkSubscription = ConfigClient.getInstance().getPartyRoomBkImgs().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    /**
     * Handles for started requests, each null until its method first runs and afterwards holding
     * the last subscription assigned.
     */
    Subscription chatRoomInfoSubscription;
    Subscription topicChangeSubscription;
    Subscription chatTopicSubscription;
    Subscription chatTitleSubscription;
    Subscription partyRoomBkSubscription;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null checks cover request kinds that were never started before destruction.
        if (chatRoomInfoSubscription != null) {
            chatRoomInfoSubscription.unsubscribe();
        }
        if (topicChangeSubscription != null) {
            topicChangeSubscription.unsubscribe();
        }
        if (chatTopicSubscription != null) {
            chatTopicSubscription.unsubscribe();
        }
        if (chatTitleSubscription != null) {
            chatTitleSubscription.unsubscribe();
        }
        if (partyRoomBkSubscription != null) {
            partyRoomBkSubscription.unsubscribe();
        }
    }
}
