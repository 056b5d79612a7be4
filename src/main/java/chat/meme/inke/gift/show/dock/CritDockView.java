/*
 * A gift row that adds a tip line, a crit progress bar and a full-view multiplier animation to
 * BaseDockView. The progress view is inflated lazily from a ViewStub by setCritVisible, and
 * setCritProgress does nothing until that has happened. The multiplier view is looked up through
 * ViewFinder using the name and level from setAnimation, so setAnimation must be called before the
 * first visible showDoubleAnimation. lastAnimRes stops the same multiplier from replaying until
 * the dock is hidden.
 */
package chat.meme.inke.gift.show.dock;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.Nullable;

import chat.meme.inke.operate_activity.gift_fast_crit.GiftFastCritView;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.fenvonor.meme.common.image.FrescoImageListener;
import com.fenvonor.meme.common.image.FrescoLoadCallback;
import com.fenvonor.meme.common.image.ImageLoader;

import finder.ViewFinder;
import scheme.SchemeRouter;
import ui.animation.SignInAnimator;

public class CritDockView extends BaseDockView {

    private TextView tipsView;
    private final ViewStub progressStub;
    @Nullable
    private GiftFastCritView critView;
    private SimpleDraweeView doubleAnimView;

    /**
     * Holds only counts 2, 3, 5, 6, 10, 20, 50 and 100. Any other count maps to 0 and shows no
     * animation.
     */
    private SparseIntArray animResByCount;
    private int lastAnimRes;
    private String animationName;
    private int animationLevel;

    /**
     * Set by the Fresco success callback in showDoubleAnimation, and stopped when the view is
     * detached.
     */
    Animatable animatable;


    public CritDockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CritDockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a non-null root, this attaches crit_gift_dock's views directly into this layout,
        // beside the base layout.
        inflater.inflate(R.layout.crit_gift_dock, this);

        tipsView = (TextView) findViewById(R.id.crit_gift_dock_tips_tv);
        progressStub = (ViewStub) findViewById(R.id.crit_gift_dock_progress_stub);

        animResByCount = new SparseIntArray();
        animResByCount.put(2, R.drawable.double_gift_anim_2x);
        animResByCount.put(3, R.drawable.double_gift_anim_3x);
        animResByCount.put(5, R.drawable.double_gift_anim_5x);
        animResByCount.put(6, R.drawable.double_gift_anim_6x);
        animResByCount.put(10, R.drawable.double_gift_anim_10x);
        animResByCount.put(20, R.drawable.double_gift_anim_20x);
        animResByCount.put(50, R.drawable.double_gift_anim_50x);
        animResByCount.put(100, R.drawable.double_gift_anim_100x);
    }

    private void stopCurrentAnimation() {
        if (animatable != null) {
            if (animatable.isRunning()) {
                animatable.stop();
            }
        }
    }

    public void setCritProgress(boolean success, float percentage, int expectedGiftCount) {
        if (critView == null)
            return;

        // A full bar plays the full animation first, and the progress update still follows.
        if (percentage == 1) {
            critView.playFullAnimation();
        }

        critView.updateProgress(success, percentage, expectedGiftCount);
    }

    public void setAnimation(String animationName, int animationLevel) {
        this.animationName = animationName;
        this.animationLevel = animationLevel;
    }

    public void setCritVisible(boolean visible) {
        if (visible && critView == null) {
            // Once inflated, the stub leaves its parent, so this check prevents a second inflate,
            // which ViewStub would reject.
            if (progressStub != null && progressStub.getParent() instanceof ViewGroup) {
                critView = (GiftFastCritView) progressStub.inflate();
            }
        }

        if (critView != null) {
            critView.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    /**
     * Hiding happens first, but the lookup below still runs. A hide call with an unmapped or
     * repeated count therefore returns after logging a warning.
     */
    public void showDoubleAnimation(boolean visible, int count) {
        if (!visible && doubleAnimView != null) {
            doubleAnimView.setVisibility(GONE);
        }
        if (animResByCount == null) {
            return;
        }
        int res = animResByCount.get(count);
        // For example, showDoubleAnimation(true, 5) plays the 5x animation; a second call with 5
        // is skipped until setVisibility hides the dock and resets lastAnimRes. A count of 4 maps
        // to 0 and is skipped as well.
        if (res == 0 || lastAnimRes == res) {
            Log.w("GiftDock", "showDoubleAnimationView: " + count + "x boom animation not found or animation not changed." +
                    " animRes = " + res + ", mLastAnimRes = " + lastAnimRes);
            return;
        }
        if (visible && doubleAnimView == null) {
            // If the lookup throws, the view stays null and the lookup is tried again on the next
            // visible call.
            try {
                doubleAnimView = (SimpleDraweeView) ViewFinder.getInstance().findView(animationName, animationLevel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (doubleAnimView != null) {
            doubleAnimView.setVisibility(visible ? VISIBLE : GONE);
            if (visible) {
                // Recorded before the image loads, so a repeat request is skipped even while the
                // first load is still running.
                lastAnimRes = res;
                ImageLoader.with(doubleAnimView)
                        .listener(new FrescoImageListener(new FrescoLoadCallback<ImageInfo>() {
                            @Override
                            public void onSuccess(ImageInfo imageInfo, Animatable anim) {
                                animatable = anim;
                            }

                            @Override
                            public void onFailure(Throwable throwable) {

                            }
                        }))
                        .loadResource(res);
            }
        }
    }

    public void showTips(String content, final String url) {
        // While a tip is showing, new tips are ignored, so the first tip's text and link stay in
        // place.
        if (tipsView.getVisibility() == VISIBLE) {
            return;
        }
        tipsView.setText(content);
        tipsView.setOnClickListener(v -> openTipLink(url, v));
        SignInAnimator.playTapFeedback(tipsView);
    }

    private void openTipLink(String url, View tipsView) {
        SchemeRouter.handleUrlOnMain(getContext(), url);
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the last loaded multiplier animation if it is still running.
        stopCurrentAnimation();
    }

    @Override public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility != VISIBLE) {
            if (doubleAnimView != null) {
                // Resetting this lets the same multiplier play again the next time the dock is
                // shown. The reset happens only after the view has been found once.
                lastAnimRes = 0;
                doubleAnimView.setVisibility(View.GONE);
            }
        }
    }
}
