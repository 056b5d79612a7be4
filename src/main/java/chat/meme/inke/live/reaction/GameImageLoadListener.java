/*
 * Waits for the game animation to finish loading and, if it is an AnimatedDrawable2, attaches a
 * GameAnimationListener that stops it after one loop. Its fields carry the view holder, the result
 * value, the result image ids and the target view, which the animation listener uses once playback
 * stops.
 */
package chat.meme.inke.live.reaction;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.facebook.imagepipeline.image.ImageInfo;

import com.facebook.drawee.controller.BaseControllerListener;

class GameImageLoadListener extends BaseControllerListener<ImageInfo> {

    final SystemReactionByUserGameVH gameVh;

    final int value;

    final int[] imageIds;

    final SimpleDraweeView view;

    @Override
    public void onFinalImageSet(final String id,
                                final ImageInfo imageInfo,
                                final Animatable animatable) {
        super.onFinalImageSet(id, imageInfo, animatable);

        // Other Animatable types, or a still image, get no listener, so the stop-and-show-result
        // step never runs for them.
        if (animatable == null || !AnimatedDrawable2.class.isInstance(animatable)) {
            return;
        }

        final AnimatedDrawable2 animatedDrawable = (AnimatedDrawable2)(animatable);
        // The frame count is captured once here and passed in for the animation listener's
        // single-frame case.
        final int frameCount = animatedDrawable.getFrameCount();
        animatedDrawable.setAnimationListener(new GameAnimationListener(this, frameCount, animatedDrawable));
    }

    GameImageLoadListener(final SystemReactionByUserGameVH $gameVh,
                          final int $value,
                          final int[] $imageIds,
                          final SimpleDraweeView $view) {
        this.gameVh = $gameVh;
        this.value = $value;
        this.imageIds = $imageIds;
        this.view = $view;
    }
}
