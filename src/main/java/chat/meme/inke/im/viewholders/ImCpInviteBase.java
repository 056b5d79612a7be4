/*
 * Base row for a CP invite card message. bind stores the message, requests the sender avatar and
 * updates the timer, then passes a CardAttachment's CardPayload to bindInvite, which schedules
 * expiry. scheduleExpire shows the ended state for an unset, past or special-operate invite.
 * Otherwise it shows the pending state and posts a runnable for endTime, which a window-detach
 * listener cancels. onExpired zeroes endTime, reports the status through the optional
 * ImMessageDataInterface, shows the ended state and posts the message on the EventBus. Subclasses
 * choose the side through isSelfSide.
 */
package chat.meme.inke.im.viewholders;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import chat.meme.inke.im.base.ImMessageDataInterface;
import chat.meme.inke.im.userinfo.FollowedUserRepository;
import chat.meme.inke.utils.DateUtils2;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import org.greenrobot.eventbus.EventBus;

import app.user.info.CardAttachment;
import app.user.info.CardPayload;

import app.im.model.NimMessageModel;

import app.chat.ReflectUtils;
import app.view3.ViewUtils;

/**
 * message holder board card for cp
 */
public class ImCpInviteBase extends ImBaseMessageHolder {

    @BindView(R.id.im_cp_iv)
    @Nullable
    public SimpleDraweeView cpIv;

    @BindView(R.id.im_cp_tv)
    @Nullable
    public TextView msgTv;

    @BindView(R.id.im_cp_expired_tv)
    @Nullable
    public TextView expiredTv;

    @BindView(R.id.im_cp_reject)
    @Nullable
    TextView rejectBtn;

    @BindView(R.id.im_cp_accept)
    @Nullable
    TextView acceptBtn;

    @BindView(R.id.im_cp_space_left)
    @Nullable
    View leftSpace;

    @BindView(R.id.im_cp_space_right)
    @Nullable
    View rightSpace;

    @BindView(R.id.im_cp_bg)
    @Nullable
    View msgBg;

    // whether the message was sent by the current user
    protected boolean isSelfSide() {
        // Subclasses override this; it picks which spacer is toggled and the bubble colour in the
        // ended state.
        return false;
    }

    /**
     * Pending expiry callback posted on itemView; null when none is scheduled.
     */
    Runnable expireRunnable;
    private ViewTreeObserver.OnWindowAttachListener windowListener;

    /**
     * Last payload given to bindInvite, possibly null; onExpired changes its endTime.
     */
    protected CardPayload invite;

    /**
     * bind the view holder
     *
     * @param item NIM Message bean
     */
    public void bind(NimMessageModel item, long currentTime) {
        message = item;

        // Show user avatar
        FollowedUserRepository.fetchFollowUserInfo(String.valueOf(item.getMsgTime()), avatarListener);

        updateTimer(currentTime, item.getCreateTime());

        if (item.getAttachment2() == null) {
            return;
        }
        CardAttachment payload = null;
        // An attachment of another type is caught and logged, leaving payload null so bind returns
        // without touching the card views.
        try {
            payload = (CardAttachment) item.getAttachment2();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (payload == null) {
            return;
        }
        bindInvite(payload.getPayload());
    }

    protected void removeExpireCallbacks() {
        if (windowListener != null) {
            itemView.getViewTreeObserver().removeOnWindowAttachListener(windowListener);
            windowListener = null;
        }

        if (expireRunnable != null) {
            itemView.removeCallbacks(expireRunnable);
            expireRunnable = null;
        }
    }

    protected void bindInvite(CardPayload invite) {
        this.invite = invite;

        // A null payload returns before scheduleExpire, so the card views keep whatever state they
        // had.
        if (invite == null) {
            return;
        }

        scheduleExpire(invite);
    }

    @Nullable
    private ImMessageDataInterface messageData;

    void onExpired() {
        if (invite != null) {
            // With endTime at 0, any later scheduleExpire on this payload takes the ended branch.
            invite.endTime = 0L;
        }
        if (messageData != null) {
            // Skipped when no ImMessageDataInterface was set.
            messageData.updateIMMessageStatus(message.convertToCompatModule());
        }
        showEnded();
        // Subscribers receive a ReflectUtils.ImMessageHolder that wraps the compat form of the
        // expired message.
        ReflectUtils.ImMessageHolder messageHolder = new ReflectUtils.ImMessageHolder();
        messageHolder.message = message.convertToCompatModule();
        EventBus.getDefault().post(messageHolder);
    }

    void showEnded() {
        // Cancels any pending expiry first, so a scheduled onExpired cannot run after the row is
        // already ended.
        removeExpireCallbacks();
        ViewUtils.setVisibilityAll(View.GONE, cpIv, expiredTv, rejectBtn, acceptBtn);
        if (msgTv != null) {
            msgTv.setText(R.string.cp_ended);
        }
        if (isSelfSide()) {
            if (rightSpace != null)
                rightSpace.setVisibility(View.GONE);
        } else {
            if (leftSpace != null)
                leftSpace.setVisibility(View.GONE);
        }
        if (msgBg != null) {
            msgBg.setBackgroundResource(isSelfSide() ? R.drawable.chat_icon_bubble_blue : R.drawable.chat_icon_bubble_white);
        }
    }


    void showPending() {
        ViewUtils.setVisibilityAll(View.VISIBLE, cpIv, expiredTv, rejectBtn, acceptBtn);
        removeExpireCallbacks();

        if (expiredTv != null && invite != null) {
            // endTime is formatted as yyyy/MM/dd HH:mm into the cp_expire string.
            expiredTv.setText(itemView.getResources().getString(R.string.cp_expire, DateUtils2.formatTimestampIfSet(invite.endTime, "yyyy/MM/dd HH:mm")));
        }
        if (msgTv != null) {
            msgTv.setText(R.string.cp_sent_msg);
        }
        if (invite != null && cpIv != null) {
            ImageLoader.with(cpIv).load(invite.image);
        }
        if (isSelfSide()) {
            if (rightSpace != null)
                rightSpace.setVisibility(View.VISIBLE);
        } else {
            if (leftSpace != null)
                leftSpace.setVisibility(View.VISIBLE);
        }

        if (msgBg != null) {
            msgBg.setBackgroundResource(R.drawable.bg_corner_8dp_ffffff);
        }


    }

    protected void scheduleExpire(CardPayload invite) {
        // For example, endTime equal to the current time ends at once rather than posting a zero
        // delay.
        if (invite.endTime <= 0 ||
                invite.endTime <= System.currentTimeMillis() ||
                invite.isSpecialOperate()
                ) {

            showEnded();
            return;
        }
        // showPending clears the existing callbacks, so it must run before the new runnable and
        // listener are registered below.
        showPending();

        // Delay in ms until expiry; with endTime 10,000 ms ahead, onExpired runs about 10 s later.
        long wait = invite.endTime - System.currentTimeMillis();

        if (expireRunnable != null) {
            itemView.removeCallbacks(expireRunnable);
        }

        expireRunnable = new Runnable() {
            @Override
            public void run() {
                onExpired();
            }
        };
        itemView.postDelayed(expireRunnable, wait);

        if (windowListener != null) {
            itemView.getViewTreeObserver().removeOnWindowAttachListener(windowListener);
        }

        windowListener = new ViewTreeObserver.OnWindowAttachListener() {
            @Override
            public void onWindowAttached() {

            }

            @Override
            public void onWindowDetached() {
                // Detaching unregisters this listener and drops the pending expiry; reattaching
                // does not reschedule it, so only a new bind restarts the countdown.
                ViewTreeObserver vto = itemView.getViewTreeObserver();
                if (vto != null) {
                    vto.removeOnWindowAttachListener(this);
                }

                if (expireRunnable != null) {
                    itemView.removeCallbacks(expireRunnable);
                    expireRunnable = null;
                }
            }
        };

        itemView.getViewTreeObserver().addOnWindowAttachListener(windowListener);
    }

    public ImCpInviteBase(View itemView) {
        super(itemView);
    }

    /**
     * Optional; when it is null, onExpired skips the status update.
     */
    public void setMessageData(@Nullable ImMessageDataInterface messageData) {
        this.messageData = messageData;
    }
}
