/*
 * Shows a slide-in card announcing a new follower, with a button that opens LiveRoomIMActivity.
 * onViewReady finds the stub and registers on EventBus. onEvent receives a StringPair on the main
 * thread and uses its title both as the key in the shared set and as the name in the message; its
 * name field is loaded as the avatar URL. showNotice inflates the view once, springs it in after
 * layout and posts a 5-second slide-out. onLeaveRoom cancels animations and the timer, and
 * onDestroy unregisters.
 */
package chat.meme.inke.family.live_bizlayer;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.fragment.app.FragmentActivity;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.im.live.LiveRoomIMActivity;
import chat.meme.inke.live.core.layer.BaseBizLayer;
import chat.meme.inke.live.core.layer.RemovableLayer;
import chat.meme.inke.utils.SpringAnimations;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.model.StringPair;

import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Slide-in notice for a new follower, shown at most once for each title kept in the set from
 * GlobalBizMgr.getInstance().getSuccessFansUids().
 */
public class NewFansNoticeLayer extends BaseBizLayer implements RemovableLayer, View.OnClickListener {

    /**
     * Inflated lazily, once; the stub is cleared afterward.
     */
    private View noticeView;
    private ViewStub noticeStub;
    private SimpleDraweeView avatarView;
    private TextView subTitleView;

    private SpringAnimation slideInAnimation;
    private SpringAnimation slideOutAnimation;

    /**
     * One fixed instance, so removeCallbacks cancels the exact pending dismissal.
     */
    private final Runnable autoDismissTask = this::autoDismiss;

    public NewFansNoticeLayer(@NonNull FragmentActivity activity) {
        super(activity);
    }

    private void autoDismiss() {
        this.slideOutNotice();
    }

    /**
     * Stops both springs and the pending auto-dismiss when the room is left.
     */
    private void cancelAnimations() {
        if (slideInAnimation != null) {
            slideInAnimation.cancel();
        }
        if (slideOutAnimation != null) {
            slideOutAnimation.cancel();
        }
        if (noticeView != null) {
            if (autoDismissTask != null) {
                noticeView.removeCallbacks(autoDismissTask);
            }
        }
    }

    /**
     * Springs translationX from 0 to -(width + left); with left 16 and width 280 the target is
     * -296, just off the left edge. onSlideOutEnd then hides the card.
     */
    private void slideOutNotice() {
        if (noticeView == null) {
            return;
        }
        (slideOutAnimation = SpringAnimations.createSpringWith(noticeView,
                DynamicAnimation.TRANSLATION_X, 1.0f, 500,
                -(noticeView.getWidth() + noticeView.getLeft()))).setStartValue(0);

        slideOutAnimation.addEndListener(this::onSlideOutEnd);
        SpringAnimations.startAll(slideOutAnimation);
    }

    /**
     * Returns early with no stub, an already inflated stub (no parent) or no layout. The hi button
     * and the card root both use onClick, but only the button acts.
     */
    private void inflateNoticeView() {
        if (noticeStub == null
                || noticeStub.getParent() == null
                || noticeStub.getLayoutResource() == 0) {
            return;
        }

        noticeView = noticeStub.inflate();
        if (noticeView == null) {
            return;
        }
        avatarView = noticeView.findViewById(R.id.new_fans_avatar_iv);
        subTitleView = noticeView.findViewById(R.id.new_fans_notice_sub_title_tv);
        noticeView.findViewById(R.id.new_fans_notice_hi_btn).setOnClickListener(this);
        noticeView.setOnClickListener(this);
        noticeStub = null;
    }

    /**
     * Hides the card whether or not the slide-out was cancelled.
     */
    private void onSlideOutEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        if (noticeView != null) {
            noticeView.setVisibility(View.GONE);
        }
    }

    private void showNotice(String name, String url) {
        inflateNoticeView();
        if (noticeView == null) {
            return;
        }
        // Cancelling calls onSlideOutEnd, which sets GONE. It happens before the card is made
        // visible below, so a notice arriving during a slide-out still shows.
        if (slideOutAnimation != null) {
            slideOutAnimation.cancel();
        }
        // The slide-in starts after the next layout pass, once the card has a size; the listener
        // then removes itself.
        noticeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            // Restores full opacity on each spring frame, so the card appears only once sliding
            // begins.
            private void restoreAlpha(DynamicAnimation animation, float value, float velocity) {
                if (noticeView.getAlpha() != 1.0f) {
                    noticeView.setAlpha(1.0f);
                }
            }

            @Override
            public void onGlobalLayout() {
                noticeView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                slideInAnimation = (SpringAnimation) SpringAnimations.createHorizontalSlide(noticeView,
                        SpringAnimations.SlideDirection.LEFT_TO_RIGHT,
                        200f, 0);
                slideInAnimation.addUpdateListener(this::restoreAlpha);

                SpringAnimations.startAll(slideInAnimation);
            }
        });

        // The message is formatted from the name argument, which is the event's title.
        subTitleView.setText(getContext().getResources().getString(R.string.followed_message_nofify, name));

        noticeView.setAlpha(0.0f);
        noticeView.setVisibility(View.VISIBLE);

        // Reposting resets the 5-second countdown when notices arrive back to back.
        noticeView.removeCallbacks(autoDismissTask);
        noticeView.postDelayed(autoDismissTask, 5000L);

        ImageLoader.with(avatarView).load(url);
    }

    @Override
    public void onClick(View v) {
        // Only the hi button acts: it cancels the timer, slides out and opens the IM screen,
        // unless the activity is finishing.
        if (v.getId() == R.id.new_fans_notice_hi_btn) {
            if (!isActivityFinished()) {
                if (autoDismissTask != null) {
                    noticeView.removeCallbacks(autoDismissTask);
                }
                slideOutNotice();

                Intent intent = new Intent(activity, LiveRoomIMActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StringPair notice) {
        // Events with an empty title or name are dropped.
        if (TextUtils.isEmpty(notice.title) || TextUtils.isEmpty(notice.name)) {
            return;
        }
        Set<String> existSuccessFansUids = GlobalBizMgr.getInstance().getSuccessFansUids();
        // A title is shown only if it is not yet in the shared set. It is added even when
        // showNotice returned without a view, so that title is not shown again while the set keeps
        // it.
        if (!existSuccessFansUids.contains(notice.title)) {
            showNotice(notice.title, notice.name);
            existSuccessFansUids.add(notice.title);
        }
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        cancelAnimations();
    }

    @Override
    public void onViewReady(@NonNull View root) {
        super.onViewReady(root);
        // Looks up the stub and registers once; a second register on EventBus would throw.
        noticeStub = root.findViewById(R.id.new_fans_notice_stub);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void remove() {
        // Hides the card immediately, without animation.
        if (noticeView != null) {
            noticeView.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isActivityFinished() {
        return activity != null && activity.isFinishing();
    }

    @Override
    public void onLiveReady(StreamFeed feed, StreamInfo info) {
        super.onLiveReady(feed, info);
    }
}
