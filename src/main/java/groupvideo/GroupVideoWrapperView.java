/*
 * Displays one guest's tile in a group video chat. bindGuest inflates the layout, wires click
 * handling and fetches the guest's user card for the name and portrait. The mute flag set by
 * onMute drives refreshVideoState, which shows the portrait and wave overlays while the guest's
 * video is muted. While the view is attached, it listens on EventBus for camera events that toggle
 * local video on the current user's own tile, and it relays the other chat callbacks to
 * GroupChatNotifier with itself as source. bindGuest must run before anything that touches the
 * child views, since the constructor does not inflate.
 */
package groupvideo;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.model.IntHolderD;
import app.rtc.RtcManager;
import app.scheduler.Schedulers;

import api.InkeApi;

import groupchat.callbacks.GroupChatNotifier;

import chat.meme.infrastructure.utils.RxUtils;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.groupchat.guest.GroupBaseGuestView;
import chat.meme.inke.groupchat.guest.OnGuestListener;
import chat.meme.inke.groupchat.listeners.GroupChatCallBack;
import chat.meme.inke.groupchat.protocol.MuteSelfReq;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.UserManager;
import chat.meme.videosdk.rtc.IRtc;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import contributor.ContributorUpdate;

import geometry2.EmojiAnimModel;

import rx.android.schedulers.AndroidSchedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

public class GroupVideoWrapperView extends FrameLayout implements GroupBaseGuestView, GroupChatCallBack {
    public MeMeDraweeView waveView;
    public MeMeDraweeView portraitView;
    public MeMeDraweeView portraitView2;
    public TextView nameView;
    public ImageView closeIcon;
    public FrameLayout contentContainer;
    public View detailView;

    /**
     * Set by bindGuest and compared with UserManager.getUid() to decide whether this tile belongs
     * to the current user.
     */
    public long guestUid;
    /**
     * Filled by the user card fetch; refreshVideoState reuses it to reload the portraits when the
     * tile becomes muted.
     */
    public String portraitUrl;

    private OnGuestListener guestListener;

    /**
     * Held so onDetachedFromWindow can unsubscribe the user card request.
     */
    private Subscription subscription;
    public boolean isSelf;
    /**
     * Changed only by onMute; refreshVideoState reads it in both the self and other-guest cases.
     */
    public boolean muteSelf = false;

    public GroupVideoWrapperView(@NonNull Context context) {
        super(context);

    }

    public void bindGuest(long guestUid, boolean isSelf) {
        this.isSelf = isSelf;
        this.guestUid = guestUid;
        LayoutInflater.from(BaseApplication.getAppContext())
                .inflate(R.layout.group_video_wrapper, this, true);

        contentContainer = findViewById(R.id.video_root_view);
        nameView = findViewById(R.id.tv_name);
        closeIcon = findViewById(R.id.iv_close);
        waveView = findViewById(R.id.wave_view);
        portraitView = findViewById(R.id.portrait_view);
        detailView = findViewById(R.id.btn_container);
        portraitView2 = findViewById(R.id.portrait_view2);
        // Tags the portrait and detail views with this wrapper, so it can be retrieved via
        // getTag() from those views.
        portraitView.setTag(this);
        portraitView2.setTag(this);
        detailView.setTag(this);

        // The detail buttons start hidden; the tile click handler toggles them.
        detailView.setVisibility(View.GONE);

        setupListeners();

        // Runs the request on the computation scheduler and delivers results on the main thread,
        // so onNext can touch views directly.
        subscription = FpnnClient.getUserCard(null, null, Schedulers.computation(), AndroidSchedulers.mainThread(),
                                                        guestUid, new SimpleSubscriber<ObjectReturn<UserCard>>(null) {
                                    @Override
                                    public void onNext(ObjectReturn<UserCard> userCardObjectReturn) {
                                        UserCard userCard = userCardObjectReturn.getReturnObject(UserCard.class);
                                        // A missing card leaves the name and portraits untouched.
                                        if (userCard == null) {
                                            return;
                                        }

                                        nameView.setText(userCard.getNickName());
                                        portraitUrl = userCard.getPortraitUrl();
                                        // Portraits load here only if they are already visible;
                                        // otherwise refreshVideoState loads the stored URL once
                                        // the tile is muted.
                                        if (!TextUtils.isEmpty(portraitUrl)
                                                && portraitView.getVisibility() == View.VISIBLE) {
                                            ImageLoader.with(portraitView)
                                                    .shape(1)
                                                    .load(portraitUrl);
                                            ImageLoader.with(portraitView2).load(portraitUrl);
                                        }
                                    }
                                }
                                                    );

    }

    /**
     * Muted shows the portrait and wave overlays, and unmuted hides them. For another guest, only
     * the mute result reported for that guest counts.
     */
    public void refreshVideoState() {
        boolean isMute;

        // Both branches end with isMute equal to muteSelf, so the overlays mirror the last onMute
        // result for this guest.
        if (isSelf) {
            isMute = muteSelf;
        } else {
            if (muteSelf) {
                isMute = true;
            } else {
                isMute = false;
            }
        }

        if (isMute) {
            portraitView.setVisibility(View.VISIBLE);
            portraitView2.setVisibility(View.VISIBLE);
            waveView.setVisibility(View.VISIBLE);

            // Portraits reload only after the user card has supplied a URL, while the wave
            // animation loads regardless.
            if (!TextUtils.isEmpty(portraitUrl)) {
                ImageLoader.with(portraitView)
                        .shape(1)
                        .load(portraitUrl);
                ImageLoader.with(portraitView2).load(portraitUrl);
            }
            ImageLoader.with(waveView).loadResource(R.drawable.webp_group_chat_voice);
        } else {
            portraitView.setVisibility(View.GONE);
            portraitView2.setVisibility(View.GONE);
            waveView.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check prevents double registration when the view is attached again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraEvent(IntHolderD ghd) {
        if (ghd == null) {
            return;
        }
        // Only the current user's own tile reacts, so one event toggles the camera once even with
        // several tiles registered.
        if (guestUid != UserManager.getUid()) { //不是自己的画面
            return;
        }

        boolean isMute = false;
        IRtc rtc = RtcManager.getInstance().getCurrentEngine();
        if (rtc != null) {
            // Toggles the local video: if it is muted, isMute becomes false and it is unmuted, and
            // vice versa. Without an engine isMute stays false, and a request with 0 is still
            // sent.
            isMute = !rtc.isLocalVideoMuted();
            rtc.muteLocalVideoStream(isMute);
        }

        MuteSelfReq req = new MuteSelfReq(isMute ? 1 : 0);

        // The response is not read; success and failure both redraw from muteSelf, which changes
        // only when onMute arrives.
        InkeApi.getInstance().muteChat2(req, new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> codeMsgObjectReturn) {
                super.onNext(codeMsgObjectReturn);
                refreshVideoState();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                refreshVideoState();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // Unsubscribes the user card request started in bindGuest.
        RxUtils.unsubscribeAll(subscription);
    }

    private void setupListeners() {
        // A tile that is neither marked self nor the current user's gets no click handling.
        // Otherwise, close reports to the guest listener and a tap on the tile shows or hides the
        // detail buttons.
        if (!isSelf && guestUid != UserManager.getUid()) {
            closeIcon.setOnClickListener(null);
            setOnClickListener(null);
        } else {
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so setOnGuestListener may be called
                    // after bindGuest.
                    if (guestListener != null) {
                        guestListener.onClose();
                    }
                }
            });

            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (detailView.getVisibility() == View.VISIBLE) {
                        detailView.setVisibility(View.GONE);
                    } else {
                        detailView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    public void setOnGuestListener(OnGuestListener listener) {
        this.guestListener = listener;
    }

    @Override
    public void onMute(long uid, int result) {
        // Results for other uids are ignored. Result 1 marks the guest muted and any other value
        // unmuted, so 0 hides the overlays.
        if (guestUid == uid) {
            muteSelf = (result == 1);// 此字段标记是否屏蔽自己的视频流，true为关闭视频
            refreshVideoState();
        }
    }

    @Override
    public void onQuit(long uid, int type) {
        // Forwards every quit whatever its uid, dropping the type.
        if (guestListener != null) {
            guestListener.onQuit(uid);
        }
    }

    /**
     * This and the remaining callbacks pass this view as source to the matching GroupChatNotifier
     * method, with no logic of their own.
     */
    @Override
    public void onAccept(long uid, int seat, String token, String channelId) {
        GroupChatNotifier.notifyAccept(GroupVideoWrapperView.this, uid, seat, token, channelId);

    }

    @Override
    public void onApply(int type) {
        GroupChatNotifier.notifyApply(GroupVideoWrapperView.this, type);
    }

    @Override
    public void onBlock(long uid) {
        GroupChatNotifier.notifyBlock(GroupVideoWrapperView.this, uid);
    }

    @Override
    public void onChangeFrame(long uid, int type) {
        GroupChatNotifier.notifyFrameChange(GroupVideoWrapperView.this, uid, type);
    }

    @Override
    public void onChangeTopic(int topic) {
        GroupChatNotifier.notifyTopicChange(GroupVideoWrapperView.this, topic);
    }

    @Override
    public void onContributorUpdate(ContributorUpdate contributorUpdate) {
        GroupChatNotifier.notifyContributorUpdate(GroupVideoWrapperView.this, contributorUpdate);
    }

    @Override
    public void onEmoji(EmojiAnimModel emojiAnimModel) {
        GroupChatNotifier.notifyEmoji(GroupVideoWrapperView.this, emojiAnimModel);
    }

    @Override
    public void onGuestMute(long uid, int status) {
        GroupChatNotifier.notifyGuestMute(GroupVideoWrapperView.this, uid, status);
    }

    @Override
    public void onRefuse(long uid) {
        GroupChatNotifier.notifyRefuse(GroupVideoWrapperView.this, uid);
    }

    @Override
    public void onTicketUpdate(long uid, long ticket) {
        GroupChatNotifier.notifyTicketUpdate(GroupVideoWrapperView.this, uid, ticket);
    }
}
