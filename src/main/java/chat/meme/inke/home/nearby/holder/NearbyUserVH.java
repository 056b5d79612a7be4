/*
 * Renders one nearby-user row in a RecyclerView and handles what the row's buttons do. bind()
 * keeps the NearbyUser and sets up the row's state, which is live, party live, game or plain. That
 * state picks the avatar ring colour, the blinking tag, the pulsing wave and the action button.
 * The click handlers then act on the kept user: they open a stream or a profile, like the user or
 * say hi, or join a game. The animator set, the loaded animatable and the pending request are
 * shared fields, and onViewDetachedFromWindow() releases all of them.
 */
package chat.meme.inke.home.nearby.holder;

import imaging.ImageRequestOptions;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.PaidMessageSender;
import app.config.AppState;
import app.liveopen.router.LiveOpenRouter;
import app.nearby.payload.CallRequest;
import app.nearby.payload.UserIdRequest;
import app.scheduler.Schedulers;
import app.util2.DisplayUtil;
import app.util2.PreferenceStore2;

import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.nearby.model.NearbyUser;
import chat.meme.inke.im.chat.ChatActivity;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.push.PushGuideManager;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.ContextUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.DrawableUtils;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import com.facebook.fresco.animation.drawable.BaseAnimationListener;

import java.util.ArrayList;

import logging.KibanaFactory;

import rx.Subscription;

import scheme.SchemeRouter;

import rx.android.schedulers.AndroidSchedulers;

import toast.ToastUtils;

import com.facebook.drawee.controller.BaseControllerListener;

public class NearbyUserVH extends RecyclerView.ViewHolder implements View.OnClickListener {

    private final View waveView;
    private final SimpleDraweeView avatarView;
    private final View liveCoverView;
    private final View liveTagView;
    private final TextView liveTextView;
    private final Group liveGroup;
    private final View onlineTagView;
    private final TextView nameView;
    private final TextView distanceView;
    private final TextView ageView;
    private final TextView emotionView;
    private final SimpleDraweeView likeView;
    private final TextView subMsgView;
    private final View sayHiView;
    private MeMeDraweeView gameIconView;

    /**
     * Pixel sizes converted from dp once per holder: 2 dp for the avatar ring (also reused as the
     * game icon corner), 8 dp for chip corners and 40 dp for the wave background corners.
     */
    private final int borderWidth;
    private final int radiusSmall;
    private final int radiusLarge;

    /**
     * Indexed directly by NearbyUser.emotion, so the order of the array built in the constructor
     * must match the server's emotion codes 0 to 4.
     */
    private final int[] emotionLabels;
    private NearbyUser user;
    /**
     * Wave animation for the current row, replaced on each live or game bind and cancelled by
     * cancelAnimators().
     */
    private AnimatorSet animatorSet;
    /**
     * Holds only the latest nearbyCall request from sayHi(); an earlier one is overwritten and is
     * then not unsubscribed on detach.
     */
    private Subscription subscription;
    /**
     * Drawable reported by the last like-animation load, kept so that detach can stop it and drop
     * its stop listener.
     */
    private Animatable animatable;

    public NearbyUserVH(@NonNull View itemView) {
        super(itemView);
        waveView = itemView.findViewById(R.id.nearby_wave);
        avatarView = itemView.findViewById(R.id.nearby_user_iv);
        liveCoverView = itemView.findViewById(R.id.nearby_user_live_cover);
        liveTagView = itemView.findViewById(R.id.nearby_user_live_tag);
        liveTextView = itemView.findViewById(R.id.nearby_user_live_tv);
        liveGroup = itemView.findViewById(R.id.nearby_user_live_group);
        onlineTagView = itemView.findViewById(R.id.nearby_user_online_tag);
        nameView = itemView.findViewById(R.id.nearby_user_name_tv);
        distanceView = itemView.findViewById(R.id.nearby_user_distance_tv);
        ageView = itemView.findViewById(R.id.nearby_user_age_tv);
        emotionView = itemView.findViewById(R.id.nearby_user_emotion_tv);
        likeView = itemView.findViewById(R.id.nearby_user_like_iv);
        subMsgView = itemView.findViewById(R.id.nearby_user_sub_msg);
        sayHiView = itemView.findViewById(R.id.nearby_user_say_hi_tv);
        gameIconView = itemView.findViewById(R.id.nearby_user_game_icon_view);
        borderWidth = DisplayUtil.dpToPx(2.0f);
        radiusSmall = DisplayUtil.dpToPx(8f);
        radiusLarge = DisplayUtil.dpToPx(40f);
        //gender
        ageView.setBackground(
                DrawableUtils.createRoundRectDrawable(
                        0x197380A6,
                        radiusSmall, radiusSmall, radiusSmall, radiusSmall)
        );
        // Code 0 maps to secret, but bindEmotion hides the chip for 0, so only entries 1 to 4 are
        // ever shown.
        emotionLabels = new int[]{
                R.string.secret,
                R.string.relation_single,
                R.string.in_relationship,
                R.string.married,
                R.string.homo};
        //listener
        itemView.setOnClickListener(this);
    }

    /**
     * Null-checked because the tag view comes from findViewById in the constructor.
     */
    private void clearLiveTagAnimation() {
        if (liveTagView != null) {
            liveTagView.clearAnimation();
        }
    }

    /**
     * Cancels the running wave set so that a new set or a detach does not leave two infinite
     * animators writing to waveView; animatorSet itself is kept, so repeated calls are harmless.
     */
    private void cancelAnimators() {
        if (animatorSet != null) {
            animatorSet.cancel();
            final ArrayList<Animator> animators = animatorSet.getChildAnimations();
            if (animators != null) {
                for (final Animator animator : animators) {
                    if (animator != null) {
                        animator.removeAllListeners();
                    }
                }
            }
        }
    }

    /**
     * Clears any previous animation first so that rebinding a recycled row does not stack fades;
     * the tag fades 1 to 0 over 1000 ms, then reverses back, forever.
     */
    private void startLiveTagAnimation() {
        clearLiveTagAnimation();
        Animation animation = new AlphaAnimation(1, 0);//渐变动画的起始透明度、结束透明度
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(1000);
        liveTagView.setAnimation(animation);
    }

    /**
     * partyFlag 1 gives a purple wave background, 2 blue, and anything else pink; bind() passes 1
     * for party live, 0 for other live and 2 for game.
     */
    private void playWaveAnimation(int partyFlag) {
        switch (partyFlag) {
            case 1:
                waveView.setBackground(DrawableUtils.createRoundRectDrawable(0x21A951FF, radiusLarge, radiusLarge, radiusLarge, radiusLarge));
                break;
            case 2:
                waveView.setBackground(DrawableUtils.createRoundRectDrawable(0x211E95FF, radiusLarge, radiusLarge, radiusLarge, radiusLarge));
                break;
            default:
                waveView.setBackground(DrawableUtils.createRoundRectDrawable(0x21FF1E76, radiusLarge, radiusLarge, radiusLarge, radiusLarge));
                break;
        }
        // The old set must be cancelled before the field is replaced, or it would keep running
        // unreachable and fight the new one over waveView.
        cancelAnimators();
        animatorSet = new AnimatorSet();

        ValueAnimator a1ToB1 = ValueAnimator.ofFloat(1f, 0.9f);
        a1ToB1.setRepeatMode(ValueAnimator.REVERSE);
        a1ToB1.setRepeatCount(ValueAnimator.INFINITE);
        a1ToB1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float val = (float) valueAnimator.getAnimatedValue();
                waveView.setScaleX(val);
                waveView.setScaleY(val);
            }
        });

        ValueAnimator a1ToB2 = ValueAnimator.ofFloat(1f, 0.8f);
        a1ToB2.setRepeatMode(ValueAnimator.REVERSE);
        a1ToB2.setRepeatCount(ValueAnimator.INFINITE);
        a1ToB2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float val = (float) valueAnimator.getAnimatedValue();
                waveView.setAlpha(val);
            }
        });

        // The set's 1000 ms duration is applied to both children, so each second the wave shrinks
        // to 0.9 scale and 0.8 alpha, then grows back over the next second.
        animatorSet.setDuration(1000);
        animatorSet.playTogether(a1ToB1, a1ToB2);
        animatorSet.start();
    }

    /**
     * Opens the chat with this user; key_from 10001 marks the nearby entry point, and the server's
     * greeting text is attached only when a CallRequest is given.
     */
    private void gotoChat(CallRequest callRequest, NearbyUser nearbyUser) {
        Intent intent = ChatActivity.buildIntent(itemView.getContext(), nearbyUser.uid, 0, nearbyUser.nickName);
        intent.putExtra("key_from", 10001);
        if (callRequest != null) {
            intent.putExtra("auto_sender_text", callRequest.callMsg);
        }
        ContextUtils.getActivity(itemView.getContext()).startActivity(intent);
    }

    /**
     * Plays the animated like image in place of the like button and keeps its Animatable; once the
     * animation stops on an attached row, the button switches to the say-hi image.
     */
    private void loadLikeAnimation() {
        ImageLoader
                .with(likeView)
                .listener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String s, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                        super.onFinalImageSet(s, imageInfo, animatable);
                        // 如果是动画，播放停止的时候，换成打招呼的图片
                        NearbyUserVH.this.animatable = animatable;
                        if (animatable instanceof AnimatedDrawable2) {
                            ((AnimatedDrawable2) animatable).setAnimationListener(new BaseAnimationListener() {
                                @Override
                                public void onAnimationStop(AnimatedDrawable2 drawable) {
                                    super.onAnimationStop(drawable);

                                    // 动画停止以后，如果不在显示了，不需要处理
                                    if (!itemView.isAttachedToWindow()) {
                                        return;
                                    }

                                    ImageLoader.with(likeView).loadResource(R.drawable.nearby_say_hi_iv);
                                }
                            });
                        }
                    }
                }).loadResource(R.drawable.nearby_like_animation);
    }

    /**
     * 给用户发私信
     */
    private void showLikeRequest(int uid, String from) {
        // Sends the nearby_likes_button string as a text message to uid, tied to the host
        // lifecycle; the from argument receives the user's nickname from sayHi(). Any failure is
        // only reported to the NearbyLike log, so the like already counted and the follow stand.
        try {
            PaidMessageSender sender = new PaidMessageSender(itemView.getContext(), ContextUtils.getLifecycleOwner(itemView.getContext()).getLifecycle(),
                    String.valueOf(uid), from);
            sender.sendTextMessage(itemView.getResources().getString(R.string.nearby_likes_button),
                    false);
        } catch (Exception e) {
            KibanaFactory.createKibana("NearbyLike")
                    .addExceptionInfo(e)
                    .send();
        }
    }

    /**
     * Gender 1 gives the male icon, 2 the female icon and any other value the secret icon, drawn
     * at the start edge; the age is shown as a plain number, so 0 shows as "0".
     */
    private void bindGender(NearbyUser nearbyUser) {
        final int icon;
        switch (nearbyUser.gender) {
            case 1:
                icon = R.drawable.gender_male;
                break;
            case 2:
                icon = R.drawable.gender_famale;
                break;
            default:
                icon = R.drawable.gender_secret;
                break;
        }
        ageView.setCompoundDrawablesRelativeWithIntrinsicBounds(icon, 0, 0, 0);
        ageView.setText(String.valueOf(nearbyUser.age));
    }

    /**
     * Values outside 0 to 4 and 0 itself hide the chip; 1 to 4 get a translucent (0x19 alpha)
     * background and opaque text of the same hue. For example, emotion 2 shows in_relationship on
     * 0x19FF1E76 with text 0xFFFF1E76.
     */
    private void bindEmotion(NearbyUser nearbyUser) {
        if (nearbyUser.emotion < 0 || nearbyUser.emotion >= emotionLabels.length) {
            emotionView.setVisibility(View.GONE);
        } else if (nearbyUser.emotion == 0) {
            emotionView.setVisibility(View.GONE);
        } else {
            emotionView.setVisibility(View.VISIBLE);
            emotionView.setText(emotionLabels[nearbyUser.emotion]);
            final int background;
            final int color;
            switch (nearbyUser.emotion) {
                case 1:
                    background = 0x191E95FF;
                    color = 0xFF1E95FF;
                    break;
                case 2:
                    background = 0x19FF1E76;
                    color = 0xFFFF1E76;
                    break;
                case 3:
                    background = 0x19FF7C3E;
                    color = 0xFFFF7C3E;
                    break;
                case 4:
                    background = 0x19821EFF;
                    color = 0xFF821EFF;
                    break;
                default:
                    background = 0;
                    color = 0;
                    break;
            }

            emotionView.setBackground(
                    DrawableUtils.createRoundRectDrawable(
                            background,
                            radiusSmall, radiusSmall, radiusSmall, radiusSmall)
            );
            emotionView.setTextColor(color);
        }
    }

    /**
     * The click listener is set again on every bind, so a recycled row never acts on the previous
     * user. Game rows show the join icon, which runs joinGame. A user who is already greeted and
     * followed gets the say-hi text only. Other users get the like icon wired to sayHi; it shows
     * the say-hi image if the user is followed and the like image if not.
     */
    private void bindActionButton(NearbyUser nearbyUser) {
        if (nearbyUser.isGame()) {
            sayHiView.setVisibility(View.GONE);
            likeView.setVisibility(View.VISIBLE);
            likeView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    joinGame(nearbyUser);
                }
            });
            ImageLoader.with(likeView).loadResource(R.drawable.nearby_game_join);
        } else {
            if (nearbyUser.isSaidHi() && nearbyUser.isFollowed()) {
                sayHiView.setVisibility(View.VISIBLE);
                likeView.setVisibility(View.GONE);
            } else {
                sayHiView.setVisibility(View.GONE);
                likeView.setVisibility(View.VISIBLE);
                likeView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        if (!nearbyUser.isFollowed()) {
                            PushGuideManager.getInstance().markNearbyLikeClicked();
                        }
                        sayHi(nearbyUser);
                    }
                });
                ImageLoader.with(likeView)
                        .loadResource(nearbyUser.isFollowed() ? R.drawable.nearby_say_hi_iv : R.drawable.nearby_like_iv);
            }
        }
    }

    /**
     * Location text wins over distance; if both are empty the view is hidden.
     */
    private void bindLocation(NearbyUser nearbyUser) {
        if (!TextUtils.isEmpty(nearbyUser.location)) {
            distanceView.setText(nearbyUser.location);
            distanceView.setVisibility(View.VISIBLE);
        } else if (!TextUtils.isEmpty(nearbyUser.distance)) {
            distanceView.setText(nearbyUser.distance);
            distanceView.setVisibility(View.VISIBLE);
        } else {
            distanceView.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before any click, because onClick and the action button read the user stored here.
     * The state branch has to finish before the avatar load, since it writes the ring colour into
     * options.
     */
    public void bind(NearbyUser nearbyUser) {
        this.user = nearbyUser;

        final ImageRequestOptions options = new ImageRequestOptions();
        options.setBorderWidth(borderWidth);
        options.setRoundAsCircle(true);
        // Hidden first so that a recycled row keeps the game icon only when the game branch shows
        // it again.
        gameIconView.setVisibility(View.GONE);

        if (nearbyUser.isLive()) {
            liveGroup.setVisibility(View.VISIBLE);
            onlineTagView.setVisibility(View.GONE);

            // Party is decided from streamType alone; it switches the ring to purple, the party
            // cover, the PARTY label and wave flag 1.
            final boolean isParty = AppState.FlagMatchers.isType8(nearbyUser.streamType);
            options.setBorderColor(isParty ? 0xFFA951FF : 0xFFFF1E76);
            liveCoverView.setBackgroundResource(isParty ?
                    R.drawable.bg_nearby_party_live : R.drawable.bg_nearby_common_live);
            startLiveTagAnimation();
            liveTextView.setText(isParty ? "PARTY" : "LIVE");
            playWaveAnimation(isParty ? 1 : 0);
        } else if (nearbyUser.isGame()) {
            liveGroup.setVisibility(View.VISIBLE);
            onlineTagView.setVisibility(View.GONE);
            options.setBorderColor(0xFF1E95FF);
            liveCoverView.setBackgroundResource(R.drawable.bg_nearby_game_live);
            startLiveTagAnimation();
            liveTextView.setText("GAME");
            playWaveAnimation(2);
            gameIconView.setVisibility(View.VISIBLE);
            // The game icon is loaded from nearbyUser.url, not from the portrait.
            ImageLoader.with(gameIconView).options(new ImageRequestOptions().setCornerRadius(borderWidth)).load(nearbyUser.url);
        } else {
            // Offline rows must stop the tag fade and the wave, or a recycled live row would keep
            // pulsing; the ring falls back to grey.
            clearLiveTagAnimation();
            cancelAnimators();
            liveTagView.clearAnimation();
            liveGroup.setVisibility(View.GONE);
            onlineTagView.setVisibility(nearbyUser.isOnline() ? View.VISIBLE : View.GONE);
            options.setBorderColor(0xFFD9D9D9);
        }

        // load avatar
        ImageLoader
                .with(avatarView)
                .options(options)
                .placeholder(R.drawable.default_head_round)
                .load(nearbyUser.portraitUrl);
        nameView.setText(nearbyUser.nickName);

        // load distance, age,emotion
        bindLocation(nearbyUser);
        bindGender(nearbyUser);
        bindEmotion(nearbyUser);

        subMsgView.setText(nearbyUser.content);

        //like or say hi ?
        bindActionButton(nearbyUser);
    }

    /**
     * Does nothing unless the user is in a game and has a non-empty scheme to route to.
     */
    void joinGame(NearbyUser user) {
        if (!user.isGame()) return;
        if (TextUtils.isEmpty(user.schema)) return;
        SchemeRouter.handleUrlOnMain(itemView.getContext(), user.schema);
    }

    /**
     * Blocked for level-one invisible users. For unfollowed users it counts as a like, capped at
     * 20 per day; for followed users it asks the server whether a greeting may be sent.
     */
    void sayHi(final NearbyUser user) {
        if (NobilityUtil.isLevelOne(PersonalInfoHandler.getUserInfo().getInvisible())) {
            ToastUtils.makeText(itemView.getContext(),R.string.noble_sayhi).show();
            return;
        }
        if (!user.isFollowed()) {
            // The daily cap uses the stored count and the time of the last like. With a count of
            // 20 and a time from today, a toast is shown and the method returns. With a time from
            // an earlier day, the count restarts at 0 and 1 is saved.
            int count = PreferenceStore2.getInstance().getInt("nearby_like", 0);
            boolean isSameDay = DateUtils2.isSameDay(PreferenceStore2.getInstance().getLong("nearby_like_time"), System.currentTimeMillis());
            if (count >= 20 && isSameDay) {
                ToastUtils.makeText(itemView.getContext(), R.string.nearby_likes_toast).show();
                return;
            }
            if (!isSameDay) {
                count = 0;
            }
            PreferenceStore2.getInstance().putLong("nearby_like_time", System.currentTimeMillis());
            PreferenceStore2.getInstance().putInt("nearby_like", count + 1);

            // Marks the user as followed locally before the follow request, so the next bind shows
            // the say-hi image instead of the like image.
            user.followed = 1;
            PersonalInfoHandler.followWithListener(new FollowParams(user.uid), null);
            loadLikeAnimation();
            showLikeRequest(user.uid, user.nickName);
            AnalyticsTracker.trackProperty("near_user_click", "like");
        } else {
            subscription = ConfigClient.getInstance().nearbyCall(new UserIdRequest(user.uid))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseSubscriber<CallRequest>() {
                        @Override
                        public void onResponseSucceed(CallRequest cr) {
                            // 请求回来的时候，界面已经不在了，不再处理
                            if (!itemView.isAttachedToWindow()) {
                                return;
                            }
                            // callFlag 0 with a message opens the chat and shows the say-hi text;
                            // flag 1 and flag 3 each show their own toast; any other flag, or 0
                            // with an empty message, shows nothing.
                            if (cr.callFlag == 0 && !TextUtils.isEmpty(cr.callMsg)) {
                                user.call = 1;
                                sayHiView.setVisibility(View.VISIBLE);
                                likeView.setVisibility(View.GONE);
                                gotoChat(cr, user);//跳转到聊天页面
                            } else {
                                if (cr.callFlag == 1)
                                    ToastUtils.makeText(itemView.getContext(), R.string.near_sayhi).show();
                                else if (cr.callFlag == 3)
                                    ToastUtils.makeText(itemView.getContext(), R.string.noble_sayhi).show();
                            }
                        }
                    });
            AnalyticsTracker.trackProperty("near_user_click", "hi");
        }
    }

    /**
     * Clicks before the first bind are ignored. A live user with no valid streamId (0 or less) is
     * opened by uid; otherwise the stream is opened by id; any other user opens their profile.
     */
    @Override
    public void onClick(View v) {
        if (this.user != null) {
            AnalyticsTracker.trackProperty("near_user_click", "avatar");
            if (this.user.isLive()) {
                if (this.user.streamId <= 0) {
                    LiveOpenRouter.openStream(itemView.getContext(), user.uid, -1, 0L);
                    return;
                }

                CommonUtils.openStreamById(itemView.getContext(), this.user.streamId, this.user.uid,
                        "", 0, "");

            } else {
                GeneralUserInfoActivity.start(itemView.getContext(), this.user.uid);
            }
        }
    }

    public void onViewAttachedToWindow() {

    }

    /**
     * Removing the stop listener before stopping keeps onAnimationStop from reloading the say-hi
     * image on a detached row; the pending greeting request is also unsubscribed so its callback
     * cannot touch the views.
     */
    public void onViewDetachedFromWindow() {
        clearLiveTagAnimation();
        cancelAnimators();
        if (animatable != null) {
            ((AnimatedDrawable2) animatable).setAnimationListener(null);
            animatable.stop();
        }

        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }
}
