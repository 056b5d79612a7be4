/*
 * Draws VIP and SVIP labels with an AnimatedColorSpan whose value an ObjectAnimator sweeps from 0
 * to 100 over 120 seconds, repeating without end. The animation runs only while both
 * isWindowVisible and isTextVisible are true. Window callbacks and setVipText update those flags
 * and call updateAnimationState, which starts or cancels the animator only when the combined state
 * changes. Each animation frame sets the same spannable again so the span's new value is drawn.
 * Plain text is shown when the effect is disabled or the role is neither level.
 */
package chat.meme.inke.svip;

import android.animation.FloatEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.util.Property;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatTextView;

import span.AnimatedColorSpan;

import title.VipViewHelper;

public class VipTextView extends AppCompatTextView {
    public VipTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VipTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Lets ObjectAnimator read and write the span's float value, which it cannot reach through
     * reflection on a setter name.
     */
    private final Property<AnimatedColorSpan, Float> ANIMATED_COLOR_PROPERTY =
        new Property<AnimatedColorSpan, Float>(Float.class, "ANIMATED_COLOR_SPAN_FLOAT_PROPERTY") {
            @Override public Float get(AnimatedColorSpan object) {
                return object.getValue();
            }

            @Override public void set(AnimatedColorSpan object, Float value) {
                object.setValue(value);
            }
        };

    private ObjectAnimator animator;
    private boolean isVipEffectEnabled = true;
    /**
     * Starts false and is set only by visibility callbacks, so attaching alone does not start the
     * animation until VISIBLE is reported.
     */
    private boolean isWindowVisible;
    private boolean isTextVisible;
    private boolean isAnimating;

    private void onTextShown() {
        isTextVisible = true;
        updateAnimationState();
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimationState();
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isWindowVisible = false;
        updateAnimationState();
    }

    @Override protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        isWindowVisible = visibility == VISIBLE;
        updateAnimationState();
    }

    /**
     * isAnimating records the last decision even when no animator exists, so a later call with the
     * same state does nothing.
     */
    private void updateAnimationState() {
        boolean shouldAnimate = isWindowVisible && isTextVisible;
        if (shouldAnimate != isAnimating) {
            if (shouldAnimate) {
                if (animator != null) animator.start();
            } else {
                if (animator != null) animator.cancel();
            }
            isAnimating = shouldAnimate;
        }
    }

    /**
     * Cancels and drops any previous animator first, so at most one animator drives this view.
     */
    public void setVipText(final String content,int role) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        isAnimating = false;
        isTextVisible = false;
        if (!isVipEffectEnabled) {
            setText(content);
            return;
        }

        AnimatedColorSpan vipSpan;

        // The SVIP check runs first, so a role passing both level checks gets the SVIP gradient.
        if (VipViewHelper.isSvipLevel(role)){
            vipSpan = new AnimatedColorSpan(
                new int[] { Color.parseColor("#d18b32"), Color.parseColor("#f4cb6c") }, content);
        }else if (VipViewHelper.isVipLevel(role)){
            vipSpan = new AnimatedColorSpan(
                new int[] { Color.parseColor("#9b8869"), Color.parseColor("#c6ab8a") }, content);
        }else {
            setText(content);
            return;
        }
        final SpannableString spannable = new SpannableString(content);
        // The span covers the whole string; flags of 0 use the default span behavior.
        spannable.setSpan(vipSpan, 0, content.length(), 0);
        setText(spannable);
        animator = ObjectAnimator.ofFloat(vipSpan, ANIMATED_COLOR_PROPERTY, 0f, 100f);
        animator.setEvaluator(new FloatEvaluator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // When the effect is disabled mid-run, clearing isTextVisible keeps later visibility
            // changes from restarting the animator.
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                if (isVipEffectEnabled) {
                    setText(spannable);
                    return;
                }
                if (animation.isRunning()) {
                    isTextVisible = false;
                    animation.cancel();
                }
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(120000L);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        // Marks the text shown; the animator starts here only if the window is already visible.
        onTextShown();
    }

    /**
     * Takes effect at the next setVipText call or on the running animator's next frame.
     */
    public void setVipEffectEnable(boolean vipEffectEnable) {
        this.isVipEffectEnabled = vipEffectEnable;
    }
}
