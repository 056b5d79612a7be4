/*
 * Stops a game animation after one pass and then swaps in the still image for the result.
 * GameImageLoadListener creates it once the animated drawable is set, and it reads that listener's
 * value, image ids, view and view holder.
 */
package chat.meme.inke.live.reaction;

import com.facebook.fresco.animation.drawable.AnimatedDrawable2;
import com.fenvonor.meme.common.image.ImageLoader;

import com.facebook.fresco.animation.drawable.BaseAnimationListener;

/**
 * 游戏动画的帧回调：只播放一轮，停止后显示最终结果
 */
class GameAnimationListener extends BaseAnimationListener {

    final GameImageLoadListener imageListener;

    final int frameCount;

    final AnimatedDrawable2 animatedDrawable;

    private int lastFrame;

    @Override
    public void onAnimationStart(final AnimatedDrawable2 drawable) {
        // Reset on each start so the wrap check below compares only frames from this run.
        this.lastFrame = -1;
    }

    @Override
    public void onAnimationFrame(final AnimatedDrawable2 drawable, final int frameNumber) {
        // The first call moves lastFrame from -1 to 0. With a frame count of 0 or 1, the next call
        // stops here, because the frame index can never go backwards to trigger the wrap check.
        if (this.lastFrame == 0 && this.frameCount <= 1) {
            this.animatedDrawable.stop();
        } else if (this.lastFrame > frameNumber) {
            this.animatedDrawable.stop();
        } else {
            this.lastFrame = frameNumber;
        }

        // Set on every frame so that a later rebind shows the result image instead of replaying
        // the animation.
        this.imageListener.gameVh.message.clientGifGamePlayed = true; // 播过游戏类的动画
    }

    @Override
    public void onAnimationStop(final AnimatedDrawable2 drawable) {
        // value is 1-based: value 2 loads imageIds[1], and 0 or anything past the array length
        // loads nothing.
        if (this.imageListener.value > 0
            && this.imageListener.value <= this.imageListener.imageIds.length) {
            ImageLoader
                .with(this.imageListener.view)
                .loadResource(this.imageListener.imageIds[this.imageListener.value - 1]);
        }
    }

    GameAnimationListener(final GameImageLoadListener $imageListener,
                          final int $frameCount,
                          final AnimatedDrawable2 $animatedDrawable) {
        this.imageListener = $imageListener;
        this.frameCount = $frameCount;
        this.animatedDrawable = $animatedDrawable;
    }
}
