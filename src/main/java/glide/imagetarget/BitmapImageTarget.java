/*
 * Glide ImageView target that shows a loaded Bitmap; the ImageViewTarget parent handles
 * placeholders and lifecycle and calls setResource once a bitmap is ready.
 */
package glide.imagetarget;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * 包装类
 */

public class BitmapImageTarget extends ImageViewTarget<Bitmap> {

    public BitmapImageTarget(ImageView view) {
        super(view);
    }

    @Override
    protected void setResource(Bitmap resource) {
        this.view.setImageBitmap(resource);
    }
}
