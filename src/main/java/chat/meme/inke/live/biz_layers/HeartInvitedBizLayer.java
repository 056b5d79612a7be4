/*
 * Shows incoming video match invites one at a time in a container and queues the rest. Push
 * messages for invite, cancel, accept and refuse go through executeInCached to handleInviteEvent.
 * Invites join a first-in first-out queue, cancels drop the matching invite, accepts dismiss the
 * invite dialog and refuses open it. inviteHandler controls the display: a show message takes the
 * next queued invite when the container is not visible. Each shown invite schedules a dismiss
 * after one minute, and the next invite follows 600 ms after that. Changes in match, link or pair
 * state, or an accept from the invite view, clear the queue and hide the current invite.
 */
package chat.meme.inke.live.biz_layers;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.welnora.WelnoRaEvents;
import app.welnora.WelnoRaView;

import chat.meme.inke.live.core.layer.BaseNettyBizLayer;
import chat.meme.inke.netty.msg.NettyMsgBody;
import chat.meme.inke.pk2.heart.HeartBeatManagerNew;
import chat.meme.inke.pk2.heart.WelnoRaDialogFragment;
import chat.meme.inke.pk2.heart.OnWelnoRaPageListener;
import chat.meme.inke.pk2.heart.model.WelnoRaRsp;
import chat.meme.inke.pk2.heart.model.HeartLinkData;

import com.chika.live.R;
import com.google.gson.reflect.TypeToken;

import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import toast.ToastUtils;

/**
 * 偶遇交友
 */
public class HeartInvitedBizLayer extends BaseNettyBizLayer<NettyMsgBody<HeartLinkData>> implements OnWelnoRaPageListener {

    /**
     * An anonymous subclass, so Gson keeps the full generic type when parsing pushed payloads.
     */
    private final TypeToken<NettyMsgBody<HeartLinkData>> typeToken = new TypeToken<NettyMsgBody<HeartLinkData>>() {
    };

    /**
     * Message codes for inviteHandler; they only need to differ from each other.
     */
    private int showNextMsgId = 1111;
    private int dismissMsgId = 1112;

    private FrameLayout inviteContainer;

    //当前显示的偶遇条交友
    private long currentOppUid;

    /**
     * LinkedBlockingQueue created without a capacity is unbounded, so invites are never rejected.
     */
    private Queue<HeartLinkData> pendingInvites = new LinkedBlockingQueue<>();

    public HeartInvitedBizLayer(@NonNull FragmentActivity activity) {
        // These are the names that handleInviteEvent compares against the type it receives.
        super(activity, Pair.create(-1, "invit_match_video_invit"),
                Pair.create(-1, "invit_match_video_accept"),
                Pair.create(-1, "invit_match_video_cancel"),
                Pair.create(-1, "invit_match_video_refuse"));
    }

    /**
     * Uses the no-argument Handler constructor, which binds the handler to the Looper of the
     * thread that creates this layer.
     */
    private Handler inviteHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == showNextMsgId) {
                // Drops any other queued show messages, so one pass handles the head of the queue.
                inviteHandler.removeMessages(showNextMsgId);

                if (pendingInvites.isEmpty()) {
                    return;
                }

                // The container stops being VISIBLE only at the end of hideInvite's exit
                // animation. Until then the invite stays queued and waits for another show
                // message.
                if (inviteContainer.getVisibility() == View.VISIBLE) { //当前正在展示
                    return;
                }

                HeartLinkData data = pendingInvites.poll();
                showInvite(data);

            } else if (msg.what == dismissMsgId) {
                inviteHandler.removeMessages(dismissMsgId);

                hideInvite();
                // Waits 600 ms before trying the next queued invite.
                inviteHandler.sendEmptyMessageDelayed(showNextMsgId, 600);
            }
        }
    };

    private void clearInvites() {
        // A null token removes every pending show and dismiss message.
        inviteHandler.removeCallbacksAndMessages(null);
        pendingInvites.clear();
        hideInvite();
    }

    private void handleInviteEvent(HeartLinkData data, String msgName) {
        if (null == data) {
            return;
        }

        if (null == activity || activity.isFinishing()) {
            return;
        }

        // Each invite is queued and a show message is sent. It appears right away only if nothing
        // is on screen.
        if (TextUtils.equals(msgName, "invit_match_video_invit")) { //邀请

            pendingInvites.offer(data);
            inviteHandler.sendEmptyMessage(showNextMsgId);

        } else if (TextUtils.equals(msgName, "invit_match_video_cancel")) { //取消邀请

            // A cancel for the invite on screen hides it and schedules the next one.
            if (data.oppUid == currentOppUid) {
                inviteHandler.removeMessages(dismissMsgId);
                hideInvite();
                inviteHandler.sendEmptyMessageDelayed(showNextMsgId, 600);
            }

            // Only the first queued invite from the same user is removed; break ends the loop
            // right after the removal.
            for (HeartLinkData linkData : pendingInvites) {
                if (linkData.oppUid == data.oppUid) {
                    pendingInvites.remove(linkData);
                    break;
                }
            }
        } else if (TextUtils.equals(msgName, "invit_match_video_accept")) { //接受邀请

            if (null != activity && !activity.isFinishing()) {
                ToastUtils.makeText(activity, R.string.meetchat_connecting_toast, Toast.LENGTH_SHORT).show();

                // Finds the invite dialog by the same "inviteHeart" tag used when it is shown, and
                // dismisses it. Lookup or dismiss errors are printed.
                if (WelnoRaDialogFragment.isShowing) {
                    try {
                        Fragment fragment = getFragmentManager().findFragmentByTag("inviteHeart");
                        if (fragment != null && fragment instanceof WelnoRaDialogFragment) {
                            ((WelnoRaDialogFragment) fragment).dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else if (TextUtils.equals(msgName, "invit_match_video_refuse")) { //拒绝邀请

            if (null != activity && !activity.isFinishing()) {
                ToastUtils.makeText(activity, R.string.meetchat_invited_busy_toast1, Toast.LENGTH_SHORT).show();

                //通知offer reject
                HeartBeatManagerNew.Companion.getInstance().clearInviteState();

                // Opens the invite dialog for this stream unless one is already showing, so
                // repeated refuses do not stack dialogs.
                if (!WelnoRaDialogFragment.isShowing) {
                    WelnoRaDialogFragment.newInstance(getStreamId2()).show(getFragmentManager(), "inviteHeart");
                }
            }

        }

    }


    /**
     * Returns null when there is no context, and startAnimation then does nothing.
     */
    private Animation createEnterAnimation() {
        if (getContext() == null) {
            return null;
        }
        return AnimationUtils.loadAnimation(getContext(), R.anim.heart_invited_in);
    }

    private Animation createExitAnimation() {
        if (getContext() == null) {
            return null;
        }
        return AnimationUtils.loadAnimation(getContext(), R.anim.heart_invited_out);
    }


    @Override
    public TypeToken<NettyMsgBody<HeartLinkData>> getTypeToken() {
        return typeToken;
    }


    @Override
    public void onReceiveNettyObj(NettyMsgBody<HeartLinkData> nettyMsgBody, String type, int op, long seqId) {
        if (null == nettyMsgBody) {
            return;
        }

        // The message name is passed on as type, and handleInviteEvent branches on it.
        executeInCached(() -> dispatchInviteEvent(nettyMsgBody, type));
    }


    private void dispatchInviteEvent(NettyMsgBody nettyMsgBody, String type) {
        handleInviteEvent((HeartLinkData) nettyMsgBody.getData(), type);
    }

    /**
     * Replaces any previous invite view, records the invite's user so a cancel can match it, and
     * starts the one-minute auto-dismiss.
     */
    private void showInvite(HeartLinkData data) {
        //更新当前显示的对接id
        inviteContainer.removeAllViews();
        currentOppUid = data.oppUid;

        WelnoRaView welnoRaView = new WelnoRaView(activity);
        welnoRaView.setOnPageListener(HeartInvitedBizLayer.this);
        inviteContainer.addView(welnoRaView);
        welnoRaView.bind(data, getStreamId2());
        Animation animation = createEnterAnimation();
        startAnimation(inviteContainer, animation, null);
        inviteContainer.setVisibility(View.VISIBLE);
        //发个定时器自动移除，1分钟
        inviteHandler.sendEmptyMessageDelayed(dismissMsgId, 60 * 1000);
    }

    private void startAnimation(View targetView, Animation animation, Animation.AnimationListener listener) {
        // With a null animation or view nothing happens, so a listener passed in is never called.
        if (animation == null || targetView == null) {
            return;
        }
        targetView.clearAnimation();
        targetView.setAnimation(animation);
        // fillAfter keeps the view in the animation's end state after it finishes.
        animation.setFillAfter(true);
        animation.setAnimationListener(listener);
        animation.start();
    }


    @Override
    public void onKeepGoing() {
        // Same steps as the dismiss message: cancel the timer, hide, and show the next invite 600
        // ms later.
        inviteHandler.removeMessages(dismissMsgId);
        hideInvite();
        inviteHandler.sendEmptyMessageDelayed(showNextMsgId, 600);
    }


    @Override
    public void onRefuse() {
        // Handled the same way as onKeepGoing.
        inviteHandler.removeMessages(dismissMsgId);
        hideInvite();
        inviteHandler.sendEmptyMessageDelayed(showNextMsgId, 600);
    }

    @Override
    public void onViewReady(@NonNull View rootView) {
        super.onViewReady(rootView);
        inviteContainer = rootView.findViewById(R.id.heart_beat_invited_accept_container);

        // Any change in these three states clears every queued and shown invite; the new value
        // itself is not read.
        InviteViewModels.getMatchStateLiveData().observe(activity, this::onMatchStateChanged);
        InviteViewModels.getLinkStateLiveData().observe(activity, this::onLinkStateChanged);
        InviteViewModels.getPairStateLiveData().observe(activity, this::onPairStateChanged);
    }

    private void hideInvite() {
        Animation animation = createExitAnimation();
        startAnimation(inviteContainer, animation, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                inviteContainer.removeAllViews();
                // Set to INVISIBLE rather than GONE; the show handler only checks that the
                // container is not VISIBLE.
                inviteContainer.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    private void onMatchStateChanged(Boolean aBoolean) {
        clearInvites();
    }

    private void onLinkStateChanged(Boolean aBoolean) {
        clearInvites();
    }

    private void onPairStateChanged(Pair pairInfoPair) {
        clearInvites();
    }

    @Override
    public void onAccept() {
        // Accepting one invite discards all the others.
        clearInvites();
    }

    @Override
    public void onSelectInvite(WelnoRaRsp.WelnoRaListData listData) {
        // Forwards the selection, with this layer as the source.
        WelnoRaEvents.notifyInviteList(this, listData);
    }
}
