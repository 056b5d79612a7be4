/*
 * Builds and runs property-animator sequences for sign-in and gift views. Each static method
 * creates ObjectAnimators or ValueAnimators on the views it is given and links them into an
 * AnimatorSet with play, with, after and before, so timing comes from those links plus each
 * child's duration. startSlideAnim, playEntranceAnim and playExpandCollapseAnim start their
 * animation and return it so the caller can cancel it. createScaleSequence, createWobbleAnim and
 * createCrossFadeAnim only build their animation and leave start() to the caller. startPulseLoop
 * and startLiveAnim fill and start an AnimatorSet the caller owns, which lets the caller stop or
 * reuse it across calls.
 */
package ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import chat.meme.inke.day_signin.services.OnPelraFenAnimListener;

import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.util2.DisplayUtil;

/**
 * 动画操作类
 **/
public class SignInAnimator {
    /**
     * 签到动画
     */
    public static void playSignInAnim(MeMeDraweeView imageView, MeMeDraweeView bagImageView, OnPelraFenAnimListener listener) {
        // Returns quietly when imageView is null; bagImageView and listener may each be null and
        // are checked where they are used.
        if (imageView == null) return;
        // clearAnimation drops any legacy android.view.animation Animation on the view; it does
        // not stop property animators already running on it.
        imageView.clearAnimation();
        //放大缩小
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(imageView, View.SCALE_X, 1f, 1.5f);
        scaleX.setDuration(500);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 1f, 1.5f);
        scaleY.setDuration(500);
        //旋转
        ObjectAnimator rotationY = ObjectAnimator.ofFloat(imageView, View.ROTATION_Y, 0, 360);
        rotationY.setDuration(300);

        //移动
        ObjectAnimator translationX = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_X, 0, (float) (DisplayUtil.getShortSide() / 2.5));
        translationX.setDuration(500);
        ObjectAnimator translationY = ObjectAnimator.ofFloat(imageView, View.TRANSLATION_Y, 0, (float) (DisplayUtil.getLongSide() / 2.5));
        translationY.setDuration(500);
        // Shrinks from 1.5x, the size stage 1 leaves, down to 0.2x over 400 ms while the image
        // travels; the from value must match stage 1's end or the size would jump.
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(imageView, View.SCALE_X, 1.5f, 0.2f);
        scaleX2.setDuration(400);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(imageView, View.SCALE_Y, 1.5f, 0.2f);
        scaleY2.setDuration(400);
        // At 600 ms the fade is the longest stage-3 child, so it decides when the whole set ends,
        // at about 1400 ms.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(imageView, View.ALPHA, 1, 0);
        alpha.setDuration(600);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX).with(scaleY).before(rotationY);
        // Every stage-3 animator starts together when rotationY ends, because each with() ties it
        // to translationX's start.
        animatorSet.play(translationX).with(translationY).with(scaleY2).with(scaleX2).with(alpha).after(rotationY);
        animatorSet.start();

        // Added after start(), but the end callback only arrives once the whole sequence, fade
        // included, has finished, so it is still delivered to the listener.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (listener != null) {
                    listener.onAnimFinsh();
                }
            }
        });
        // Shows the bag view at the moment stage 3 begins, 800 ms in, rather than when the set
        // starts; the visibility check leaves an already visible bag untouched.
        translationX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (bagImageView != null && bagImageView.getVisibility() != View.VISIBLE) {
                    bagImageView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * 创建缩放动画组合，然缩放物体在不同阶段可以有不同的缩放动画
     */
    public static AnimatorSet createScaleSequence(final View mView) {

        // There is no null check, so mView must be non-null; clearAnimation and the cancel only
        // touch legacy view animations, not property animators.
        mView.clearAnimation();
        if (mView.getAnimation() != null) {
            mView.getAnimation().cancel();
        }
        // Six chained steps run on X and Y: 1→1.5 (300 ms), 1.5→1.3 (160), 1.3→1.4 (120), 1.4→1.3
        // (80), hold at 1.3 (1000), 1.3→1 (160), about 1820 ms in total. Each step's from value
        // equals the previous step's to value, so the size never jumps.
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(mView, View.SCALE_X, 1f, 1.5f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(mView, View.SCALE_Y, 1f, 1.5f);
        scaleX1.setDuration(300);
        scaleY1.setDuration(300);
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(mView, View.SCALE_X, 1.5f, 1.3f);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(mView, View.SCALE_Y, 1.5f, 1.3f);
        scaleX2.setDuration(160);
        scaleY2.setDuration(160);
        ObjectAnimator scaleX3 = ObjectAnimator.ofFloat(mView, View.SCALE_X, 1.3f, 1.4f);
        ObjectAnimator scaleY3 = ObjectAnimator.ofFloat(mView, View.SCALE_Y, 1.3f, 1.4f);
        scaleX3.setDuration(120);
        scaleY3.setDuration(120);
        ObjectAnimator scaleX4 = ObjectAnimator.ofFloat(mView, View.SCALE_X, 1.4f, 1.3f);
        ObjectAnimator scaleY4 = ObjectAnimator.ofFloat(mView, View.SCALE_Y, 1.4f, 1.3f);
        scaleX4.setDuration(80);
        scaleY4.setDuration(80);
        // The from and to values are equal, so this step changes nothing and only holds the view
        // at 1.3x for one second before the final shrink.
        ObjectAnimator scaleX5 = ObjectAnimator.ofFloat(mView, View.SCALE_X, 1.3f, 1.3f);
        ObjectAnimator scaleY5 = ObjectAnimator.ofFloat(mView, View.SCALE_Y, 1.3f, 1.3f);
        scaleX5.setDuration(1000);
        scaleY5.setDuration(1000);
        ObjectAnimator scaleX6 = ObjectAnimator.ofFloat(mView, View.SCALE_X, 1.3f, 1.0f);
        ObjectAnimator scaleY6 = ObjectAnimator.ofFloat(mView, View.SCALE_Y, 1.3f, 1.0f);
        scaleX6.setDuration(160);
        scaleY6.setDuration(160);
        AnimatorSet animatorSet = new AnimatorSet();
        // Each later step is chained after the previous Y animator; X and Y of a step share their
        // start and duration, so hanging off either gives the same timing.
        animatorSet.play(scaleX1).with(scaleY1);
        animatorSet.play(scaleX2).with(scaleY2).after(scaleY1);
        animatorSet.play(scaleX3).with(scaleY3).after(scaleY2);
        animatorSet.play(scaleX4).with(scaleY4).after(scaleY3);
        animatorSet.play(scaleX5).with(scaleY5).after(scaleY4);
        animatorSet.play(scaleX6).with(scaleY6).after(scaleY5);
        // Returned unstarted; the caller calls start() and may cancel or reuse it.
        return animatorSet;
    }

    /**
     * 摇摆动画
     *
     * @param offset 摆动幅度
     */
    public static ObjectAnimator createWobbleAnim(View mView, float offset) {
        // Keyframe fractions span the 500 ms duration, so 0.1 is 50 ms in. Scale dips to 0.9 for
        // the first 100 ms, swells to a peak of 1.4 at 300 ms, and eases back to 1 at the end.
        PropertyValuesHolder pv1 = PropertyValuesHolder.ofKeyframe(View.SCALE_X, Keyframe.ofFloat(0f, 1f)
                , Keyframe.ofFloat(.1f, 0.9f)
                , Keyframe.ofFloat(.2f, 0.9f)
                , Keyframe.ofFloat(.3f, 1.1f)
                , Keyframe.ofFloat(.4f, 1.2f)
                , Keyframe.ofFloat(.5f, 1.3f)
                , Keyframe.ofFloat(.6f, 1.4f)
                , Keyframe.ofFloat(.7f, 1.3f)
                , Keyframe.ofFloat(.8f, 1.2f)
                , Keyframe.ofFloat(.9f, 1.1f)
                , Keyframe.ofFloat(1f, 1f));
        // Uses the same keyframes as X so the view scales uniformly.
        PropertyValuesHolder pv2 = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, Keyframe.ofFloat(0f, 1f)
                , Keyframe.ofFloat(.1f, 0.9f)
                , Keyframe.ofFloat(.2f, 0.9f)
                , Keyframe.ofFloat(.3f, 1.1f)
                , Keyframe.ofFloat(.4f, 1.2f)
                , Keyframe.ofFloat(.5f, 1.3f)
                , Keyframe.ofFloat(.6f, 1.4f)
                , Keyframe.ofFloat(.7f, 1.3f)
                , Keyframe.ofFloat(.8f, 1.2f)
                , Keyframe.ofFloat(.9f, 1.1f)
                , Keyframe.ofFloat(1f, 1f));


        // Rotation swings between -3 and +3 times offset degrees, flipping sign at most 50 ms
        // steps; offset 5 gives ±15 degrees. The first and last keyframes are 0, so the view ends
        // upright.
        PropertyValuesHolder pv3 = PropertyValuesHolder.ofKeyframe(View.ROTATION
                , Keyframe.ofFloat(0.0f, 0f)
                , Keyframe.ofFloat(0.1f, -3 * offset)
                , Keyframe.ofFloat(0.2f, -3 * offset)
                , Keyframe.ofFloat(0.3f, 3 * offset)
                , Keyframe.ofFloat(0.4f, -3 * offset)
                , Keyframe.ofFloat(0.5f, 3 * offset)
                , Keyframe.ofFloat(0.6f, -3 * offset)
                , Keyframe.ofFloat(0.7f, 3 * offset)
                , Keyframe.ofFloat(0.8f, -3 * offset)
                , Keyframe.ofFloat(0.9f, 3 * offset)
                , Keyframe.ofFloat(1f, 0f));

        // One animator drives all three properties from the same fraction, which keeps scale and
        // rotation in step; it is returned unstarted.
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(mView, pv1, pv2, pv3)
                .setDuration(500);
        return objectAnimator;

    }

    /**
     * 同时淡入动画
     */
    public static AnimatorSet createCrossFadeAnim(View textView, View numView) {
        // Both fades start together and last 400 ms; the set is returned unstarted, so the views'
        // alpha only changes once the caller starts it.
        ObjectAnimator flyTextFadeIn = ObjectAnimator.ofFloat(textView, View.ALPHA, 0f, 1f);
        flyTextFadeIn.setDuration(400);
        ObjectAnimator flyNumberFadeIn = ObjectAnimator.ofFloat(numView, View.ALPHA, 0f, 1f);
        flyNumberFadeIn.setDuration(400);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(flyTextFadeIn).with(flyNumberFadeIn);
        return animatorSet;
    }

    /**
     * 点击反馈动画
     *
     * @param target 目标view
     */
    public static void playTapFeedback(final View target) {
        // Timeline: a 200 ms delay, shrink to 0.9 over 300 ms (200–500), grow back to 1 over 600
        // ms (500–1100), then fade out over 1000 ms (1100–2100).
        final ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(target, View.SCALE_X, 1f, 0.9f);
        scaleX1.setDuration(300);
        final ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(target, View.SCALE_Y, 1f, 0.9f);
        scaleY1.setDuration(300);
        // Makes the target visible only when the shrink begins, after the 200 ms delay, so a
        // hidden target stays hidden until then.
        scaleX1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (target != null) target.setVisibility(View.VISIBLE);
            }
        });
        final ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(target, View.SCALE_X, 0.9f, 1f);
        scaleX2.setDuration(600);
        final ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(target, View.SCALE_Y, 0.9f, 1f);
        scaleY2.setDuration(600);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(target, View.ALPHA, 1f, 0f);
        alpha.setDuration(1000);
        final AnimatorSet animatorSet = new AnimatorSet();
        // after(200) holds the shrink until 200 ms after the set starts.
        animatorSet.play(scaleX1).with(scaleY1).after(200);
        animatorSet.play(scaleX2).with(scaleY2).after(scaleY1);
        // The fade starts only once the scale is back at 1.
        animatorSet.play(alpha).after(scaleX2);
        // Hides the target and resets alpha to 1, so the next call, which fades from 1, begins
        // opaque once the view is made VISIBLE again.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (target != null) {
                    target.setVisibility(View.INVISIBLE);
                    target.setAlpha(1.0f);
                }
            }
        });
        animatorSet.start();
    }

    /**
     * 启动横滑动画
     */
    public static ObjectAnimator startSlideAnim(boolean isFirst, View target) {
        int widthChange = DisplayUtil.dpToPx(44.0F);
        // When isFirst is true the view slides from widthChange back to 0; when false it slides
        // from 0 out to widthChange. For example, if dpToPx returns 132, isFirst=false moves the
        // view 132 px to the right over 300 ms.
        ObjectAnimator animator = ObjectAnimator.ofFloat(target, View.TRANSLATION_X, isFirst ? widthChange : 0, !isFirst ? widthChange : 0)
                .setDuration(300);
        // Started here and returned so the caller can cancel it or attach listeners.
        animator.start();
        return animator;
    }

    /**
     * 入场动画
     *
     * @param effectView 入场特效
     * @param viewsSlide 滑行展示的view
     * @param viewText   文字view
     */
    public static AnimatorSet playEntranceAnim(final View effectView, final View viewsSlide, final View viewText) {
        // Returns null without animating if any view is missing, so callers must handle a null
        // set.
        if (effectView == null || viewsSlide == null || viewText == null) return null;
        // Starting state: the slide view stays hidden until its expand step, and the text is
        // visible but transparent so textFadeIn can bring it up.
        viewsSlide.setVisibility(View.INVISIBLE);
        effectView.setVisibility(View.VISIBLE);
        viewText.setVisibility(View.VISIBLE);
        viewText.setAlpha(0);
        effectView.clearAnimation();
        viewsSlide.clearAnimation();
        viewText.clearAnimation();
        /*左右摆动*/
        ObjectAnimator rotation1 = ObjectAnimator.ofFloat(effectView, View.ROTATION, 0, -12f);
        rotation1.setDuration(200);
        ObjectAnimator rotation2 = ObjectAnimator.ofFloat(effectView, View.ROTATION, -12f, 25);
        rotation2.setDuration(200);
        ObjectAnimator rotation3 = ObjectAnimator.ofFloat(effectView, View.ROTATION, 25, -8f);
        rotation3.setDuration(200);
        ObjectAnimator rotation4 = ObjectAnimator.ofFloat(effectView, View.ROTATION, -8f, 6f);
        rotation4.setDuration(100);
        ObjectAnimator rotation5 = ObjectAnimator.ofFloat(effectView, View.ROTATION, 6f, 2f);
        rotation5.setDuration(100);
        ObjectAnimator rotation6 = ObjectAnimator.ofFloat(effectView, View.ROTATION, 2f, 0f);
        rotation6.setDuration(100);
        /*缩放*/
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(effectView, View.SCALE_X, 1f, 0.75f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(effectView, View.SCALE_Y, 1f, 0.75f);
        scaleX1.setDuration(500);
        scaleY1.setDuration(500);
        /*放大*/
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(effectView, View.SCALE_X, 0.75f, 1.35f);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(effectView, View.SCALE_Y, 0.75f, 1.45f);
        scaleX2.setDuration(200);
        scaleY2.setDuration(200);
        /*滑行展示*/
        ObjectAnimator viewsSlideX = ObjectAnimator.ofFloat(viewsSlide, View.SCALE_X, 0.3f, 1f);
        viewsSlideX.setDuration(300);
        viewsSlideX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (viewsSlide == null) return;
                // The pivot sits at the right edge and vertical middle, read when this step
                // starts, so scaling X from 0.3 to 1 grows the view leftward. Scale is set to 0.3
                // before the view is shown, so no frame appears at full width.
                viewsSlide.setPivotX(viewsSlide.getWidth());
                viewsSlide.setPivotY((float) viewsSlide.getHeight() / 2);
                viewsSlide.setScaleX(0.3f);
                viewsSlide.setVisibility(View.VISIBLE);
            }
        });
        /*文字出现*/
        ObjectAnimator textFadeIn = ObjectAnimator.ofFloat(viewText, View.ALPHA, 0f, 1f);
        textFadeIn.setDuration(400);
        /*文字消失*/
        ObjectAnimator textFadeOut = ObjectAnimator.ofFloat(viewText, View.ALPHA, 1f, 0f);
        textFadeOut.setDuration(300);
        textFadeOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (viewText != null) {
                    // Set to GONE after fading so the text no longer takes layout space.
                    viewText.setVisibility(View.GONE);
                }
            }
        });

        /*滑行缩小消失*/
        ObjectAnimator viewsSlideX2 = ObjectAnimator.ofFloat(viewsSlide, View.SCALE_X, 1f, 0.3f);
        viewsSlideX2.setDuration(300);
        viewsSlideX2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (viewsSlide == null) return;
                viewsSlide.setVisibility(View.INVISIBLE);
            }
        });
        /*回弹复原*/
        ObjectAnimator scaleX3 = ObjectAnimator.ofFloat(effectView, View.SCALE_X, 1.35f, 0.75f);
        ObjectAnimator scaleY3 = ObjectAnimator.ofFloat(effectView, View.SCALE_Y, 1.45f, 0.75f);
        scaleX3.setDuration(200);
        scaleY3.setDuration(200);
        ObjectAnimator scaleX4 = ObjectAnimator.ofFloat(effectView, View.SCALE_X, 0.75f, 1.02f);
        ObjectAnimator scaleY4 = ObjectAnimator.ofFloat(effectView, View.SCALE_Y, 0.75f, 1.02f);
        scaleX4.setDuration(200);
        scaleY4.setDuration(200);
        ObjectAnimator scaleX5 = ObjectAnimator.ofFloat(effectView, View.SCALE_X, 1.02f, 1f);
        ObjectAnimator scaleY5 = ObjectAnimator.ofFloat(effectView, View.SCALE_Y, 1.02f, 1f);
        scaleX5.setDuration(100);
        scaleY5.setDuration(100);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(rotation1);
        animatorSet.play(rotation2).after(rotation1);
        animatorSet.play(rotation3).after(rotation2);
        animatorSet.play(rotation4).after(rotation3);
        animatorSet.play(rotation5).after(rotation4);
        animatorSet.play(rotation6).after(rotation5);
        animatorSet.play(scaleX1).with(scaleY1).after(rotation6);
        animatorSet.play(scaleX2).with(scaleY2).after(scaleX1);
        // Slide-in and text fade-in both start when the pop ends, at 1600 ms.
        animatorSet.play(viewsSlideX).with(textFadeIn).after(scaleX2);
        // after(3000) adds a 3000 ms delay node that starts with the set. The fade-out therefore
        // begins at the later of textFadeIn's end (2000 ms) and 3000 ms, which is 3000 ms.
        animatorSet.play(textFadeOut).after(textFadeIn).after(3000);
        // The same rule gives the later of 1600 ms and 3000 ms, so the slide view shrinks away at
        // 3000 ms alongside the text fade.
        animatorSet.play(viewsSlideX2).after(scaleX2).after(3000);
        animatorSet.play(scaleX3).with(scaleY3).after(viewsSlideX2);
        animatorSet.play(scaleX4).with(scaleY4).after(scaleX3);
        animatorSet.play(scaleX5).with(scaleY5).after(scaleX4);
        // The whole timeline starts 400 ms after start().
        animatorSet.setStartDelay(400);
        animatorSet.start();

        // Returned so the caller can cancel it; the end states (GONE, INVISIBLE) come from the
        // listeners above.
        return animatorSet;
    }


    /**
     * 展开收起
     *
     * @param viewExpand    展开的view
     * @param viewSlideLeft 收起的view
     */
    public static AnimatorSet playExpandCollapseAnim(final View viewExpand, final View viewSlideLeft) {

        // Returns null without animating if either view is null.
        if (viewExpand == null || viewSlideLeft == null) return null;
        // Both views are hidden before the delayed start; each is shown by its own start listener.
        viewExpand.setVisibility(View.INVISIBLE);
        viewSlideLeft.setVisibility(View.GONE);
        viewExpand.clearAnimation();
        viewSlideLeft.clearAnimation();

        /*缩放展开*/
        ObjectAnimator scaleX1 = ObjectAnimator.ofFloat(viewExpand, View.SCALE_X, 0f, 1.1f);
        ObjectAnimator scaleY1 = ObjectAnimator.ofFloat(viewExpand, View.SCALE_Y, 0f, 1.1f);
        scaleX1.setDuration(200);
        scaleY1.setDuration(200);
        scaleX1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (viewExpand != null) {
                    // Scale is set to 0 before the view is made VISIBLE, so it does not flash at
                    // its previous size.
                    viewExpand.setScaleX(0);
                    viewExpand.setScaleY(0);
                    viewExpand.setVisibility(View.VISIBLE);
                }
            }
        });
        ObjectAnimator scaleX2 = ObjectAnimator.ofFloat(viewExpand, View.SCALE_X, 1.1f, 1f);
        ObjectAnimator scaleY2 = ObjectAnimator.ofFloat(viewExpand, View.SCALE_Y, 1.1f, 1f);
        scaleX2.setDuration(200);
        scaleY2.setDuration(200);

        /*宽度变化*/
        ValueAnimator anim = ValueAnimator.ofFloat(DisplayUtil.dpToPx(34.0F), DisplayUtil.dpToPx(128.0F));
        anim.setDuration(400);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (viewExpand == null) return;
                float currentValue = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = viewExpand.getLayoutParams();
                // The cast drops the fraction, so 100.7 becomes 100.
                layoutParams.width = (int) currentValue;
                viewExpand.requestLayout();
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationStart(animation);
                if (viewExpand != null) {
                    // Adds 10 dp of right padding once fully expanded; anim2 removes it when the
                    // collapse starts.
                    viewExpand.setPadding(0, 0, DisplayUtil.dpToPx(10.0F), 0);
                }
            }
        });
        /*渐显出现*/
        ObjectAnimator slideAnim = ObjectAnimator.ofFloat(viewSlideLeft, View.ALPHA, 0f, 1f);
        slideAnim.setDuration(300);
        slideAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (viewSlideLeft != null) {
                    viewSlideLeft.setAlpha(0f);
                    viewSlideLeft.setVisibility(View.VISIBLE);
                }
            }
        });

        /*渐隐消失*/
        ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(viewSlideLeft, View.ALPHA, 1f, 0f);
        slideAnim.setDuration(300);
        fadeAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (viewSlideLeft != null) {
                    // Set to GONE once faded so it stops taking layout space.
                    viewSlideLeft.setVisibility(View.GONE);
                }
            }
        });
        /*宽度变化*/
        ValueAnimator anim2 = ValueAnimator.ofFloat(DisplayUtil.dpToPx(128.0F), DisplayUtil.dpToPx(34.0F));
        anim2.setDuration(300);
        anim2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (viewExpand == null) return;
                float currentValue = (float) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = viewExpand.getLayoutParams();
                layoutParams.width = (int) currentValue;
                viewExpand.requestLayout();
            }
        });
        anim2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (viewExpand != null) {
                    // Removes the padding added after the expand as soon as the narrowing begins.
                    viewExpand.setPadding(0, 0, 0, 0);
                }
            }
        });

        ObjectAnimator scaleX3 = ObjectAnimator.ofFloat(viewExpand, View.SCALE_X, 1f, 1.1f);
        ObjectAnimator scaleY3 = ObjectAnimator.ofFloat(viewExpand, View.SCALE_Y, 1f, 1.1f);
        scaleX3.setDuration(100);
        scaleY3.setDuration(100);
        ObjectAnimator scaleX4 = ObjectAnimator.ofFloat(viewExpand, View.SCALE_X, 1.1f, 0f);
        ObjectAnimator scaleY4 = ObjectAnimator.ofFloat(viewExpand, View.SCALE_Y, 1.1f, 0f);
        scaleX4.setDuration(400);
        scaleY4.setDuration(400);
        scaleX4.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (viewExpand != null) {
                    // After shrinking to 0 the view is set to GONE, leaving no space in the
                    // layout.
                    viewExpand.setVisibility(View.GONE);
                }
            }
        });
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(scaleX1).with(scaleY1);
        animatorSet.play(scaleX2).with(scaleY2).after(scaleY1);
        // The widening starts at the later of the pop's end (400 ms) and 300 ms, which is 400 ms.
        animatorSet.play(anim).after(scaleX2).after(300);
        // Starts at the later of 400 ms and 500 ms, which is 500 ms.
        animatorSet.play(slideAnim).after(scaleX2).after(500);
        // Starts at the later of slideAnim's end (800 ms) and 3500 ms, so the expanded state holds
        // for about three seconds.
        animatorSet.play(fadeAnim).with(anim2).after(slideAnim).after(3500);
        // Starts when anim2 ends at 3800 ms, which is later than the 200 ms delay.
        animatorSet.play(scaleX3).with(scaleY3).after(anim2).after(200);
        animatorSet.play(scaleX4).with(scaleY4).after(scaleX3);
        animatorSet.setStartDelay(300);
        animatorSet.start();
        return animatorSet;
    }

    /**
     * 心跳动画
     */
    public static void startPulseLoop(final View pBag, final AnimatorSet animatorSet) {
        // Only pBag is checked; animatorSet must be non-null.
        if (pBag == null) return;
        pBag.clearAnimation();
        // Each axis goes 0.9→1→0.9, so a cycle ends at its start value and repeats without a jump.
        ValueAnimator animX = ObjectAnimator.ofFloat(pBag, View.SCALE_X, 0.9f, 1f, 0.9f);
        ValueAnimator animY = ObjectAnimator.ofFloat(pBag, View.SCALE_Y, 0.9f, 1f, 0.9f);
        // With INFINITE repeats the children, and so the set, never end on their own; the caller
        // stops the loop through the set it passed in.
        animX.setRepeatCount(ValueAnimator.INFINITE);
        animY.setRepeatCount(ValueAnimator.INFINITE);
        animatorSet.play(animX).with(animY);
        // A set-level setDuration applies to every child, so each beat lasts 1000 ms.
        animatorSet.setDuration(1000);
        animatorSet.start();
    }

    /**
     * 启动连击动画：目标、连击动画采用互补策略
     *
     * @param giftSendLayout 目标动画
     * @param animatorSet    连击动画
     * @param isComboNum     是否是连击
     * @param listener       回调
     */
    public static void startLiveAnim(final View giftSendLayout, final AnimatorSet animatorSet
            , boolean isComboNum, AnimatorListenerAdapter listener) {
        // Logs every call at error level with the combo flag.
        Log.e("ObjectAnim", "startStartLiveAnim: " + isComboNum);
        // Does nothing if either argument is null.
        if (giftSendLayout == null || animatorSet == null) return;
        AnimatorSet giftComboSet1 = animatorSet;
        // Clears listeners left by earlier calls, so only this call's listener is notified.
        giftComboSet1.removeAllListeners();
        int offset = DisplayUtil.dpToPx(40.0F);
        // When isComboNum is true the view scales 0→1 while moving up from offset to 0; when false
        // it does the reverse, shrinking to 0 while moving down offset px. For example, if
        // dpToPx(40) returns 120, the combo entrance starts 120 px lower.
        float scaleStart = isComboNum ? 0 : 1f;
        float scaleEnd = isComboNum ? 1 : 0;
        float translateYStart = isComboNum ? offset : 0;
        float translateYEnd = isComboNum ? 0 : offset;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(giftSendLayout, View.SCALE_X, scaleStart, scaleEnd);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(giftSendLayout, View.SCALE_Y, scaleStart, scaleEnd);
        ObjectAnimator translateY = ObjectAnimator.ofFloat(giftSendLayout, View.TRANSLATION_Y, translateYStart, translateYEnd);
        if (listener != null) {
            giftComboSet1.addListener(listener);
        }
        // Stops a run still in progress before its children are changed.
        giftComboSet1.cancel();
        giftSendLayout.clearAnimation();
        // On first use the empty set receives the three new animators. Later calls reuse the
        // existing children, only retargeting them and swapping their values by property name, so
        // the set gains no duplicates and the three animators built above go unused.
        if (giftComboSet1.getChildAnimations().isEmpty()) {
            giftComboSet1.play(scaleX).with(scaleY).with(translateY);
        } else {
            for (Animator child : giftComboSet1.getChildAnimations()) {
                // Only ObjectAnimators carry a property name; other children are skipped
                // unchanged.
                if (!(child instanceof ObjectAnimator)) continue;
                ObjectAnimator old = (ObjectAnimator) child;
                String name = old.getPropertyName();
                // For an animator built from a View Property, getPropertyName returns that
                // Property's name, so this matches the children created from TRANSLATION_Y,
                // SCALE_X and SCALE_Y.
                if (View.TRANSLATION_Y.getName().equals(name)) {
                    old.setTarget(giftSendLayout);
                    old.setFloatValues(translateYStart, translateYEnd);
                } else if (View.SCALE_X.getName().equals(name) || View.SCALE_Y.getName().equals(name)) {
                    old.setTarget(giftSendLayout);
                    old.setFloatValues(scaleStart, scaleEnd);
                }
            }
        }
        // Applies 500 ms to every child.
        giftComboSet1.setDuration(500);
        giftComboSet1.start();
    }
}
