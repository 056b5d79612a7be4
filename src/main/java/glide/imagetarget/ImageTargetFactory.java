/*
 * Picks the ImageView target class that matches the type a Glide request transcodes to.
 */
package glide.imagetarget;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.request.target.ViewTarget;

/**
 * Creates an ImageView target for the requested resource class.
 */

public class ImageTargetFactory {

    @NonNull
    public <Z> ViewTarget<ImageView, Z> buildImageTarget(@NonNull ImageView view,
                                                         @NonNull Class<Z> transcodeClass) {
        // Bitmap must match exactly, while Drawable matches any subclass; for example
        // BitmapDrawable.class reaches the second branch and gets a DrawableImageTarget.
        if (Bitmap.class.equals(transcodeClass)) {
            // The cast is unchecked but holds, because Z is Bitmap on this branch.
            return (ViewTarget<ImageView, Z>) new BitmapImageTarget(view);
        } else if (Drawable.class.isAssignableFrom(transcodeClass)) {
            return (ViewTarget<ImageView, Z>) new DrawableImageTarget(view);
        } else {
            // Any other class, such as File, has no target here and fails at once with
            // IllegalArgumentException.
            throw new IllegalArgumentException("Unhandled class: "
                    + transcodeClass
                    + ", try .as*(Class).transcode(ResourceTranscoder)");
        }
    }
}
