/*
 * Sends the seat-chat requests for joining, leaving and managing the mic through InkeApi. An
 * isParty flag picks the party-video endpoint or the plain one, and each parsed CodeFpnnResponse
 * goes back to the view listener. A join with chat type 32 first fetches a VideoChat control entry
 * and joins only when its payload allows it. Most requests keep their Subscription in a field for
 * their kind; the next call of that kind overwrites it, and onDestroy unsubscribes it. Join and
 * cancel results with code 0 or 2 also move the PipManager state.
 */
package chat.meme.inke.groupchat.presenter;

import android.content.Context;

import androidx.lifecycle.Lifecycle;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.parameter.AutoQueueReq;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.foundation.BaseLifecyclePresenter;
import chat.meme.inke.groupchat.presenter.listener.BaseGroupChatViewListener;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatListener;
import chat.meme.inke.groupchat.protocol.GroupChatReq;
import chat.meme.inke.groupchat.protocol.JoinApplyListResp;
import chat.meme.inke.groupchat.protocol.MuteSelfReq;
import chat.meme.inke.groupchat.protocol.RefuseChatReq;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.partyVideo.request.PartyVideoChatReq;
import chat.meme.inke.partyVideo.request.PartyVideoMuteChatReq;
import chat.meme.inke.pip.PipManager;

import com.chika.live.R;

import api.InkeApi;

import logging.KibanaFactory;

import java.lang.ref.WeakReference;
import java.util.Map;

import rx.Subscription;

import toast.ToastUtils;

import logging.Logger2;

public class GroupChatJoinPresenter extends BaseLifecyclePresenter implements IGroupChatListener.GroupChatPresenter {

    /**
     * Held weakly so the presenter does not keep a Context alive. joinChat, joinChatByParty,
     * cancel, apply-list and refuse skip their request once it is gone, while mute, quit, video
     * switch and auto queue pass a null context to their subscriber.
     */
    private WeakReference<Context>  contextRef;
    /**
     * Every result is cast to GroupChatJoinViewPresenter, so the listener passed in must implement
     * it.
     */
    private BaseGroupChatViewListener viewListener;

    /**
     * Each field keeps only the latest request of its kind. A new call overwrites it without
     * cancelling the previous one, and onDestroy unsubscribes whatever is left.
     */
    private Subscription joinSubscription;
    private Subscription muteSubscription;
    private Subscription quitSubscription;
    private Subscription refuseJoinSubscription;
    private Subscription joinListSubscription;
    private Subscription cancelJoinSubscription;
    private Subscription switchVideoSubscription;
    private Subscription controlSubscription;

    public GroupChatJoinPresenter(Context context, BaseGroupChatViewListener listener,Lifecycle lc) {
        super(lc);

        contextRef = new WeakReference<>(context);
        viewListener = listener;
    }

    /**
     * Fields stay null until their first request is sent, so the null check lets onDestroy pass
     * any of them.
     */
    private void unsubscribe(Subscription subscription) {
        if (subscription != null) {
            subscription.unsubscribe();
        }
    }

    /**
     * Asks the config service for the VideoChat control entry of this user and room, passing the
     * same 32 that joinChat tests. The work runs on the io scheduler, and the result is observed
     * on the main thread because it shows toasts and may start the join.
     */
    private void checkVideoChatControl(long roomId, long uid) {
        controlSubscription = ConfigClient.getInstance().getControlInfo("VideoChat", uid, roomId, 32)
                .subscribeOn(rx.schedulers.Schedulers.io())
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new OldResponseSubscriber<ControlInfo>() {
                    @Override
                    public void onResponseSucceed(ControlInfo controlInfo) {
                        super.onResponseSucceed(controlInfo);

                        // A null body ends the check silently, with no join and no toast.
                        if (controlInfo == null) {
                            return;
                        }

                        // getData, getCode and the casts of payload values can all throw; for
                        // example, a missing canJoin unboxes null. Any such failure is logged and
                        // shown as the network error toast instead of escaping the callback.
                        try {
                            ControlInfo.ControlDataList controlDataList = controlInfo.getData();
                            if (controlDataList.list == null
                                    || controlDataList.list.isEmpty()) {
                                return;
                            }

                            // Only the first entry whose code is VideoChat is read. The loop
                            // breaks after it even when its payload is empty, and with no matching
                            // entry nothing happens.
                            for (ControlInfo.ControlData controlData : controlDataList.list) {
                                if (controlData.getCode().equals("VideoChat")) {
                                    Map<String, Object> payload = controlData.getPayload();
                                    if (payload != null && payload.size() > 0) {
                                        boolean canJoin = (boolean) payload.get("canJoin");
                                        // When canJoin is true, a plain join is sent with invite
                                        // type 0 and the camera off; when it is false, the
                                        // server-supplied joinLang text is shown instead.
                                        if (canJoin) {
                                            sendJoinChat(0, false, false);
                                        } else {
                                            String joinLang = (String) payload.get("joinLang");
                                            ToastUtils.makeText(StreamingApplication.getLocalizedContext(), joinLang).show();
                                        }
                                    }
                                    break;
                                }
                            }

                        } catch (Throwable throwable) {
                            Logger2.error(throwable);
                            ToastUtils.makeText(StreamingApplication.getLocalizedContext(), R.string.network_connection_failed).show();
                        }
                    }

                    @Override
                    public void onResponseFailed(int resultCode, String errorMsg) {
                        super.onResponseFailed(resultCode, errorMsg);

                        // Every failed response shows the same generic network toast.
                        ToastUtils.makeText(StreamingApplication.getLocalizedContext(), R.string.network_connection_failed).show();
                    }
                });
    }

    /**
     * Shared by joinChat, joinChatByParty and joinPartyVideoChat. The party branch sends a
     * PartyVideoChatReq with the invite type and a video-mute flag. The plain branch sends a
     * GroupChatReq with the invite type only, so enableCamera has no effect there. The subscriber
     * tag names the endpoint used.
     */
    private void sendJoinChat(int inviteType, boolean enableCamera, boolean isParty) {
        SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber = new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(contextRef.get(), isParty ? "joinPartyVideoChat" : "joinChat") {
            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> returnObjectReturn) {
                super.onNext(returnObjectReturn);
                // The parsed response may be null. Logging runs only for a non-null one, but the
                // view and reportJoinResult still receive it.
                CodeFpnnResponse response = returnObjectReturn.getReturnObject(CodeFpnnResponse.class);
                if (response != null) {
                    // Records success only when code is 0, and puts the code in the message.
                    KibanaFactory.createKibana("groupChat")
                            .rootSubFlow("joinGroupChat")
                            .rootFlowResult(response.code == 0 ? "success" : "failed")
                            .rootFlowMsg("response.code = %s", response.code)
                            .send();
                }
                if (viewListener != null) {
                    ((IGroupChatListener.GroupChatJoinViewPresenter) viewListener).joinResult(response);
                }
                // State 3 is applied to PipManager only for codes 0 or 2.
                reportJoinResult(response, 3);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };
        if (isParty) {
            PartyVideoChatReq req = new PartyVideoChatReq();
            req.masterInvite = inviteType;
            // Inverts the flag: enableCamera true sends videoMute 0, and false sends 1.
            req.videoMute = enableCamera ? 0 : 1;
            joinSubscription = InkeApi.getInstance().joinPartyVideoChat2(req, subscriber);
        } else {
            GroupChatReq req = new GroupChatReq();
            req.masterInvite = inviteType;
            joinSubscription = InkeApi.getInstance().joinChat2(req, subscriber);
        }
    }

    /**
     * Moves PipManager to the given state only when the response exists and its code is 0 or 2.
     * Join passes 3 and cancel passes 2; any other code, or a null response, leaves the state as
     * it was.
     */
    private void reportJoinResult(CodeFpnnResponse response, int state) {
        if (response != null && (response.code == 0 || response.code == 2)) {
            PipManager.getInstance().setPipState(state);
        }
    }

    /**
     * Does nothing at all when the context is gone. Both endpoints take an empty GroupChatReq, and
     * the result goes to cancelJoinResult and then to reportJoinResult with state 2.
     */
    @Override
    public void cancelJoinChat(final boolean isParty) {
        if (contextRef != null && contextRef.get() != null) {
            SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber = new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(contextRef.get(), "cancelJoinVideoChat") {
                @Override
                public void onNext(ObjectReturn<CodeFpnnResponse> returnObjectReturn) {
                    super.onNext(returnObjectReturn);
                    CodeFpnnResponse response = returnObjectReturn.getReturnObject(CodeFpnnResponse.class);
                    if (viewListener != null) {
                        ((IGroupChatListener.GroupChatJoinViewPresenter) viewListener).cancelJoinResult(response);
                    }
                    reportJoinResult(response, 2);
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            };
            if (isParty) {
                cancelJoinSubscription = InkeApi.getInstance().cancelJoinPartyVideoChat2(new GroupChatReq(), subscriber);
            } else {
                cancelJoinSubscription = InkeApi.getInstance().cancelJoinChat2(new GroupChatReq(), subscriber);
            }
        }
    }

    /**
     * Does nothing when the context is gone. Both endpoints take an empty GroupChatReq, and the
     * parsed list, possibly null, is handed to bindJoinList as is.
     */
    @Override
    public void getJoinList(final boolean isParty) {
        if (contextRef != null && contextRef.get() != null) {
            SimpleSubscriber<ObjectReturn<JoinApplyListResp>> subscriber = new SimpleSubscriber<ObjectReturn<JoinApplyListResp>>(contextRef.get(), isParty ? "joinPartyVideoChatApplyList" : "joinApplyList") {
                @Override
                public void onNext(ObjectReturn<JoinApplyListResp> returnObjectReturn) {
                    super.onNext(returnObjectReturn);
                    JoinApplyListResp resp = returnObjectReturn.getReturnObject(JoinApplyListResp.class);
                    if (viewListener != null) {
                        ((IGroupChatListener.GroupChatJoinViewPresenter) viewListener).bindJoinList(resp);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            };
            if (isParty) {
                joinListSubscription = InkeApi.getInstance().joinPartyVideoChatApplyList2(new GroupChatReq(), subscriber);
            } else {
                joinListSubscription = InkeApi.getInstance().joinApplyList2(new GroupChatReq(), subscriber);
            }
        }
    }

    /**
     * roomId and uid are read only for chat type 32, which goes through the control check first.
     * Any other type joins at once through the plain endpoint with invite type 0.
     */
    @Override
    public void joinChat(int chatType, long roomId, long uid) {
        if (contextRef == null || contextRef.get() == null) {
            return;
        }
        if (chatType == 32) {//视频播放请求连麦，做检查
            checkVideoChatControl(roomId, uid);
        } else {
            sendJoinChat(0, false, false);
        }
    }

    /**
     * chatType is not read. inviteType becomes masterInvite on the plain, non-party join endpoint.
     */
    @Override
    public void joinChatByParty(int chatType, int inviteType) {
        if (contextRef == null || contextRef.get() == null) {
            return;
        }
        sendJoinChat(inviteType, false, false);
    }

    /**
     * The party request carries uid, status and seat. The plain MuteSelfReq carries only the
     * status, so on that path seat_id is unused and uid only travels to muteChatResult along with
     * the status.
     */
    @Override
    public void muteChat(boolean isParty, long uid, int seat_id, final int status) {
        SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber = new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null, isParty ? "mutePartyVideoChat" : "muteChat") {
            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> returnObjectReturn) {
                super.onNext(returnObjectReturn);
                CodeFpnnResponse response = returnObjectReturn.getReturnObject(CodeFpnnResponse.class);
                if (viewListener != null) {
                    ((IGroupChatListener.GroupChatJoinViewPresenter) viewListener).muteChatResult(uid, status, response);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };
        if (isParty) {
            PartyVideoMuteChatReq req = new PartyVideoMuteChatReq(uid, status, seat_id);
            muteSubscription = InkeApi.getInstance().mutePartyVideoChat2(req, subscriber);
        } else {
            MuteSelfReq req = new MuteSelfReq(status);
            muteSubscription = InkeApi.getInstance().muteChat2(req, subscriber);
        }
    }

    /**
     * Runs the base teardown first, then cancels the latest request of each tracked kind.
     * setAutoQueue keeps no subscription, so its request is not cancelled here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unsubscribe(muteSubscription);
        unsubscribe(joinSubscription);
        unsubscribe(quitSubscription);
        unsubscribe(refuseJoinSubscription);
        unsubscribe(joinListSubscription);
        unsubscribe(cancelJoinSubscription);
        unsubscribe(switchVideoSubscription);
        unsubscribe(controlSubscription);
    }

    /**
     * isBlock picks the block endpoints, which send the uid in a RefuseChatReq. Otherwise the quit
     * endpoints send an empty GroupChatReq, and the uid only travels to quiteChatResult. All four
     * paths share quitSubscription.
     */
    @Override
    public void quiteChat(final long uid, boolean isParty, boolean isBlock) {
        SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber = new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null, isParty ? "quitPartyVideoChat" : "quitChat") {
            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> returnObjectReturn) {
                super.onNext(returnObjectReturn);
                CodeFpnnResponse response = returnObjectReturn.getReturnObject(CodeFpnnResponse.class);
                if (viewListener != null) {
                    ((IGroupChatListener.GroupChatJoinViewPresenter) viewListener).quiteChatResult(uid, response);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };

        if (isBlock) {//是否拉黑
            RefuseChatReq req = new RefuseChatReq(uid);
            if (isParty) {
                quitSubscription = InkeApi.getInstance().blockPartyVideoChat2(req, subscriber);
            } else {
                quitSubscription = InkeApi.getInstance().blockChat2(req, subscriber);
            }
        } else {
            GroupChatReq req = new GroupChatReq();
            if (isParty) {
                quitSubscription = InkeApi.getInstance().quitPartyVideoChat2(req, subscriber);
            } else {
                quitSubscription = InkeApi.getInstance().quitChat2(req, subscriber);
            }
        }
    }

    /**
     * Does nothing when the context is gone. Both endpoints send the uid in a RefuseChatReq and
     * echo it to refuseJoinResult.
     */
    @Override
    public void refuseJoinChat(final long uid, boolean isParty) {
        if (contextRef != null && contextRef.get() != null) {
            SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber;
            subscriber = new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(contextRef.get(), isParty ? "refusePartyVideoChat" : "refuseChat") {
                @Override
                public void onNext(ObjectReturn<CodeFpnnResponse> returnObjectReturn) {
                    super.onNext(returnObjectReturn);
                    CodeFpnnResponse response = returnObjectReturn.getReturnObject(CodeFpnnResponse.class);
                    if (viewListener != null) {
                        ((IGroupChatListener.GroupChatJoinViewPresenter) viewListener).refuseJoinResult(response, uid);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            };
            RefuseChatReq req = new RefuseChatReq(uid);

            if (isParty) {
                refuseJoinSubscription = InkeApi.getInstance().refusePartyVideoChat2(req, subscriber);
            } else {
                refuseJoinSubscription = InkeApi.getInstance().refuseChat2(req, subscriber);
            }
        }
    }

    /**
     * Always uses the party mute endpoint, the same one as muteChat's party branch, but keeps its
     * own subscription, so a video switch does not overwrite a pending mute. The status is echoed
     * to switchVideoResult.
     */
    @Override
    public void switchVideoModel(long uid, int seat_id, final int status) {
        SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber = new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null, "muteVideoChat") {
            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> returnObjectReturn) {
                super.onNext(returnObjectReturn);
                CodeFpnnResponse response = returnObjectReturn.getReturnObject(CodeFpnnResponse.class);
                if (viewListener != null) {
                    ((IGroupChatListener.GroupChatJoinViewPresenter) viewListener).switchVideoResult(status, response);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };
        PartyVideoMuteChatReq req = new PartyVideoMuteChatReq(uid, status, seat_id);
        switchVideoSubscription = InkeApi.getInstance().mutePartyVideoChat2(req, subscriber);

    }

    /**
     * 加入派对视频连麦
     */
    @Override
    public void joinPartyVideoChat(boolean is_anchor, int qos_level) {
        // qos_level travels as the invite type and is_anchor as enableCamera. For example, (true,
        // 2) sends masterInvite 2 with videoMute 0, while (false, 2) sends videoMute 1. The
        // context is not checked first, unlike joinChat.
        sendJoinChat(qos_level, is_anchor, true);
    }

    /**
     * 设置自动上麦请求
     */
    @Override
    public void setAutoQueue(long uid, boolean status) {
        // The subscription is not stored. The view hears only a response with code 0; other codes
        // and a null response are not passed to it.
        InkeApi.getInstance().setPartyVideoChatAutoQueue2(new AutoQueueReq(uid, status), new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null, "setPartyVideoChatAutoQueue") {
            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> returnObjectReturn) {
                super.onNext(returnObjectReturn);
                CodeFpnnResponse response = returnObjectReturn.getReturnObject(CodeFpnnResponse.class);
                if (viewListener != null && response != null && response.code == 0) {
                    ((IGroupChatListener.GroupChatJoinViewPresenter) viewListener).autoQueueResult();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        });
    }


}
