/*
 * Holds one animated image together with optional pre-rendered frame bitmaps, each kept as a
 * reference-counted CloseableReference. A cache is made either bare through of(), with frame index
 * 0 and no bitmaps, or through the builder, whose getters hand over fresh clones so the cache owns
 * its own references. Callers read frames with getCachedBitmap and must close what they get back,
 * and release() gives up the cache's own references.
 */
package animation;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.transformation.BitmapTransformation;

import common.Checks;

import java.util.List;

import javax.annotation.Nullable;

public class AnimatedFrameCache {
    private final AnimatedImage animatedImage;
    @Nullable
    private CloseableReference<Bitmap> bitmap;
    @Nullable
    private List<CloseableReference<Bitmap>> bitmaps;
    private final int frameIndex;
    @Nullable
    private BitmapTransformation transformation;

    /**
     * Each builder getter returns a clone, so the cache gets a hold of its own. For example,
     * setBitmap adds one hold, this line adds a second, and build() then closes the builder's
     * hold, leaving exactly the cache's.
     */
    AnimatedFrameCache(AnimatedFrameCacheBuilder animatedFrameCacheBuilder) {
        this.animatedImage = Checks.checkNotNull(animatedFrameCacheBuilder.getAnimatedImage());
        this.frameIndex = animatedFrameCacheBuilder.getFrameIndex();
        this.bitmap = animatedFrameCacheBuilder.getBitmap();
        this.bitmaps = animatedFrameCacheBuilder.getBitmaps();
        this.transformation = animatedFrameCacheBuilder.getTransformation();
    }

    private AnimatedFrameCache(AnimatedImage animatedImage) {
        this.animatedImage = Checks.checkNotNull(animatedImage);
        this.frameIndex = 0;
    }

    public static AnimatedFrameCache of(AnimatedImage animatedImage) {
        return new AnimatedFrameCache(animatedImage);
    }

    public static AnimatedFrameCacheBuilder builder(AnimatedImage animatedImage) {
        return new AnimatedFrameCacheBuilder(animatedImage);
    }

    @Nullable
    public BitmapTransformation getTransformation() {
        return this.transformation;
    }

    public int getFrameIndex() {
        return this.frameIndex;
    }

    public AnimatedImage getAnimatedImage() {
        return this.animatedImage;
    }

    @Nullable
    public synchronized CloseableReference<Bitmap> getCachedBitmap(int i) {
        return this.bitmaps != null ? CloseableReference.cloneOrNull(this.bitmaps.get(i)) : null;
    }

    public synchronized boolean hasBitmap(int i) {
        return this.bitmaps != null && this.bitmaps.get(i) != null;
    }

    /**
     * Closing and then nulling both fields makes a second call do nothing, and the lock stops a
     * concurrent getCachedBitmap from cloning a reference while it is being closed.
     */
    public synchronized void release() {
        CloseableReference.closeSafely(this.bitmap);
        this.bitmap = null;
        CloseableReference.closeSafely(this.bitmaps);
        this.bitmaps = null;
    }
}
