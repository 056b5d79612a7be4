/*
 * Keeps one shared holder for the current party room's state. init records the room type, invite
 * flag and UI listener, enterGroupChat and leaveGroupChat add and remove the group-chat callback,
 * and release tears everything down. Group-chat accept and quit events become voice-link or
 * video-link calls on the listener. A voice accept by another user starts a room-info fetch, and
 * the second entry of that list decides the voice call. Room info, radio info and bulletin updates
 * go through network requests whose results return on the listener or a passed-in reference, and
 * the topic banner slides in, then hides itself after a delay.
 */
package app.party;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ErrorStatus;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.listeners.GroupChatCallBack;
import chat.meme.inke.groupchat.presenter.GroupChatPlacePresenter;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatInitListener;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatPlaceListener;
import chat.meme.inke.groupchat.protocol.CanGroupChatResp;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.party.cast.CastPartyPresenter;
import chat.meme.inke.party.cast.IPartyPresenter;
import chat.meme.inke.party.cast.OnPartyListener;
import chat.meme.inke.party.karaoke.audience.GuestSeatPos;
import chat.meme.inke.radio.live.model.BulletinUpdateRequestParams;
import chat.meme.inke.radio.live.model.RadioRoomInfoRequestParams;
import chat.meme.inke.radio.live.model.RadioRoomInfoResponse;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import api.InkeApi;

import groupchat.callbacks.GroupChatNotifier;

import contributor.ContributorUpdate;

import geometry2.EmojiAnimModel;

import app.model.JoinChatAcceptedEvent;

import callbacks.GroupChatCallbacks;

import app.config.AppState.FlagMatchers;

import toast.ToastUtils;

import java.lang.ref.SoftReference;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;

public class PartyRoomManager {

    /**
     * Lazily created by getInstance; the fields below describe the one current room until release
     * resets them.
     */
    private static PartyRoomManager instance;

    /**
     * Holds the radio room-info request; a new radio request unsubscribes the previous one so only
     * the latest result reaches the listener, and cancelRoomInfoRequest can stop it early.
     */
    private Subscription roomInfoSubscription;

    /**
     * Created on the first requestChatRoomInfo call with that call's lifecycle and reused
     * afterwards; release drops it so the next room builds a new one.
     */
    private IPartyPresenter partyPresenter;

    /**
     * Built once by joinGroupChat with the context and lifecycle of that first call; later calls
     * reuse it, so their context and lifecycle arguments have no effect until release clears it.
     */
    private IGroupChatPlaceListener.GroupChatPresenter groupChatPresenter;

    /**
     * Set only when the topic slide-in animation ends; release removes it from the main-thread
     * queue so a pending hide does not run after teardown.
     */
    private Runnable hideTopicRunnable;

    /**
     * When true, voice accepts call onJoinVoice for any uid, and video accept and quit events are
     * not acted on.
     */
    private boolean joinByInvite;
    private String topic;

    /**
     * Created on first use and reused; each change of its video flag is republished to
     * GlobalBizMgr under key 4.
     */
    private GuestSeatPos guestSeatPos;

    private Animation topicAnimation;

    /**
     * Compared with 128 for voice rooms and passed to FlagMatchers for video rooms; set by init.
     */
    private int roomType;
    /**
     * Null before init and after release; onAccept and onQuit return at once while it is null.
     */
    private IGroupChatInitListener initListener;

    /**
     * 组队直播间消息
     */
    private GroupChatCallBack groupChatCallBack = new GroupChatCallBack() {
        // In voice rooms an invite makes any uid count as joining; otherwise only the own uid
        // joins directly, and another user's accept refreshes room info, which then decides the
        // voice link. Example: in a voice room not joined by invite, an accept for uid 42 while
        // the own uid is 7 calls requestChatRoomInfo instead of onJoinVoice.
        @Override
        public void onAccept(long uid, int position, String nick, String url) {
            if (initListener == null) return;

            // 语音直播间
            if (isVoiceRoomType()) {
                if (joinByInvite) {
                    initListener.onJoinVoice(true, uid);
                } else {
                    if (uid == UserManager.getUid()) {
                        initListener.onJoinVoice(true, uid);
                    } else {
                        // Passes null as the lifecycle; an existing presenter is reused, otherwise
                        // one is created with that null.
                        requestChatRoomInfo(null);
                    }
                }
                return;
            }

            // 视频直播间
            if (!joinByInvite && (FlagMatchers.isType2Group(roomType) || FlagMatchers.isType64(roomType))) {
                // Only the own user's accept starts the video link; the listener is told before
                // the connected flag is published.
                if (uid == UserManager.getUid()) {
                    initListener.onJoinAgoraVideo();
                    setVideoConnected(true);
                }
            }
        }

        // Checks video rooms first, the reverse of onAccept; a matching video room returns here
        // whatever the uid, so the voice branch is not reached for it.
        @Override
        public void onQuit(long uid, int position) {
            if (initListener == null) return;

            // 视频直播间
            if (!joinByInvite && (FlagMatchers.isType2Group(roomType) || FlagMatchers.isType64(roomType))) {
                if (uid == UserManager.getUid()) {
                    // Clears the connected flag before telling the listener to leave, the reverse
                    // of the join order.
                    setVideoConnected(false);
                    initListener.onLeaveAgoraVideo();
                }
                return;
            }

            // 语音直播间
            if (isVoiceRoomType()) {
                if (uid == UserManager.getUid()) {
                    initListener.onJoinVoice(false, uid); // 退出连麦
                }
            }
        }

        // These events are forwarded unchanged to GroupChatNotifier, with this callback as the
        // first argument.
        @Override
        public void onApply(int position) {
            GroupChatNotifier.notifyApply(this, position);
        }

        @Override
        public void onMute(long uid, int muteStatus) {
            GroupChatNotifier.notifyMute(this, uid, muteStatus);
        }

        @Override
        public void onBlock(long uid) {
            GroupChatNotifier.notifyBlock(this, uid);
        }

        @Override
        public void onContributorUpdate(ContributorUpdate contributorUpdate) {
            GroupChatNotifier.notifyContributorUpdate(this, contributorUpdate);
        }

        @Override
        public void onGuestMute(long uid, int muteStatus) {
            GroupChatNotifier.notifyGuestMute(this, uid, muteStatus);
        }

        @Override
        public void onRefuse(long uid) {
            GroupChatNotifier.notifyRefuse(this, uid);
        }

        @Override
        public void onChangeTopic(int position) {
            GroupChatNotifier.notifyTopicChange(this, position);
        }

        @Override
        public void onEmoji(EmojiAnimModel emojiAnimModel) {
            GroupChatNotifier.notifyEmoji(this, emojiAnimModel);
        }

        @Override
        public void onTicketUpdate(long uid, long incrementTicket) {
            // Arguments go in as increment then uid, the reverse of this method's own order.
            GroupChatNotifier.notifyTicketUpdate(this, incrementTicket, uid);
        }

        @Override
        public void onChangeFrame(long uid, int position) {
            GroupChatNotifier.notifyFrameChange(this, uid, position);
        }


    };



    /**
     * Private, so getInstance is the only way to obtain an instance.
     */
    private PartyRoomManager() {}

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static PartyRoomManager getInstance() {
        if (instance == null) {
            synchronized (PartyRoomManager.class) {
                if (instance == null) {
                    instance = new PartyRoomManager();
                }
            }
        }

        return instance;
    }

    /**
     * 更新嘉宾视频连接状态
     */
    private void setVideoConnected(boolean videoConnected) {
        // Also called from release with false, so the published state is reset even if no video
        // link was made.
        if (guestSeatPos == null) {
            guestSeatPos = new GuestSeatPos();
        }
        guestSeatPos.setVideoConnected(videoConnected);
        GlobalBizMgr.getInstance().put(4, guestSeatPos);
    }

    /**
     * 直播间连麦
     */
    public void joinGroupChat(long streamId, int position, Context context, Lifecycle lifecycleOwner) {
        if (groupChatPresenter == null) {
            groupChatPresenter = new GroupChatPlacePresenter(context, new IGroupChatPlaceListener.GroupChatPlaceViewPresenter() {
                @Override
                public void acceptJoinResult(CodeFpnnResponse rsp, long uid) {
                    // Result codes: 0 posts JoinChatAcceptedEvent on the default EventBus, 3 and 1
                    // each show their own toast, and any other code shows the network-failure
                    // toast.
                    switch (rsp.code) {
                        case 0:
                            EventBus.getDefault().post(new JoinChatAcceptedEvent());
                            break;
                        case 3:
                            ToastUtils.makeText(BaseApplication.getAppContext(), R.string.multi_toast5).show();
                            break;
                        case 1:
                            ToastUtils.makeText(BaseApplication.getAppContext(),R.string.multi_video_enough).show();
                            break;
                        default:
                            ToastUtils.makeText(BaseApplication.getAppContext(),R.string.network_connection_failed).show();
                            break;
                    }
                }
            }, lifecycleOwner);

        }
        // Requests the join for the given stream and seat position with true as the last argument;
        // the outcome arrives in acceptJoinResult above.
        groupChatPresenter.acceptJoinChat(streamId, position, true);
    }

    /**
     * 取消房间信息请求
     */
    public void cancelRoomInfoRequest() {
        // Checks isUnsubscribed so a finished or already cancelled request is left alone; the
        // field itself is not cleared.
        if (roomInfoSubscription != null && !roomInfoSubscription.isUnsubscribed()) {
            roomInfoSubscription.unsubscribe();
        }
    }

    /**
     * 请求直播间信息
     */
    public void requestChatRoomInfo(Lifecycle lifecycleOwner) {
        // A lifecycle passed after the first call is ignored because the presenter is kept.
        if (partyPresenter == null) {
            partyPresenter = new CastPartyPresenter(lifecycleOwner);
        }

        partyPresenter.doGetChatRoomInfo(true, false, new IPartyPresenter.OnViewCallBack() {
            @Override
            public void doCallBackChatRoomInfo(boolean isSucess, ChatRoomResp requestParmas) {
                // A missing response or list ends the callback without any update.
                if (requestParmas == null || requestParmas.list == null) {
                    return;
                }

                // 语音直播间
                if (initListener != null && !joinByInvite && isVoiceRoomType()) {
                    // Uses the second entry, so a one-entry list does nothing. Example: list
                    // [host, uid 42] with own uid 42 gives onJoinVoice(true, 42); with own uid 7
                    // it gives onJoinVoice(false, 42).
                    if (requestParmas.list.size() >= 2) {
                        long otherUid = requestParmas.list.get(1).uid;
                        // The own uid here comes from PersonalInfoHandler, while the group-chat
                        // callback uses UserManager.
                        boolean isSelf = otherUid == PersonalInfoHandler.getUserInfo().getUid();
                        initListener.onJoinVoice(isSelf, otherUid);
                    }

                } else if (FlagMatchers.isType64(roomType) || FlagMatchers.isType2Group(roomType)) {
                    //直播间
                    GroupChatManager.getInstance().updateRoomData(requestParmas);
                }


            }

            @Override
            public void doCallBackIsCanMuti(CanGroupChatResp chatResp) {
                // The remaining callbacks are forwarded to GroupChatCallbacks with this callback
                // as the first argument.
                GroupChatCallbacks.doCallBackIsCanMuti(this, chatResp);
            }

            @Override
            public void doCallBackErrorStatus(ErrorStatus errorStatus) {
                GroupChatCallbacks.doCallBackErrorStatus(this, errorStatus);
            }

            @Override
            public void onBarleyResult(long uid) {
                GroupChatCallbacks.onBarleyResult(this, uid);
            }

            @Override
            public void doCallBackFailed() {
                GroupChatCallbacks.doCallBackFailed(this);
            }

            @Override
            public void doCallBackCode(int code) {
                GroupChatCallbacks.doCallBackCode(this, code);
            }

            @Override
            public void doCallBackIsCanError() {
                GroupChatCallbacks.doCallBackIsCanError(this);
            }

        });
    }


    /**
     * 请求电台直播间信息
     */
    public void requestRadioRoomInfo(long streamId, boolean joinByInvite) {
        // Unsubscribes any earlier request first so an old, slower reply cannot report on the new
        // room.
        if (roomInfoSubscription != null) {
            roomInfoSubscription.unsubscribe();
        }

        RadioRoomInfoRequestParams params = new RadioRoomInfoRequestParams();
        params.streamId = streamId;
        // The joinByInvite parameter, not the field set by init, is what reaches onPartyRoomInfo.
        roomInfoSubscription = InkeApi.getInstance().getRadioRoomInfo2(params, new SimpleSubscriber<ObjectReturn<RadioRoomInfoResponse>>(null) {
            @Override
            public void onNext(ObjectReturn<RadioRoomInfoResponse> ret) {
                super.onNext(ret);
                if (ret == null) {
                    return;
                }

                // Returns quietly when either the wrapper or its result object is null.
                final RadioRoomInfoResponse rsp = ret.getResultObj(RadioRoomInfoResponse.class);
                if (rsp == null) {
                    return;
                }

                if (initListener != null) {
                    initListener.onPartyRoomInfo(rsp, joinByInvite);
                }
            }
        });
    }

    /**
     * Cancels the slide-in and hides the view at once; a null view only cancels the animation.
     */
    public void hideTopic(TextView topicView) {
        if (topicAnimation != null) {
            topicAnimation.cancel();
        }
        if (topicView!=null) {
            topicView.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before enterGroupChat for callbacks to reach the listener; it overwrites the
     * previous room's values without clearing any other state.
     */
    public void init(boolean joinByInvite, int roomType, IGroupChatInitListener initListener) {
        this.joinByInvite = joinByInvite;
        this.roomType = roomType;
        this.initListener = initListener;
    }

    /**
     * Unregisters the callback first so no group-chat event arrives during teardown, then resets
     * the topic to an empty string, publishes video as disconnected, drops the listener and both
     * presenters, and cancels the banner animation and its pending hide. The singleton itself is
     * kept.
     */
    public void release() {
        leaveGroupChat();
        topic = "";
        setVideoConnected(false);
        initListener = null;
        partyPresenter = null;
        groupChatPresenter = null;

        if (topicAnimation != null) {
            topicAnimation.cancel();
            topicAnimation.reset();
            topicAnimation = null;
        }
        // Stops a delayed hide that is still queued from the last banner.
        StreamingApplication.getApp().getExecutors().mainThread().remove(hideTopicRunnable);
    }

    /**
     * 更新电台信息
     */
    public void updateBulletin(String title, String bulletin, String coverUrl, boolean needAudit, SoftReference<OnPartyListener> listenerRef) {
        BulletinUpdateRequestParams p = new BulletinUpdateRequestParams();
        p.title = title;
        p.bulletin = bulletin;
        // The stream id is read from RtmRoomManager rather than passed in.
        p.streamId = RtmRoomManager.getStreamId();
        p.needAudit = needAudit;
        p.roomCoverUrl = coverUrl;
        InkeApi.getInstance().setVoiceRoomInfo2(p, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> ret) {
                super.onNext(ret);
                // The listener is held through a SoftReference so the request does not keep it
                // alive; once it is cleared, the result is dropped.
                if (listenerRef.get() != null) {
                    CodeFpnnResponse rsp = ret.getResultObj(CodeFpnnResponse.class);
                    if (rsp != null) {
                        listenerRef.get().onPartyRoomInfoChange(rsp.getRetCode());
                    }
                }
            }
        });
    }

    /**
     * 发送RTM消息
     */
    public void sendNotice(String notice) {
        // Null or empty notices are not sent.
        if (TextUtils.isEmpty(notice)) {
            return;
        }
        // The text is the localized notice prefix followed by the notice, queued with type 2.
        RTMMessage<String> messagegMMessage = new RTMMessage<>(BaseApplication.getAppContext().getString(R.string.partyroom_notice) + notice);
        messagegMMessage.setType(2);
        TextRTMManager.getInstance().enqueueMessage(messagegMMessage);
    }

    /**
     * 显示直播间标题
     */
    public void showTopic(final TextView view, String topic) {
        // A null view or an empty topic leaves the current banner untouched.
        if (view == null) {
            return;
        }

        if (TextUtils.isEmpty(topic)) {
            return;
        }

        // A fresh animation replaces the field on each call, so hideTopic and release act on the
        // latest one.
        topicAnimation = AnimationUtils.loadAnimation(BaseApplication.getAppContext(), R.anim.party_topic_slide_in_from_right);
        view.setVisibility(View.VISIBLE);
        view.clearAnimation();
        view.setAnimation(topicAnimation);

        // The text is the localized title prefix plus the topic; the topic field is not updated
        // here.
        view.setText(BaseApplication.getAppContext().getString(R.string.partyroom_card_title) + topic);
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //移除当前的监听器保证只执行一次
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // A TextView runs a marquee only while selected, when its layout enables one; the
                // listener removes itself so this happens once.
                view.setSelected(true);
            }
        });


        // Held softly so the delayed hide does not keep the view alive.
        final SoftReference<TextView> reference = new SoftReference<>(view);
        topicAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The hide is scheduled 10 000 ms after the slide-in ends, on the main thread; the
                // runnable is stored so release can remove it.
                hideTopicRunnable = () -> hideView(reference);
                StreamingApplication.getApp().getExecutors().mainThread().postDelayed(hideTopicRunnable, 10_000);
            }

            private static void hideView(SoftReference<TextView> reference) {
                // If the view has already been collected, there is nothing to hide.
                if (reference.get() == null) {
                    return;
                }
                reference.get().setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        topicAnimation.start();
    }

    public String getTopic() {
        return topic;
    }

    /**
     * Only setTopic writes the topic; release resets it to an empty string.
     */
    public void setTopic(String topic) {
        this.topic = topic;
    }

    /**
     * 注册群聊消息回调
     */
    public void enterGroupChat() {
        // Adds the single callback instance that leaveGroupChat later removes.
        GroupChatManager.getInstance().addCallback(groupChatCallBack);
    }

    /**
     * 移除群聊消息回调
     */
    public void leaveGroupChat() {
        GroupChatManager.getInstance().removeCallback(groupChatCallBack);
    }

    /**
     * Voice rooms are exactly room type 128.
     */
    private boolean isVoiceRoomType() {
        return roomType == 128;
    }

}
