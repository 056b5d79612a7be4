/*
 * Relays Fresco controller events to a FrescoLoadCallback and, for animated images, attaches an
 * AnimationListener. When the final image is set, it hands the image info and animatable to the
 * callback. On failure it passes the throwable on.
 */
package com.fenvonor.meme.common.image;

import android.graphics.drawable.Animatable;

import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.fresco.animation.drawable.AnimationListener;
import com.facebook.imagepipeline.image.ImageInfo;

import com.facebook.drawee.controller.BaseControllerListener;

public class FrescoImageListener extends BaseControllerListener<ImageInfo> {

    private FrescoLoadCallback<ImageInfo> loadCallback;
    private AnimationListener animationListener;

    public FrescoImageListener(FrescoLoadCallback<ImageInfo> loadCallback) {
        this.loadCallback = loadCallback;
    }

    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        super.onFinalImageSet(id, imageInfo, animatable);
        // Any non-null animatable is cast to AnimatedDrawable2. setAnimationListener must run
        // before the final image is set, or the listener is not applied.
        if (animatable != null && animationListener != null) {
            ((AnimatedDrawable2) animatable).setAnimationListener(animationListener);
        }
        if (loadCallback != null) {
            loadCallback.onSuccess(imageInfo, animatable);
        }
    }

    @Override
    public void onFailure(String id, Throwable throwable) {
        super.onFailure(id, throwable);
        if (loadCallback != null) {
            loadCallback.onFailure(throwable);
        }
    }

    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }
}
