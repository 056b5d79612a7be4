/*
 * Draws a guard avatar frame over the big gift animation. onInit keeps the animation view, and
 * onShow builds an AvatarFrameDrawable from the GuardExtension's guardId and installs it as the
 * view's draw handler. onProgress passes each frame number to that drawable, and onReset detaches
 * it from the view.
 */
package app.gift.text;

import androidx.constraintlayout.widget.ConstraintLayout;

import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.gift.show.NodeExtension;

import app.gift.anim.AvatarFrameDrawable;
import app.gift.anim.GuardExtension;

public class DrawHandlerExtension extends GiftExtension {
    private BigGiftAnimView animView;
    private AvatarFrameDrawable drawHandler;

    @Override
    public void onProgress(NodeExtension giftExtension, int progress) {
        if (drawHandler != null) {
            drawHandler.setFrame(progress);
        }
    }

    @Override
    public void onReset(NodeExtension giftExtension) {
        if (animView != null)
            animView.setDrawHandler(null);
    }

    @Override
    public void onInit(ConstraintLayout rootView, BigGiftAnimView animView) {
        this.animView = animView;
    }

    @Override
    public void onShow(NodeExtension giftExtension) {
        if (animView == null || giftExtension == null)
            return;
        // Any NodeExtension type other than GuardExtension throws ClassCastException here.
        String guardId = ((GuardExtension) giftExtension).guardId;
        drawHandler = new AvatarFrameDrawable(guardId);
        animView.setDrawHandler(drawHandler);
    }
}
