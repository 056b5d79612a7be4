/*
 * Glide ImageView target for Drawable results, which ImageTargetFactory returns for any Drawable
 * subclass.
 */
package glide.imagetarget;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

import androidx.annotation.Nullable;

/**
 * DrawableImageTarget
 */

public class DrawableImageTarget extends ImageViewTarget<Drawable> {
    public DrawableImageTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void setResource(@Nullable Drawable resource) {
        // setImageDrawable accepts null, so a null resource empties the view instead of failing.
        this.view.setImageDrawable(resource);
    }
}
