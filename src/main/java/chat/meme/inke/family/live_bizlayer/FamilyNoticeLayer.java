/*
 * Shows a slide-in card that invites a viewer to open the caster's family home, at most once per
 * day for each caster and viewer pair. onViewReady finds the stub and registers on EventBus.
 * onEvent, on the main thread, checks the audience guide, the event flags, follow status, the
 * stored last-notice time and family membership, then calls recordNotice and showNotice.
 * showNotice inflates the view once, springs it in after layout and posts a 5-second auto
 * slide-out. A click slides the card out and opens FamilyHomeDialog; onLeaveRoom cancels
 * animations and the timer, and onDestroy unregisters.
 */
package chat.meme.inke.family.live_bizlayer;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.family.index.FamilyHomeDialog;
import chat.meme.inke.family.model.FamilyNotice;
import chat.meme.inke.family.model.FamilyNoticeAdapter;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.live.core.layer.BaseBizLayer;
import chat.meme.inke.live.core.layer.FloatLayer;
import chat.meme.inke.live.core.layer.RemovableLayer;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.DrawableUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.SpringAnimations;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;
import com.raizlabs.android.dbflow.config.FlowManager;

import com.raizlabs.android.dbflow.sql.language.SQLite;

import app.util2.DisplayUtil;

import app.model.LongFlagsHolder;

import app.audience.guide.AudienceGuideManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FamilyNoticeLayer extends BaseBizLayer implements FloatLayer, RemovableLayer, View.OnClickListener {
    /**
     * Null until the stub is first inflated; after that it keeps the same view, because
     * inflateNoticeView clears the stub.
     */
    private View noticeView;
    private ViewStub noticeStub;
    private SimpleDraweeView avatarView;
    private TextView subTitleView;

    /**
     * Dialog opened by the last click, kept so the next click and dismiss() can close it.
     */
    private FamilyHomeDialog homeDialog;

    private SpringAnimation slideInAnimation;
    private SpringAnimation slideOutAnimation;

    /**
     * One fixed Runnable instance, so removeCallbacks can cancel exactly the post made by
     * showNotice.
     */
    private final Runnable autoDismissTask = this::autoDismiss;

    public FamilyNoticeLayer(@NonNull FragmentActivity activity) {
        super(activity);
    }

    private void autoDismiss() {
        this.slideOutNotice();
    }

    /**
     * Stops both springs and the pending auto-dismiss so nothing animates the card after the room
     * is left.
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

    // 同一天只提醒一次
    private boolean isNoticeDue() {
        // Reads only the last-notice column of the row for this caster and the current user; a
        // failed query is only logged and leaves notice null, which counts as due.
        FamilyNotice notice = null;
        try {
            notice = SQLite.select(FamilyNoticeAdapter.lastNoticeProperty)
                    .from(FamilyNotice.class)
                    .where(FamilyNoticeAdapter.casterIdProperty.is(streamFeed.getUid()))
                    .and(FamilyNoticeAdapter.uidProperty.is(UserManager.getUid()))
                    .querySingle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No stored row means this pair has never been notified.
        if (notice == null) {
            return true;
        }
        long mills = notice.getLastNoticeMs();
        // Due only when DateUtils2.isSameDay says the stored time and now fall on different days,
        // e.g. stored last evening and now this morning gives true.
        return !DateUtils2.isSameDay(System.currentTimeMillis(), mills);
    }

    /**
     * Springs translationX from 0 to -(width + left), so the card's right edge ends at the
     * parent's left edge; with left 24 and width 300 the target is -324. onSlideOutEnd then hides
     * it.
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
     * Returns early when there is no stub, when it was already inflated (an inflated ViewStub has
     * no parent) or when it has no layout; later calls keep the existing noticeView.
     */
    private void inflateNoticeView() {
        if (noticeStub == null
                || noticeStub.getParent() == null
                || noticeStub.getLayoutResource() == 0) {
            return;
        }

        // Corner radius of 8 dp for the card's two-colour background.
        int radius = DisplayUtil.dpToPx(8);
        noticeView = noticeStub.inflate();
        if (noticeView == null) {
            return;
        }
        noticeView.setOnClickListener(this);
        avatarView = noticeView.findViewById(R.id.family_notice_iv);
        View bgView = noticeView.findViewById(R.id.family_notice_title_tv_bg);
        subTitleView = noticeView.findViewById(R.id.family_notice_sub_title_tv);

        noticeView.setOnClickListener(this);

        // 设置背景
        noticeView.setBackground(DrawableUtils.createCornerGradient(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xFFF1F4FF, 0xFFFEEBFF},
                radius, radius, radius, radius));

        // A 1 dp value, used here as the corner radius of the single-colour strip behind the
        // title.
        int elevation = DisplayUtil.dpToPx(1);
        Drawable bidDrawable = DrawableUtils.createCornerGradient(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{0xFFE6DAFF, 0xFFE6DAFF},
                elevation, elevation, elevation, elevation);
        // Bounds span from the vertical middle of bgView to its bottom.
        bidDrawable.setBounds(bgView.getLeft(), bgView.getTop() + bgView.getHeight() / 2,
                bgView.getRight(), bgView.getBottom());
        bgView.setBackground(bidDrawable);
        // Clearing the stub makes every later call stop at the guard above.
        noticeStub = null;
    }

    /**
     * Ignores canceled, so a slide-out that is cancelled still leaves the card gone.
     */
    private void onSlideOutEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
        if (noticeView != null) {
            noticeView.setVisibility(View.GONE);
        }
    }

    private void showNotice() {
        inflateNoticeView();
        if (noticeView == null) {
            return;
        }
        // The slide-in is built only after the first layout pass, once the card has a size. The
        // listener removes itself, so it runs once per showNotice.
        noticeView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private void restoreAlpha(DynamicAnimation animation, float value, float velocity) {
                // On each spring frame, brings the card back to full opacity, so it stays
                // invisible until the slide has started.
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
        // Alpha 0 hides the card during the layout pass that runs before the slide-in starts.
        noticeView.setAlpha(0.0f);
        noticeView.setVisibility(View.VISIBLE);

        // Removing first makes a repeated showNotice restart the 5-second countdown instead of
        // queueing a second dismissal.
        noticeView.removeCallbacks(autoDismissTask);
        noticeView.postDelayed(autoDismissTask, 5000L);

        if (streamFeed != null) {
            ImageLoader.with(avatarView).load(streamFeed.getPortraitUrl());
        }
        if (subTitleView != null) {
            // The subtitle is set only when both streamInfo and communication exist. It uses the
            // cast user's family description, or the default slogan string when that is empty.
            if (streamInfo != null && communication != null) {
                UserLiteInfo streamLite = communication.getCastUserInfo();
                String slogan = "";
                if (streamLite != null && !TextUtils.isEmpty(streamLite.getFamilyDesc())) {
                    slogan = streamLite.getFamilyDesc();
                } else {
                    slogan = getString2(R.string.family_setting_slogan_now);
                }
                subTitleView.setText(slogan);
            }
        }
    }

    /**
     * Stores the caster uid, the current uid and now, which isNoticeDue reads on later events. A
     * save error is only logged, and the notice is still shown.
     */
    private void recordNotice() {
        FamilyNotice notice = new FamilyNotice();
        notice.setCastId(streamFeed.getUid());
        notice.setLastNoticeMs(System.currentTimeMillis());
        notice.setUid(UserManager.getUid());
        try {
            FlowManager.getModelAdapter(FamilyNotice.class).save(notice);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Closes the dialog opened by onClick; an exception from dismissing is logged.
     */
    @Override
    public void dismiss() {
        if (homeDialog != null) {
            try {
                homeDialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stops the timer, slides the card out, replaces any open dialog with one for the caster's
     * uid, and tracks the click.
     */
    @Override
    public void onClick(View v) {
        if (autoDismissTask != null) {
            noticeView.removeCallbacks(autoDismissTask);
        }
        slideOutNotice();
        if (homeDialog != null) {
            homeDialog.dismissAllowingStateLoss();
        }
        homeDialog = new FamilyHomeDialog();
        homeDialog.setNickName(streamFeed.getNickname());
        homeDialog.setFamilyId(streamFeed.getUid());
        homeDialog.show(getFragmentManager(), "family_home");
        AnalyticsTracker.trackPage("liveroom_guide_click");
    }

    /**
     * Pairs with the registration in onViewReady.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LongFlagsHolder aByMe) {
        // 需要展示家族引导时，不展示这个提醒
        if (AudienceGuideManager.Companion.getInstance().needFamilyGuide()) {
            return;
        }
        // Acts only when flagA is set and the holder's time equals the caster uid; any other event
        // is ignored.
        if (streamFeed == null || !aByMe.flagA || aByMe.time != streamFeed.getUid()) {
            return;
        }
        // Requires that the viewer follows the caster, that no notice was recorded today, and that
        // global user info with join-family data is present.
        if (PersonalInfoHandler.isFollowing(streamFeed.getUid()) && isNoticeDue()) {
            UserLiteInfo info = globalVm.getUserInfo().getValue();
            if (info != null && info.getJoinFamilyInfo() != null) {
                if (!info.getJoinFamilyInfo().isCurrentFamilyMember()) {
                    // Recording before showing makes a repeated event on the same day fail
                    // isNoticeDue.
                    recordNotice();
                    showNotice();
                }
            }
        }
    }

    /**
     * Cancelling the slide-out here also runs onSlideOutEnd, which hides the card.
     */
    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        cancelAnimations();
    }

    /**
     * The isRegistered check matters, because EventBus throws when the same subscriber registers
     * twice.
     */
    @Override
    public void onViewReady(@NonNull View root) {
        super.onViewReady(root);
        noticeStub = root.findViewById(R.id.family_notice_stub);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Hides the card at once, without the slide-out animation.
     */
    @Override
    public void remove() {
        if (noticeView != null) {
            noticeView.setVisibility(View.GONE);
        }
    }

    /**
     * Only delegates to the base layer.
     */
    @Override
    public void onLiveReady(StreamFeed feed, StreamInfo info) {
        super.onLiveReady(feed, info);
    }
}
