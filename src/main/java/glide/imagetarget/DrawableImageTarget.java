package glide.imagetarget;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

/**
 * DrawableImageTarget
 */

public class DrawableImageTarget extends ImageViewTarget<Drawable> {
    public DrawableImageTarget(ImageView view) {
        super(view);
    }

    /**
     * The resource may be null, and setImageDrawable(null) clears the image.
     */
    @Override
    protected void setImage(@Nullable Drawable resource) {
        this.view.setImageDrawable(resource);
    }
}
