/*
 * Fresco controller listener that drives a GuardDrawable from an animated image. When the final
 * image arrives, it attaches an animation listener that passes each frame's count and number to
 * GuardDrawable.setProgress. A stop, a reset, a load failure or a missing animatable hides the
 * view and detaches its draw handler.
 */
package app.gift.anim;

import android.graphics.drawable.Animatable;
import android.view.View;

import chat.meme.inke.gift.BigGiftAnimView;

import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;

import com.facebook.drawee.controller.BaseControllerListener;
import logging.Logger2;

public class GuardAnimListener extends BaseControllerListener {

    private final BigGiftAnimView animView;
    private final GuardDrawable drawable;

    public GuardAnimListener(BigGiftAnimView animView, GuardDrawable drawable) {
        this.animView = animView;
        this.drawable = drawable;
    }

    /**
     * Logs under the GuardManager tag, then hides the view and clears its draw handler so nothing
     * keeps drawing the guard overlay.
     */
    protected void hideGuardView(String msg) {
        Logger2.tag("GuardManager").debug(msg);
        animView.setVisibility(View.GONE);
        animView.setDrawHandler(null);
    }

    @Override
    public void onFinalImageSet(String id, Object imageInfo, Animatable anim) {
        super.onFinalImageSet(id, imageInfo, anim);

        // Without an animatable there are no frames to drive the progress, so the overlay is
        // dropped at once.
        if (anim == null) {
            hideGuardView("");
            return;
        }

        // Assumes Fresco returned an AnimatedDrawable2; any other Animatable type fails this cast.
        AnimatedDrawable2 ad = (AnimatedDrawable2) anim;
        ad.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(AnimatedDrawable2 drawable) {
            }

            @Override
            public void onAnimationStop(AnimatedDrawable2 drawable) {
                hideGuardView("onAnimationStop");
            }

            @Override
            public void onAnimationReset(AnimatedDrawable2 drawable) {
                hideGuardView("onAnimationReset");
            }

            @Override
            public void onAnimationRepeat(AnimatedDrawable2 drawable) {
            }

            @Override
            public void onAnimationFrame(AnimatedDrawable2 drawable, int frameNumber) {
                // The frame count goes in as the scale and the frame number as the progress, so
                // frame 47 of 94 maps to 47 on the drawable's 0–94 timeline.
                GuardAnimListener.this.drawable.setProgress(drawable.getFrameCount(), frameNumber);
            }
        });
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        hideGuardView(id);
    }

    @Override
    public void onIntermediateImageFailed(String id, Throwable throwable) {
        hideGuardView("onIntermediateImageFailed");
    }
}
