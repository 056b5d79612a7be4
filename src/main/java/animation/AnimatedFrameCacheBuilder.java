/*
 * Collects the parts of an AnimatedFrameCache through chained setters, then hands them over in
 * build(). Every bitmap reference passing in or out is cloned, so the builder and the cache hold
 * separate counts. build() closes the builder's own references afterwards, even if construction
 * throws, so a second build() from the same builder gets no bitmaps. The frame index defaults to
 * 0, and the image is null-checked only by the cache constructor.
 */
package animation;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.animated.base.AnimatedImage;
import com.facebook.imagepipeline.transformation.BitmapTransformation;

import java.util.List;

import javax.annotation.Nullable;

public class AnimatedFrameCacheBuilder {
    private final AnimatedImage animatedImage;
    private CloseableReference<Bitmap> bitmap;
    private List<CloseableReference<Bitmap>> bitmaps;
    private int frameIndex;
    @Nullable
    private BitmapTransformation transformation;

    AnimatedFrameCacheBuilder(AnimatedImage animatedImage) {
        this.animatedImage = animatedImage;
    }

    /**
     * Keeps its own clone, so the caller still owns the reference it passed in and must close it.
     */
    public AnimatedFrameCacheBuilder setBitmap(CloseableReference<Bitmap> closeableReference) {
        this.bitmap = CloseableReference.cloneOrNull(closeableReference);
        return this;
    }

    public AnimatedFrameCacheBuilder setBitmaps(List<CloseableReference<Bitmap>> list) {
        this.bitmaps = CloseableReference.cloneOrNull(list);
        return this;
    }

    public AnimatedFrameCacheBuilder setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
        return this;
    }

    public AnimatedFrameCacheBuilder setTransformation(@Nullable BitmapTransformation bitmapTransformation) {
        this.transformation = bitmapTransformation;
        return this;
    }

    /**
     * Returns a clone that the receiver must close; AnimatedFrameCache keeps it as its own hold.
     */
    public CloseableReference<Bitmap> getBitmap() {
        return CloseableReference.cloneOrNull(this.bitmap);
    }

    public List<CloseableReference<Bitmap>> getBitmaps() {
        return CloseableReference.cloneOrNull(this.bitmaps);
    }

    public int getFrameIndex() {
        return this.frameIndex;
    }

    public AnimatedImage getAnimatedImage() {
        return this.animatedImage;
    }

    @Nullable
    public BitmapTransformation getTransformation() {
        return this.transformation;
    }

    /**
     * The finally block runs after the constructor has taken its clones, so closing here only
     * drops the builder's hold.
     */
    public AnimatedFrameCache build() {
        try {
            return new AnimatedFrameCache(this);
        } finally {
            CloseableReference.closeSafely(this.bitmap);
            this.bitmap = null;
            CloseableReference.closeSafely(this.bitmaps);
            this.bitmaps = null;
        }
    }
}
