/*
 * Runs a repeating tip animation on a chat screen. A timer started in onViewCreated calls
 * showTipAnim at set elapsed times, and if the host listener allows it, the container is shown,
 * the tip text scales in, the game icon shakes and, 600 ms later, an animated drawable plays in
 * animView. When that drawable stops or fails to load, the text scales out. The end of a scale-out
 * that was not cancelled posts replayRunnable, which starts the same sequence again. Each step
 * first checks isInvalid (playAnimRunnable checks isDetached), so work left on the main-thread
 * queue does nothing once the fragment or activity is gone.
 */
package chat.meme.inke.im.chat.game;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.image.drawee.NoopAnimationListenerAlt;

import app.scheduler.Schedulers;

import chat.meme.inke.StreamingApplication;

import com.chika.live.R;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fenvonor.meme.common.image.ImageLoader;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import java.util.concurrent.TimeUnit;

import app.util2.DisplayUtil;

import rx.Observable;
import rx.Observer;
import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import com.facebook.drawee.controller.BaseControllerListener;

public class ChatBottomGameAnimFragment extends Fragment {
    /**
     * Holds the parent ViewGroup passed to onCreateView, not the inflated layout; showTipAnim and
     * hideTipAnim toggle its visibility, and showTipAnim reads VISIBLE as a cycle already running.
     */
    View containerView;
    MeMeDraweeView animView;
    TextView tipTextView;
    /**
     * Subscription of the tick timer; release unsubscribes it, and the tick that reaches 1200 s
     * does so itself.
     */
    private Subscription timerSubscription;
    /**
     * Seconds counted by the timer, raised by intervalSeconds on each valid tick and reset to 0 in
     * onViewCreated before the timer starts.
     */
    private int elapsedSeconds = 0;
    /**
     * Read once as the tick period when startTimer subscribes, and again on every tick as the step
     * added to elapsedSeconds.
     */
    private int intervalSeconds = 10;
    /**
     * The scale set currently driving tipTextView; each animateTipText call cancels it before
     * replacing it.
     */
    private AnimatorSet scaleAnimatorSet;
    private OnTorreNorListener gameListener;
    /**
     * Posted 600 ms after each scale-in; it loads the tip drawable into animView and shows it. Its
     * image callbacks hide animView and scale the text out, either when the animated drawable
     * stops or when loading fails.
     */
    private Runnable playAnimRunnable = new Runnable() {
        @Override
        public void run() {
            if (ChatBottomGameAnimFragment.this.isDetached()) {
                return;
            }
            MeMeDraweeView meMeDraweeView = ChatBottomGameAnimFragment.this.animView;
            if (meMeDraweeView == null) {
                return;
            }
            ImageLoader.with(meMeDraweeView).listener(new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, ImageInfo imageInfo, final Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    // Only an AnimatedDrawable2 offers the stop callback used below; for any other
                    // result this listener does nothing more.
                    if (animatable == null || !AnimatedDrawable2.class.isInstance(animatable)) {
                        return;
                    }
                    final AnimatedDrawable2 animatedDrawable2 = (AnimatedDrawable2) animatable;
                    animatedDrawable2.setAnimationListener(new NoopAnimationListenerAlt() {
                        @Override
                        public void onAnimationStop(AnimatedDrawable2 drawable) {
                            super.onAnimationStop(drawable);
                            if (ChatBottomGameAnimFragment.this.isInvalid()) {
                                return;
                            }
                            // The listener detaches itself first, so a later stop of the same
                            // drawable cannot start a second scale-out.
                            animatedDrawable2.setAnimationListener(null);
                            ChatBottomGameAnimFragment.this.animView.setVisibility(View.GONE);
                            ChatBottomGameAnimFragment.this.animateTipText(View.GONE, 1.0f, 0.0f);
                        }
                    });
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    super.onFailure(id, throwable);
                    if (ChatBottomGameAnimFragment.this.isInvalid()) {
                        return;
                    }
                    // A failed load ends the cycle the same way a finished animation does:
                    // animView is hidden and the text scales from 1 to 0, and the end of that
                    // scale-out posts the replay.
                    ChatBottomGameAnimFragment.this.animView.setVisibility(View.GONE);
                    ChatBottomGameAnimFragment.this.animateTipText(View.GONE, 1.0f, 0.0f);
                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {
                    super.onIntermediateImageFailed(id, throwable);
                    if (ChatBottomGameAnimFragment.this.isInvalid()) {
                        return;
                    }
                    ChatBottomGameAnimFragment.this.animView.setVisibility(View.GONE);
                    ChatBottomGameAnimFragment.this.animateTipText(View.GONE, 1.0f, 0.0f);
                }
            }).loadResource(R.drawable.chat_game_tip_anm);
            // animView is made visible as soon as the load is requested, before any callback
            // arrives.
            ChatBottomGameAnimFragment.this.animView.setVisibility(View.VISIBLE);
        }
    };
    /**
     * Queued by the end of an uncancelled scale-out; it calls startTipAnim, so each completed
     * cycle starts the next one.
     */
    private Runnable replayRunnable = new Runnable() {
        @Override
        public void run() {
            if (ChatBottomGameAnimFragment.this.isInvalid()) {
                return;
            }
            ChatBottomGameAnimFragment.this.startTipAnim();
        }
    };

    /**
     * Starts a cycle only when none is showing: a visible container means one is running, so timer
     * ticks during a cycle change nothing. The listener must be set and must agree through
     * checkIsShowGameTipAnim.
     */
    private void showTipAnim() {
        if (isInvalid()) {
            return;
        }
        View view = this.containerView;
        if (view == null || view.getVisibility() == View.VISIBLE || this.gameListener == null || !this.gameListener.checkIsShowGameTipAnim()) {
            return;
        }
        // hideTipAnim clears any queued runnable and scale set left from an earlier cycle before
        // the container is shown again. The text starts at scale 0 with its pivot at 120 dp by 31
        // dp, so the scale-in grows from that point.
        hideTipAnim();
        this.containerView.setVisibility(View.VISIBLE);
        this.tipTextView.setScaleX(0.0f);
        this.tipTextView.setScaleY(0.0f);
        this.tipTextView.setPivotX(DisplayUtil.dpToPx(120.0f));
        this.tipTextView.setPivotY(DisplayUtil.dpToPx(31.0f));
        startTipAnim();
    }

    /**
     * True when the fragment is detached, has no activity, or its activity is finishing. Callbacks
     * from the main-thread queue, the image loader, the animators and the timer check it before
     * touching views.
     */
    private boolean isInvalid() {
        return isDetached() || getActivity() == null || getActivity().isFinishing();
    }

    /**
     * The scale-in waits 300 ms and runs for 300 ms, so it ends about 600 ms after this call, when
     * the queued playAnimRunnable starts the drawable.
     */
    private void startTipAnim() {
        if (isInvalid()) {
            return;
        }
        if (this.gameListener != null) {
            this.gameListener.shakeGameIcon();
        }
        animateTipText(View.VISIBLE, 0.0f, 1.0f);
        StreamingApplication.getInstance2().getExecutors().mainThread().executeDelayed(this.playAnimRunnable, 600L);
    }

    /**
     * visibility is View.VISIBLE for a scale-in and View.GONE for a scale-out. values are the start
     * and end scale. The previous set is cancelled so that two sets never drive the same
     * properties.
     */
    private void animateTipText(final int visibility, float... values) {
        if (isInvalid()) {
            return;
        }
        if (this.scaleAnimatorSet != null) {
            this.scaleAnimatorSet.cancel();
        }
        this.tipTextView.clearAnimation();
        this.scaleAnimatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(this.tipTextView, View.SCALE_X, values);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(this.tipTextView, View.SCALE_Y, values);
        this.scaleAnimatorSet.play(scaleXAnimator).with(scaleYAnimator);
        this.scaleAnimatorSet.setDuration(300L);
        this.scaleAnimatorSet.addListener(new AnimatorListenerAdapter() {
            // Kept per set, so a set cancelled by a later animateTipText or by hideTipAnim records
            // it; Animator.cancel still calls onAnimationEnd after onAnimationCancel, and this
            // flag keeps that end from queuing a replay.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animator) {
                super.onAnimationCancel(animator);
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                // GONE is applied only after the scale-out ends, so the text stays visible while
                // it shrinks. Only a scale-out that was not cancelled queues the replay.
                if (visibility == View.GONE && !cancelled) {
                    ChatBottomGameAnimFragment.this.tipTextView.setVisibility(visibility);
                    StreamingApplication.getInstance2().getExecutors().mainThread().execute(ChatBottomGameAnimFragment.this.replayRunnable);
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                // A scale-in makes the text visible as the set starts, because an earlier
                // scale-out left it GONE.
                if (visibility == View.VISIBLE) {
                    ChatBottomGameAnimFragment.this.tipTextView.setVisibility(visibility);
                }
            }
        });
        // Both directions wait 300 ms before scaling, so with the 300 ms duration each call takes
        // 600 ms to finish.
        this.scaleAnimatorSet.setStartDelay(300L);
        this.scaleAnimatorSet.start();
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // The parent is null when the fragment has no container; then showTipAnim always returns
        // at its null check.
        this.containerView = viewGroup;
        return layoutInflater.inflate(R.layout.fragment_chat_game_anim, viewGroup, false);
    }

    /**
     * The unsubscribe runs whatever isInvalid says, while hideTipAnim does its work only while the
     * fragment is still valid.
     */
    private void release() {
        if (this.timerSubscription != null) {
            this.timerSubscription.unsubscribe();
        }
        hideTipAnim();
    }

    /**
     * The runnables are removed here as well because hideTipAnim does nothing once isInvalid is
     * true. hideTipAnim removes playAnimRunnable too, but only under the same condition.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        release();
        StreamingApplication.getInstance2().getExecutors().mainThread().remove(this.replayRunnable);
        StreamingApplication.getInstance2().getExecutors().mainThread().remove(this.playAnimRunnable);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.animView = (MeMeDraweeView) view.findViewById(R.id.game_anim_webp_view);
        this.tipTextView = (TextView) view.findViewById(R.id.game_anim_txt_view);
        // The counter is reset before the timer starts, so a recreated view counts from 0 again
        // and reaches 10 on its first tick.
        this.elapsedSeconds = 0;
        startTimer();
    }

    /**
     * Does nothing when isInvalid is true. Otherwise it drops a queued replay or play, cancels the scale,
     * hides the container and stops the icon animation.
     */
    public void hideTipAnim() {
        if (isInvalid()) {
            return;
        }
        if (this.replayRunnable != null) {
            StreamingApplication.getInstance2().getExecutors().mainThread().remove(this.replayRunnable);
        }
        StreamingApplication.getInstance2().getExecutors().mainThread().remove(this.playAnimRunnable);
        if (this.scaleAnimatorSet != null) {
            this.scaleAnimatorSet.cancel();
        }
        if (this.containerView != null) {
            this.containerView.setVisibility(View.GONE);
        }
        if (this.gameListener != null) {
            this.gameListener.stopGameIconAnim();
        }
    }

    /**
     * A tip shows only with a listener set: showTipAnim returns without one, and startTipAnim and
     * hideTipAnim skip the shake and stop calls when it is null.
     */
    public void setOnTorreNorListener(OnTorreNorListener onTorreNorListener) {
        this.gameListener = onTorreNorListener;
    }

    /**
     * The first tick comes after 10 s and the next every intervalSeconds, so with the default 10
     * the nth tick brings elapsedSeconds to 10 × n: tick 1 gives 10, tick 12 gives 120 and tick
     * 120 gives 1200. Ticks are produced on the computation scheduler and observed on the main
     * thread, where views may be changed; onError and onCompleted do nothing.
     */
    public void startTimer() {
        this.timerSubscription = Observable.interval(10L, this.intervalSeconds, TimeUnit.SECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
            }

            @Override
            public void onNext(Long l) {
                // A tick that arrives while the fragment is invalid does not raise elapsedSeconds.
                if (ChatBottomGameAnimFragment.this.isInvalid()) {
                    return;
                }
                ChatBottomGameAnimFragment.this.elapsedSeconds += ChatBottomGameAnimFragment.this.intervalSeconds;
                // Show the tip at 10 s and at 2, 5, 10 and 20 minutes; the timer stops after the last one
                if (ChatBottomGameAnimFragment.this.elapsedSeconds == 10 || ChatBottomGameAnimFragment.this.elapsedSeconds == 120 || ChatBottomGameAnimFragment.this.elapsedSeconds == 300 || ChatBottomGameAnimFragment.this.elapsedSeconds == 600) {
                    ChatBottomGameAnimFragment.this.showTipAnim();
                } else if (ChatBottomGameAnimFragment.this.elapsedSeconds == 1200) {
                    ChatBottomGameAnimFragment.this.timerSubscription.unsubscribe();
                    ChatBottomGameAnimFragment.this.showTipAnim();
                }
            }
        });
    }
}
