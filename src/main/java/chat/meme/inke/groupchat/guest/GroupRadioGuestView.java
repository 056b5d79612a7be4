/*
 * Shows one guest seat of a group voice room: a portrait, a speaking-wave animation and a button
 * bar. initGuest inflates the layout, binds the views, reads the local mute state from the current
 * RTC engine, registers an engine listener and requests the user's card to get the portrait.
 * Volume reports from the engine are posted to volumeHandler, which calls updateWaveByVolume to
 * show or hide the wave. Attaching registers the view with GroupChatManager as a
 * GroupChatCallBack; detaching undoes that, unregisters the engine listener, drops pending volume
 * messages and cancels the user-card request.
 */
package chat.meme.inke.groupchat.guest;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.scheduler.Schedulers;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.infrastructure.utils.RxUtils;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.listeners.GroupChatCallBack;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.UserManager;
import chat.meme.videosdk.audio.VoicerBean;
import chat.meme.videosdk.rtc.IRtc;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.rtc.RtcManager;

import groupchat.callbacks.GroupChatNotifier;

import geometry2.EmojiAnimModel;

import contributor.ContributorUpdate;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * initGuest must run before the view is used: the constructor inflates nothing, so the bound
 * fields stay null until initGuest calls ButterKnife.bind.
 */
public class GroupRadioGuestView  extends FrameLayout implements GroupBaseGuestView, GroupChatCallBack {
    @BindView(R.id.iv_mute)
    ImageView iv_mute;
    @BindView(R.id.iv_line)
    ImageView iv_line;
    @BindView(R.id.btn_container)
    View btn_container;
    @BindView(R.id.portrait_view)
    MeMeDraweeView portrait_view;
    @BindView(R.id.wave_view)
    MeMeDraweeView wave_view;
    /**
     * Set by initGuest; for an owner the mute and line icons are hidden, and the root click
     * toggles the button bar.
     */
    boolean isOwner;
    /**
     * The seat's user, matched against volume-report uids and against the signed-in user's uid on
     * root clicks.
     */
    long guestUserId;
    /**
     * Mirrors the local audio mute: non-owners read it from the engine in initGuest, onClickMute
     * flips it, and updateMuteState pushes it back to the engine.
     */
    boolean isMuted = false;
    private OnGuestListener guestListener;
    private IRtc.RtcEngineListener rtcEngineListener;
    /**
     * Tags volume messages so onAudioVolumeIndication can drop a pending one and handleMessage can
     * pick them out.
     */
    private final int volumeMsgWhat = 1111;
    /**
     * Held so onDetachedFromWindow can cancel the user-card request.
     */
    private Subscription userCardSubscription;

    public GroupRadioGuestView(@NonNull Context context) {
        super(context);
    }

    /**
     * Loads only when the URL is non-empty and the view is visible; otherwise the portrait stays
     * unset. The wave animation is loaded but kept hidden until a volume report for this guest
     * turns it on.
     */
    private void loadPortrait(String portrait) {
        if (!TextUtils.isEmpty(portrait) && getVisibility() == View.VISIBLE) {
            ImageLoader.with(portrait_view)
                    .load(portrait);

            ImageLoader.with(wave_view)
                    .loadResource(R.drawable.webp_group_chat_voice);
            wave_view.setVisibility(View.GONE);
        }
    }

    /**
     * The engine is read once for both branches; with no engine, isMuted keeps its false default
     * and no volume listener is registered, so the wave never reacts to speech.
     */
    public void initGuest(long userId, boolean isOwner) {
        this.isOwner = isOwner;
        this.guestUserId = userId;
        // Inflating into this with attachToRoot true makes the layout a child of this view, which
        // ButterKnife.bind then searches for the annotated ids.
        LayoutInflater.from(BaseApplication.getAppContext()).inflate(R.layout.group_radio_wrapper, this, true);
        ButterKnife.bind(this);

        IRtc rtc = RtcManager.getInstance().getCurrentEngine();
        if (isOwner) {
            iv_mute.setVisibility(GONE);
            iv_line.setVisibility(GONE);
        } else {
            if (rtc != null) {
                isMuted = rtc.isLocalAudioMuted();
            }
            // Besides setting the icon and wave, this sends the just-read state back to the
            // engine.
            updateMuteState();
        }

        if (rtc != null) {
            // Kept in a field so onDetachedFromWindow can unregister this same instance.
            rtc.registerEngineListener(rtcEngineListener = new IRtc.RtcEngineListener() {

                @Override
                public void onAudioVolumeIndication(List<VoicerBean> volumeInfoList) {
                    // 音量回调，转到主线程处理
                    volumeHandler.removeMessages(volumeMsgWhat);
                    // The list rides in msg.obj; any earlier pending message was just removed, so
                    // a burst of reports leaves only the newest list queued.
                    Message message = volumeHandler.obtainMessage(volumeMsgWhat, volumeInfoList);
                    volumeHandler.sendMessage(message);
                    return;
                }

                // The remaining overrides only pass through to the interface's default methods.
                @Override
                public void onFirstRemoteVideoDecoded(String channel, String user, int width, int height) {
                    IRtc.RtcEngineListener.super.onFirstRemoteVideoDecoded(channel, user, width, height);
                }

                @Override
                public void onJoinChannelExSuccess(String channel, int uid) {
                    IRtc.RtcEngineListener.super.onJoinChannelExSuccess(channel, uid);
                }

                @Override
                public void onJoinChannelSuccess(String channel, int uid) {
                    IRtc.RtcEngineListener.super.onJoinChannelSuccess(channel, uid);
                }

                @Override
                public void onLeaveChannel() {
                    IRtc.RtcEngineListener.super.onLeaveChannel();
                }

                @Override
                public void onRequestToken() {
                    IRtc.RtcEngineListener.super.onRequestToken();
                }

                @Override
                public void onRequestToken(String channel, String token) {
                    IRtc.RtcEngineListener.super.onRequestToken(channel, token);
                }

                @Override
                public void onRtcTransformState(double first, double second) {
                    IRtc.RtcEngineListener.super.onRtcTransformState(first, second);
                }

                @Override
                public void onStreamMessage(int uid, long streamId, byte[] data) {
                    IRtc.RtcEngineListener.super.onStreamMessage(uid, streamId, data);
                }

                @Override
                public void onStreamPlayerStop(long first, long second) {
                    IRtc.RtcEngineListener.super.onStreamPlayerStop(first, second);
                }

                @Override
                public void onUserJoined(int uid) {
                    IRtc.RtcEngineListener.super.onUserJoined(uid);
                }

                @Override
                public void onUserMuteVideo(int uid, boolean muted) {
                    IRtc.RtcEngineListener.super.onUserMuteVideo(uid, muted);
                }

                @Override
                public void onUserOffline(int uid, String reason) {
                    IRtc.RtcEngineListener.super.onUserOffline(uid, reason);
                }

                @Override
                public void onVideoSizeChanged(String user, boolean local, long streamId, int width, int height, int rotation) {
                    IRtc.RtcEngineListener.super.onVideoSizeChanged(user, local, streamId, width, height, rotation);
                }
            });

        }

        // The returned subscription is stored so detaching cancels it; the result only feeds the
        // portrait.
        userCardSubscription = FpnnClient.getUserCard(null, null, Schedulers.computation(),
                AndroidSchedulers.mainThread(), userId, new SimpleSubscriber<ObjectReturn<UserCard>>(null) {
                    @Override
                    public void onNext(ObjectReturn<UserCard> userCard) {
                        // 收到用户资料结果
                        UserCard userCardReturnObject = userCard.getReturnObject(UserCard.class);

                        // loadPortrait skips the load if the URL is empty or the view is not
                        // visible when the result arrives.
                        loadPortrait(userCardReturnObject.getPortraitUrl());
                    }
                });
    }

    /**
     * Built with the no-argument Handler constructor, so handleMessage runs on the looper of the
     * thread that creates this view; as a field initializer it exists before initGuest registers
     * the listener that posts to it.
     */
    public Handler volumeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == volumeMsgWhat) {
                // Only onAudioVolumeIndication posts this what code, and it always attaches a
                // List<VoicerBean>.
                List<VoicerBean> volumeInfoList = (List<VoicerBean>) msg.obj;
                updateWaveByVolume(volumeInfoList);
            }
        }
    };

    /**
     * Keeps icon, wave and engine in step: muted shows the closed icon and hides the wave, unmuted
     * shows the open icon and the wave, and the engine's local audio stream is muted or unmuted to
     * match.
     */
    void updateMuteState() {
        iv_mute.setImageResource(isMuted ? R.drawable.radio_btn_mute_close : R.drawable.radio_btn_mute_open);
        wave_view.setVisibility(isMuted ? GONE : VISIBLE);

        IRtc rtc = RtcManager.getInstance().getCurrentEngine();
        if (rtc != null) {

            rtc.muteLocalAudioStream(isMuted, true);
        }
    }

    /**
     * Shows the wave only while this guest is heard above the threshold. Example: with guestUserId
     * 42 and an entry {uid 42, volume 80}, a hidden wave is made visible and its animation
     * reloaded; with volume 30 it is shown and then hidden again. No matching entry leaves the
     * wave as it was, and the loop stops at the first match.
     */
    public void updateWaveByVolume(List<VoicerBean> volumeInfoList) {

        // While muted the wave stays hidden whatever the report says.
        if (isMuted) {
            wave_view.setVisibility(GONE);
            return;
        }

        for (int i = 0; i < volumeInfoList.size(); i++) {
            VoicerBean voicerBean = volumeInfoList.get(i);
            // An entry with uid 0 is the local user's own voice. The passed list, which every
            // engine listener shares, is left as it is. Another entry matches only when
            // guestUserId fits in an int, because uid is an int.
            long speakerUid = voicerBean.uid == 0 ? UserManager.getUid() : voicerBean.uid;
            if (guestUserId == speakerUid) {
                // The animation is reloaded only when the wave goes from hidden to visible, not on
                // every report.
                if (wave_view.getVisibility() != VISIBLE) {
                    wave_view.setVisibility(VISIBLE);
                    ImageLoader.with(wave_view).loadResource(R.drawable.webp_group_chat_voice);
                }
                // 没声音时不展示音波
                if (voicerBean.volume < 50) {
                    wave_view.setVisibility(GONE);
                }
                break;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Added here and removed in onDetachedFromWindow, so group-chat events reach this view
        // only while it is attached.
        GroupChatManager.getInstance().addCallback(this);
    }

    @OnClick(R.id.iv_close)
    public void onClickClose() {
        if (guestListener != null) {
            guestListener.onClose();
        }
    }

    //静音
    @OnClick(R.id.iv_mute)
    public void onClickMute() {
        // Each tap flips the state and pushes it to the engine through updateMuteState.
        isMuted = !isMuted;
        updateMuteState();
    }

    @OnClick(R.id.root_view)
    public void onClickRoot() {
        // Other viewers cannot open the button bar; only the room owner or the guest seated here
        // can toggle it.
        if (isOwner || guestUserId == UserManager.getUid()) {
            if (btn_container.getVisibility() == VISIBLE) {
                btn_container.setVisibility(GONE);
            } else {
                btn_container.setVisibility(VISIBLE);
            }
        }
    }

    public void setOnGuestListener(OnGuestListener listener) {
        guestListener = listener;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Null when initGuest found no engine or never ran, so nothing is unregistered then.
        if (rtcEngineListener != null) {
            IRtc rtc = RtcManager.getInstance().getCurrentEngine();
            if (rtc != null) {
                rtc.unRegisterEngineListener(rtcEngineListener);
            }
        }

        GroupChatManager.getInstance().removeCallback(this);
        if (volumeHandler != null) {
            // Passing null clears every pending message, so no queued volume update reaches the
            // view after detach.
            volumeHandler.removeCallbacksAndMessages(null);
        }
        // Cancels the user-card request so a late result does not load the portrait.
        RxUtils.unsubscribeAll(userCardSubscription);

    }

    @Override
    public void onQuit(long slotId, int type) {
        if (guestListener != null) {
            // Only the slot id is forwarded; the type argument is not passed on.
            guestListener.onQuit(slotId);
        }
    }

    @Override
    public void onAccept(long uid, int slotId, String guestName, String guestIcon) {
        // This and every event override below hand this view and the event's arguments to
        // GroupChatNotifier; onQuit above goes to the guest listener instead.
        GroupChatNotifier.notifyAccept(this, uid, slotId, guestName, guestIcon);

    }

    @Override
    public void onApply(int slot) {
        GroupChatNotifier.notifyApply(this, slot);

    }

    @Override
    public void onBlock(long uid) {
        GroupChatNotifier.notifyBlock(this, uid);

    }

    @Override
    public void onChangeFrame(long groupId, int num) {
        GroupChatNotifier.notifyFrameChange(this, groupId, num);

    }

    @Override
    public void onChangeTopic(int topicId) {
        GroupChatNotifier.notifyTopicChange(this, topicId);

    }

    @Override
    public void onContributorUpdate(ContributorUpdate contributor) {
        GroupChatNotifier.notifyContributorUpdate(this, contributor);

    }

    @Override
    public void onEmoji(EmojiAnimModel emojiModel) {
        GroupChatNotifier.notifyEmoji(this, emojiModel);

    }

    @Override
    public void onGuestMute(long uid, int status) {
        GroupChatNotifier.notifyGuestMute(this, uid, status);

    }

    @Override
    public void onMute(long uid, int status) {
        GroupChatNotifier.notifyMute(this, uid, status);

    }

    @Override
    public void onRefuse(long uid) {
        GroupChatNotifier.notifyRefuse(this, uid);

    }

    @Override
    public void onTicketUpdate(long uid, long count) {
        GroupChatNotifier.notifyTicketUpdate(this, uid, count);

    }
}
