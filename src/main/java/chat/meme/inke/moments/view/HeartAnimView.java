/*
 * Image view that plays a heart burst: it grows from its own size and fades out, becoming visible
 * when the growth starts and invisible when it ends or is cancelled. Two animators run together,
 * scale from 1 up to at most 6 and alpha from 1 to 0 over 400 ms after a 50 ms delay.
 * playAnimation narrows the scale end so the heart fits its parent, and detaching cancels both.
 */
package chat.meme.inke.moments.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.AppCompatImageView;

import com.chika.live.R;

public class HeartAnimView extends AppCompatImageView {
    public HeartAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HeartAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setImageResource(R.drawable.like_heart);
        // An end scale of 6 is the default used when sizes are unknown; no duration is set, so the
        // ValueAnimator default of 300 ms applies.
        scaleAnimator = ValueAnimator.ofFloat(1, 6);
        scaleAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(VISIBLE);
            }
        });
        scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setScaleY(value);
                setScaleX(value);
            }
        });

        alphaAnimator = ValueAnimator.ofFloat(1, 0);
        alphaAnimator.setDuration(400L);
        alphaAnimator.setStartDelay(50L);
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setAlpha(value);
            }
        });
    }

    private ValueAnimator scaleAnimator;
    private ValueAnimator alphaAnimator;

    public void playAnimation() {
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int parentWidth = group.getWidth();
            int parentHeight = group.getHeight();
            int heartWidth = getWidth();
            int heartHeight = getHeight();
            // Any zero size means the view is not laid out yet, so the last end value is kept.
            if (heartHeight>0&&heartWidth>0&&parentWidth>0&&parentHeight>0) {
                float widthScale = (float) parentWidth / heartWidth;
                float heightScale = (float) parentHeight / heartHeight;
                // The smaller ratio keeps the scaled heart inside both parent sides, capped at 6.
                // Example: parent 1080x1920 and heart 200x200 give 5.4 and 9.6, so the heart grows
                // to 5.4.
                float realScale = Math.min(widthScale, heightScale);
                scaleAnimator.setFloatValues(1, Math.min(realScale, 6f));
            }
        }
        scaleAnimator.start();
        alphaAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling fires onAnimationCancel, which hides the heart.
        if (scaleAnimator != null) scaleAnimator.cancel();
        if (alphaAnimator != null) alphaAnimator.cancel();
    }
}
