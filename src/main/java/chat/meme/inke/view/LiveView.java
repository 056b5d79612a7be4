/*
 * Image view that logs each image assignment and keeps the last drawable set on it. The ImageView
 * base routes bitmaps through setImageDrawable, so setting a bitmap logs both messages and also
 * updates the drawable field.
 */
package chat.meme.inke.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import logging.Logger2;

public class LiveView extends AppCompatImageView {

    Drawable drawable;

    protected LiveView() {
        super(null);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        Logger2.debug("setImageBitmap");
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        Logger2.debug("setImageDrawable");
        this.drawable = drawable;
    }
}
