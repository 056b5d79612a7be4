/*
 * Fresco controller listener for the guard animation view. Once the animated image is set, it
 * resizes the view to the screen's short side while keeping the image's aspect ratio. It then
 * passes every frame number to AvatarFrameDrawable.setFrame, so the avatar bounce stays in step
 * with the frames. A stop, a reset, a load failure or a missing animatable ends the run through
 * onFinish.
 */
package app.gift.anim;

import android.graphics.drawable.Animatable;
import android.view.ViewGroup;

import app.util2.DisplayUtil;
import chat.meme.inke.gift.BigGiftAnimView;

import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;

import com.facebook.drawee.controller.BaseControllerListener;
import logging.Logger2;

public class GuardSizeListener extends BaseControllerListener {

    private final Runnable onFinish;
    private final BigGiftAnimView animView;
    private final AvatarFrameDrawable frameDrawable;

    public GuardSizeListener(BigGiftAnimView animView, Runnable runnable, AvatarFrameDrawable frameDrawable) {
        this.onFinish = runnable;
        this.animView = animView;
        this.frameDrawable = frameDrawable;
    }

    /**
     * Single exit point: logs where the end came from, then runs the caller's onFinish.
     */
    private void finishAnim(String from) {
        Logger2.tag("GuardManager").info("动画结束 " + from);
        onFinish.run();
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
        super.onFinalImageSet(id, imageInfo, anim);
        if (anim == null) {
            finishAnim("animatable is NULL");
            return;
        }

        // Assumes Fresco delivered an AnimatedDrawable2; another Animatable type fails this cast.
        AnimatedDrawable2 ad = (AnimatedDrawable2) anim;

        int originW = ad.getIntrinsicWidth();
        int originH = ad.getIntrinsicHeight();
        int minWidth = DisplayUtil.getShortSide();
        int maxWidth = DisplayUtil.getLongSide();
        ViewGroup.LayoutParams lp = animView.getLayoutParams();
        // Keeps the width at the smaller screen side even if the two values come back swapped.
        minWidth = Math.min(minWidth, maxWidth);
        if (lp.width != minWidth) {
            lp.width = minWidth;
        }
        // The height keeps the image's aspect ratio in integer math; for example, a 750 × 1334
        // image at width 1080 gives 1080 × 1334 / 750 = 1920.
        int newHeight = lp.width * originH / originW;
        if (lp.height != newHeight) {
            lp.height = newHeight;
        }
        // The layout params are set back even when unchanged, so the view is laid out again.
        animView.setLayoutParams(lp);// 重置尺寸

        ad.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(AnimatedDrawable2 drawable) {
            }

            @Override
            public void onAnimationStop(AnimatedDrawable2 drawable) {
                finishAnim("onAnimationStop");
            }

            @Override
            public void onAnimationReset(AnimatedDrawable2 drawable) {
                finishAnim("onAnimationReset");
            }

            @Override
            public void onAnimationRepeat(AnimatedDrawable2 drawable) {
            }

            @Override
            public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
                frameDrawable.setFrame(frameNumber);
            }
        });
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        finishAnim("onAnimationRepeat");
    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {
        finishAnim("onIntermediateImageFailed");
    }
}
