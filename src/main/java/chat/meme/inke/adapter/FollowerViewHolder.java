/*
 * Binds one user row in a RecyclerView list: avatar, name, gender, level, medal, signature and a
 * follow button, with identity details hidden when the card is marked invisible. A tap on the row
 * goes to an injected interceptor or opens the user's profile. A tap on the follow button changes
 * the button at once and redraws it from the stored follow state if the request fails. A tap on
 * the ring icon flips push notifications for that user over the network. When events are enabled,
 * row 0 can play a push guide: a bubble springs open, collapses after 3 seconds, then a background
 * pulse fades out. EventBus registration follows the adapter's attach and detach callbacks.
 */
package chat.meme.inke.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.bean.parameter.SwitchPushReq;
import chat.meme.inke.bean.response.TogglePush;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.manager.PreLoadImageHelper;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.SpringAnimations;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.view.FollowAnimView;
import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;
import com.fenvonor.meme.common.image.ImageLoader;

import app.util2.DisplayUtil;

import rx.android.schedulers.AndroidSchedulers;

import app.model.LongFlagsHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;

import app.scheduler.Schedulers;

import toast.ToastUtils;

import app.view3.ViewUtils;

public class FollowerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, UserListAdapter.OnAttachListener {

    private final ImageView pushGuideRingView;
    private View pushGuideTips;
    private View pushGuideBg;
    private Context context;
    private MeMeDraweeView portraitView;
    private TextView nameView;
    private TextView signatureView;
    private FollowAnimView followButton;
    private LevelView levelView;
    private ImageView genderView;
    /**
     * Cleared when a follow tap starts and set back only when the follow button's animator reports
     * an end; together with followPending it drops repeated taps.
     */
    private boolean canFollow = true;
    /**
     * True from sending a follow or unfollow request until onFollowResult runs for it.
     */
    private boolean followPending = false;
    private UserCard userCard;
    private int position;
    private SpringAnimation expandAnimation;
    private SpringAnimation collapseAnimation;
    private Runnable hideGuideRunnable;
    private final MeMeDraweeView medalView;
    private final boolean signatureVisible;
    /**
     * Passed to PersonalInfoHandler.follow with each follow request.
     */
    private String source;
    private final UserItemClickInterceptor clickInterceptor;
    private final View selfTagView;
    /**
     * Gates EventBus registration, the push ring icon and the push guide; when false, bind hides
     * all three guide views.
     */
    private final boolean subscribeEvents;
    /**
     * Arms the push guide for row 0; setPushGuideShown sets it and the end of the expand spring
     * clears it, so the guide springs open once per arming.
     */
    private boolean pushGuideShown;
    private AnimatorSet ringAnimationSet;
    private Subscription pushSubscription;
    /**
     * Kept so the next push request can remove this listener before adding its own, leaving at
     * most one registered by this holder.
     */
    private ViewTreeObserver.OnWindowAttachListener pushWindowAttachListener;

    public FollowerViewHolder(View itemView, String sourcePath, boolean showSignature, UserItemClickInterceptor clickInterceptor, boolean subEvent) {
        super(itemView);
        context = itemView.getContext();
        source = sourcePath;
        signatureVisible = showSignature;

        portraitView = itemView.findViewById(R.id.portrait);
        nameView = itemView.findViewById(R.id.name);
        signatureView = itemView.findViewById(R.id.tv_title);
        followButton = itemView.findViewById(R.id.add_favor);
        genderView = itemView.findViewById(R.id.gender);
        levelView = itemView.findViewById(R.id.level);
        medalView = itemView.findViewById(R.id.item_medal_iv);
        selfTagView = itemView.findViewById(R.id.item_self_tag);
        pushGuideTips = itemView.findViewById(R.id.push_guide_tips);
        pushGuideBg = itemView.findViewById(R.id.push_guide_bg);
        pushGuideRingView = itemView.findViewById(R.id.push_guide_ring_iv);
        pushGuideRingView.setOnClickListener(this);
        subscribeEvents = subEvent;
        if (signatureView != null) {
            signatureView.setVisibility(showSignature ? View.VISIBLE : View.GONE);
        }
        followButton.setOnClickListener(this);
        itemView.setOnClickListener(this);
        this.clickInterceptor = clickInterceptor;
        // Names are bold only in the English locale; other locales keep the layout's typeface.
        if (LocaleHelper.isEnglishLocale()) {
            nameView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        followButton.setAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only a normal end re-enables follow taps; onAnimationCancel leaves canFollow
                // unchanged.
                canFollow = true;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The isRegistered check matters because EventBus throws if the same subscriber registers
        // twice; onViewAttachedToWindow uses the same guard.
        if (subEvent && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Ignores the tap while an earlier animation or request is still running. Otherwise it draws
     * the new state before the network call: an already followed user gets toggleFollow (an
     * unfollow), anyone else gets follow with the list's source. Both calls report back through
     * onFollowResult.
     */
    private void followPerson() {
        long userId = userCard.getUid();
        if (!canFollow || followPending) {
            return;
        }
        canFollow = false;
        if (PersonalInfoHandler.isFollowing(userId)) {
            setFollowState(false);
            followPending = true;
            PersonalInfoHandler.toggleFollow(userId, this::onFollowResult, null);
        } else {
            setFollowState(true);
            followPending = true;
            PersonalInfoHandler.follow(userId, this::onFollowResult, source, null);
        }
    }

    /**
     * On failure the button is redrawn from the follow state PersonalInfoHandler now holds,
     * undoing the early update from followPerson. On success the early state stays. Either way
     * followPending is cleared so the next tap can go through.
     */
    private void onFollowResult(FollowAnimView view, final boolean result) {
        boolean followed = PersonalInfoHandler.isFollowing(userCard.getUid());
        if (!result) {
            setFollowState(followed);
        }
        followPending = false;
    }

    /**
     * Used on detach and when an unfollow event arrives. Removing the pending hide runnable means
     * a guide that is still open will not collapse on its own.
     */
    private void cancelAnimations() {
        if (pushGuideTips != null && hideGuideRunnable != null) {
            try {
                pushGuideTips.removeCallbacks(hideGuideRunnable);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Springs are cancelled before the ring set because a cancelled collapse spring still
        // calls playRingAnimation from its end listener; cancelling the ring afterwards stops the
        // set that call may have just started.
        cancelSpringAnimations(expandAnimation, collapseAnimation);
        cancelAnimators(ringAnimationSet);
    }

    /**
     * Two layouts. For an invisible card (NobilityUtil.isLevelOne), gender, level and the follow
     * button are hidden, a placeholder avatar is shown and the name comes from NobilityUtil. The
     * self tag appears only on the viewer's own row. Otherwise the real avatar, name, gender icon
     * and level are shown, and the follow button is shown for everyone except the viewer.
     */
    private void bindUserCard(UserCard card) {
        if (NobilityUtil.isLevelOne(card.getInvisible())) {
            if (card.getUid() == UserManager.getUid()) {
                if (selfTagView != null)
                    selfTagView.setVisibility(View.VISIBLE);
            } else if (selfTagView != null) {
                selfTagView.setVisibility(View.GONE);
            }

            genderView.setVisibility(View.GONE);
            levelView.setVisibility(View.GONE);
            followButton.setVisibility(View.GONE);

            ImageLoader.with(portraitView).placeholder(NobilityUtil.getNobleWordResId()).loadResource(NobilityUtil.getInvisibleAvatarResId());

            NobilityUtil.setNicknameSpan(context, nameView, card.getUid());
        } else {
            ImageLoader.with(portraitView).placeholder(R.drawable.default_head).load(card.getPortraitUrl());
            nameView.setText(card.getNickName());

            genderView.setVisibility(View.VISIBLE);
            levelView.setVisibility(View.VISIBLE);

            genderView.setImageResource(AppUtils.getGenderIcon(card.getGender()));
            levelView.setLevel(card.getLevel());

            // The viewer's own row never offers a follow button; the self tag shows instead.
            if (card.getUid() == UserManager.getUid()) {
                followButton.setVisibility(View.GONE);
                if (selfTagView != null)
                    selfTagView.setVisibility(View.VISIBLE);
            } else {
                followButton.setVisibility(View.VISIBLE);
                Boolean followed = card.isFollowed;
                if (followed == null) {//有时候不传值，默认为已关注
                    followButton.refreshImage(true);
                } else {
                    followButton.refreshImage(followed);
                }
                if (selfTagView != null)
                    selfTagView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Also clears canFollow, so follow taps stay blocked until followButton's animator reports an
     * end to the listener set in the constructor.
     */
    private void setFollowState(boolean newState) {
        canFollow = false;
        followButton.updateState(newState);
    }

    /**
     * Does nothing when the network is off. A request still in flight is unsubscribed first, so
     * only the latest toggle's response is applied.
     */
    private void requestPushSwitch(final boolean allowPush) {
        if (!NetworkUtils.isEnabled()) {
            return;
        }
        SwitchPushReq req = new SwitchPushReq();
        req.allowPush = allowPush;
        req.friendUid = userCard.getUid();

        if (pushSubscription != null && !pushSubscription.isUnsubscribed()) {
            pushSubscription.unsubscribe();
        }
        if (pushGuideRingView != null) {
            // The listener unsubscribes the request when the ring view's window detaches, so a
            // response cannot arrive after the row leaves the screen.
            ViewTreeObserver observer = pushGuideRingView.getViewTreeObserver();
            if (pushWindowAttachListener != null) {
                observer.removeOnWindowAttachListener(pushWindowAttachListener);
            }
            pushWindowAttachListener = new ViewTreeObserver.OnWindowAttachListener() {
                @Override
                public void onWindowAttached() {

                }

                @Override
                public void onWindowDetached() {
                    if (pushSubscription != null && !pushSubscription.isUnsubscribed()) {
                        pushSubscription.unsubscribe();
                    }
                }
            };
            observer.addOnWindowAttachListener(pushWindowAttachListener);
        }
        // The request is subscribed on the computation scheduler and its result is delivered on
        // the main thread, where the views are updated.
        pushSubscription = ConfigClient.getInstance().switchAllowPush(req)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber<TogglePush>() {
                    @Override
                    public void onResponseSucceed(TogglePush response) {
                        super.onResponseSucceed(response);
                        // A response for a row that is no longer attached is dropped without
                        // updating the card, the icon or showing a toast.
                        if (!itemView.isAttachedToWindow()) {
                            return;
                        }
                        // A host activity that implements OnSinglePushToggleStageChange gets both
                        // the requested state and the switchStatus the server returned.
                        FragmentActivity activity = ContextUtils.getFragmentActivity(itemView.getContext());
                        if (activity instanceof OnSinglePushToggleStageChange) {
                            ((OnSinglePushToggleStageChange) activity).onSingleToggleChanged(allowPush, response.switchStatus);
                        }
                        if (userCard != null) {
                            userCard.allowPush = allowPush;
                        }
                        ToastUtils.makeText(StreamingApplication.getAppContext(),
                                allowPush ? R.string.push_toast_on : R.string.push_toast_off).show();
                        if(pushGuideRingView != null && pushGuideRingView.isAttachedToWindow()) {
                            pushGuideRingView.setImageResource(allowPush ? R.drawable.btn_push_s : R.drawable.btn_push_n);
                        }
                    }
                });
    }

    /**
     * A null card is ignored and the previous binding stays. Everything is set on every call
     * because holders are recycled: visibilities, texts and guide state from an earlier card must
     * be overwritten.
     */
    public void bind(UserCard card, int position) {
        if (card == null) {
            return;
        }
        this.userCard = card;
        this.position = position;
        bindUserCard(card);
        itemView.setOnClickListener(this);
        // The tag is read back in onClick and passed to the profile screen as the row position.
        itemView.setTag(position);

        if (signatureView != null) {
            // An empty or null description shows the default signature string.
            if (TextUtils.isEmpty(card.getDescription())) {
                signatureView.setText(itemView.getContext().getResources().getString(R.string.signature_default));
            } else {
                signatureView.setText(card.getDescription());
            }
        }

        if (medalView != null) {
			// Medal rule: invisible cards hide it, agents get a fixed icon, a positive medal id is
			// loaded through PreLoadImageHelper, and anything else hides it.
			if (NobilityUtil.isLevelOne(card.getInvisible())) {
				medalView.setVisibility(View.INVISIBLE);
			} else {
                if (card.isAgent()) {
                    medalView.setVisibility(View.VISIBLE);
                    medalView.setImageResource(R.drawable.ic_out_copy_7);
                } else if (card.getMedalId() > 0) {
                    PreLoadImageHelper.showPrettyImage(card.getMedalId(), medalView);
                } else {
                    medalView.setVisibility(View.INVISIBLE);
                }
			}
        }

        if (subscribeEvents) {
            if (pushGuideRingView != null) {
                // A null follow flag is treated as followed, as in bindUserCard, so the ring
                // shows; it is hidden only for a known unfollowed user.
                if (card.isFollowed == null) {
                    pushGuideRingView.setVisibility(View.VISIBLE);
                } else {
                    pushGuideRingView.setVisibility(card.isFollowed ? View.VISIBLE : View.GONE);
                }
                // The ring icon shows whether push is currently allowed for this user.
                pushGuideRingView.setImageResource(card.isAllowPush() ? R.drawable.btn_push_s : R.drawable.btn_push_n);
            }

            // The guide only plays on row 0 and only while armed; every other binding hides both
            // guide views so a recycled holder does not keep showing them.
            if (position == 0 && pushGuideShown) {
                showPushGuide();
            } else {
                pushGuideBg.setVisibility(View.GONE);
                pushGuideTips.setVisibility(View.GONE);
            }
        } else {
            ViewUtils.setVisibilityAll(View.GONE, pushGuideBg, pushGuideTips, pushGuideRingView);
        }
    }

    /**
     * Skips nulls and animators that are not running, so fields that were never created can be
     * passed safely.
     */
    void cancelAnimators(Animator... anims) {
        if (anims != null && anims.length > 0) {
            for (Animator a : anims) {
                if (a != null && a.isRunning()) {
                    a.cancel();
                }
            }
        }
    }

    /**
     * Same rule as cancelAnimators, applied to spring animations.
     */
    void cancelSpringAnimations(SpringAnimation... anims) {
        if (anims != null && anims.length > 0) {
            for (SpringAnimation a : anims) {
                if (a != null && a.isRunning()) {
                    a.cancel();
                }
            }
        }
    }

    /**
     * Last step of the guide. Returns if either guide view is missing. Any earlier pulse is
     * cancelled first.
     */
    void playRingAnimation() {
        if (pushGuideTips == null || pushGuideBg == null) {
            return;
        }
        cancelAnimators(ringAnimationSet);

        ringAnimationSet = new AnimatorSet();
        // Over 600 ms, with an accelerating curve, the background scales 1 to 1.2 and then down to
        // 0 while its alpha falls from 1 to 0.
        ValueAnimator scaleAnimator = ValueAnimator.ofFloat(1f, 1.2f, 0);
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                pushGuideBg.setScaleX(scale);
                pushGuideBg.setScaleY(scale);
            }
        });
        scaleAnimator.setDuration(600L);
        ValueAnimator fadeAnimator = ValueAnimator.ofFloat(1f, 0);
        fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                pushGuideBg.setAlpha(alpha);
            }
        });
        fadeAnimator.setDuration(600L);

        ringAnimationSet.playTogether(scaleAnimator, fadeAnimator);
        ringAnimationSet.setInterpolator(new AccelerateInterpolator());
        // Animator.cancel also fires onAnimationEnd, so a cancelled pulse hides the background and
        // tips just like a finished one.
        ringAnimationSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (pushGuideBg != null) {
                    pushGuideBg.setVisibility(View.GONE);
                }
                if (pushGuideTips != null) {
                    pushGuideTips.setVisibility(View.GONE);
                }
            }
        });
        ringAnimationSet.start();
    }

    /**
     * Returns if either guide view or the tips' layout params are missing. The bubble starts at a
     * 28 dp width and springs open to its full width. If the view has not been laid out yet (width
     * 0 or less), its measured width is used as the full width.
     */
    void showPushGuide() {
        if (pushGuideTips == null || pushGuideBg == null) {
            return;
        }
        final ViewGroup.LayoutParams layoutParams = pushGuideTips.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        // Height is captured once because each spring frame writes the whole layout params back,
        // and it must not drift while the width changes.
        final int height = layoutParams.height;
        int targetWidth = pushGuideTips.getWidth();
        if (targetWidth <= 0) {
            pushGuideTips.measure(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            targetWidth = pushGuideTips.getMeasuredWidth();
        }
        layoutParams.width = DisplayUtil.dpToPx(28.0F);
        pushGuideTips.setVisibility(View.VISIBLE);
        pushGuideBg.setVisibility(View.VISIBLE);
        pushGuideBg.setOnClickListener(this);

        // Spring the tips bubble open from its collapsed width to its full width
        cancelSpringAnimations(expandAnimation);
        expandAnimation = SpringAnimations.createSpringForObject(layoutParams,
                new FloatPropertyCompat<ViewGroup.LayoutParams>("width") {
                    @Override
                    public void setValue(ViewGroup.LayoutParams object, float value) {
                        object.width = (int) value;
                        object.height = height;
                        pushGuideTips.setLayoutParams(layoutParams);
                    }

                    @Override
                    public float getValue(ViewGroup.LayoutParams object) {
                        return object.width;
                    }
                }, 0.75f, 200.0f, targetWidth);
        expandAnimation.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                // The end of the expand spring disarms the guide, so a later bind or re-attach of
                // row 0 does not replay it.
                resetPushGuideFlag();
            }
        });
        SpringAnimations.startAll(expandAnimation);

        // One Runnable is created and reused so removeCallbacks in cancelAnimations and
        // dismissPushGuide can match the one that was posted.
        if (hideGuideRunnable == null) {
            hideGuideRunnable = new Runnable() {
                @Override
                public void run() {
                    hidePushGuide();
                }
            };
        }
        // The 3 second delay counts from the start of the expand, not from its end.
        pushGuideTips.postDelayed(hideGuideRunnable, 3000l);
    }

    /**
     * Collapses the bubble toward 1 px wide, then starts the ring pulse. Returns if the tips view
     * is not visible or has no layout params.
     */
    void hidePushGuide() {
        if (pushGuideTips == null || pushGuideTips.getVisibility() != View.VISIBLE) {
            return;
        }
        final ViewGroup.LayoutParams layoutParams = pushGuideTips.getLayoutParams();
        if (layoutParams == null) {
            return;
        }
        final int height = layoutParams.height;
        cancelSpringAnimations(collapseAnimation);
        collapseAnimation = SpringAnimations.createSpringForObject(layoutParams,
                new FloatPropertyCompat<ViewGroup.LayoutParams>("width") {
                    @Override
                    public void setValue(ViewGroup.LayoutParams object, float value) {
                        int intValue = (int) value;
                        // The width is kept at 1 or more because 0 would make the bubble disappear
                        // mid-spring, and -1 and -2 are MATCH_PARENT and WRAP_CONTENT, which would
                        // make it fill or wrap instead of shrinking.
                        object.width = intValue > 0 ? intValue : 1;
                        object.height = height;
                        pushGuideTips.setLayoutParams(layoutParams);
                    }

                    @Override
                    public float getValue(ViewGroup.LayoutParams object) {
                        return object.width;
                    }
                }, 1.0f, 200.0f, 1);
        collapseAnimation.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                // The pulse starts whether the collapse finished or was cancelled, since the
                // canceled flag is not checked.
                playRingAnimation();
            }
        });
        SpringAnimations.startAll(collapseAnimation);
    }

    /**
     * Whether the push guide bubble is on screen.
     */
    public boolean isGuideShowing() {
        return pushGuideTips != null && pushGuideTips.getVisibility() == View.VISIBLE;
    }

    /**
     * Removes the pending timer so the automatic hide does not start a second collapse, then
     * collapses at once.
     */
    public void dismissPushGuide() {
        if (hideGuideRunnable != null && pushGuideTips != null) {
            pushGuideTips.removeCallbacks(hideGuideRunnable);
        }
        hidePushGuide();
    }

    /**
     * Any Throwable raised while handling a tap is caught and dropped, so a failed tap has no
     * visible effect.
     */
    @Override
    public void onClick(View v) {
        try {
            if (v == itemView) {
                // Rows of invisible users do not respond to taps.
                if (NobilityUtil.isLevelOne(userCard.getInvisible())) {
                    return;
                }
                // An interceptor, when given, receives the uid and replaces opening the profile.
                if (clickInterceptor != null) {
                    clickInterceptor.onItemClick(userCard.getUid());
                } else {
                    int position = (int) v.getTag();
                    Activity activity = ContextUtils.getActivity(context);
                    //自己不可点击
                    if (activity != null && userCard.getUid() != PersonalInfoHandler.getUserInfo().getUid()) {
                        GeneralUserInfoActivity.startForResult(activity, userCard.getUid(), position);
                    }
                }
            } else {
                int id = v.getId();
                if (id == R.id.add_favor) {
                    followPerson();
                } else if (id == R.id.push_guide_bg) {
                    dismissPushGuide();
                } else if (id == R.id.push_guide_ring_iv) {
                    // The guide is closed before the push request is sent, and the request asks
                    // for the opposite of the card's current allowPush.
                    dismissPushGuide();
                    if (userCard == null) {
                        return;
                    }
                    requestPushSwitch(!userCard.isAllowPush());
                }
            }
        } catch (Throwable e) {
        }
    }

    // Follow state of the bound user changed elsewhere
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LongFlagsHolder flags) {
        // The time field of the event is compared with the bound uid. flagA must be set, and flagB
        // carries the new follow state. Following turns push on and shows the ring. Unfollowing
        // turns push off, hides the ring and guide, and stops guide animations.
        if (!subscribeEvents || pushGuideRingView == null) {
            return;
        }
        if (userCard != null && userCard.getUid() == flags.time && flags.flagA) {
            userCard.isFollowed = flags.flagB;

            if (flags.flagB) {
                userCard.allowPush = true;
                pushGuideRingView.setVisibility(View.VISIBLE);
                pushGuideRingView.setImageResource(userCard.isAllowPush() ? R.drawable.btn_push_s : R.drawable.btn_push_n);
            } else {
                userCard.allowPush = false;
                pushGuideRingView.setVisibility(View.GONE);

                cancelAnimations();
                if (pushGuideBg != null)
                    pushGuideBg.setVisibility(View.GONE);
                if (pushGuideTips != null)
                    pushGuideTips.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onViewAttachedToWindow() {
        if (subscribeEvents && pushGuideRingView != null && pushGuideRingView.getVisibility() == View.VISIBLE) {
            if (position == 0 && pushGuideShown) {
                showPushGuide();
            } else {
                pushGuideBg.setVisibility(View.GONE);
                pushGuideTips.setVisibility(View.GONE);
            }
        }
        if (subscribeEvents && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onViewDetachedFromWindow() {
        cancelAnimations();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Checks the background, which stays visible during the ring pulse, while isGuideShowing
     * checks the bubble.
     */
    public boolean isPushGuideVisible() {
        return pushGuideBg != null && pushGuideBg.getVisibility() == View.VISIBLE;
    }

    protected void resetPushGuideFlag() {
        pushGuideShown = false;
    }

    /**
     * Setting this alone shows nothing; the guide appears on the next bind or attach of row 0.
     */
    public void setPushGuideShown(boolean shown) {
        this.pushGuideShown = shown;
    }

    /**
     * target is the push state that was requested, and result is the switchStatus from the
     * server's reply.
     */
    public interface OnSinglePushToggleStageChange {
        void onSingleToggleChanged(boolean target, boolean result);
    }
}
