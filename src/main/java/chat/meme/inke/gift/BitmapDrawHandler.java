/*
 * Base draw handler for subclasses that paint one bitmap fetched through Glide from a URL. The
 * constructor starts the load, and the result lands in the bitmap field when Glide delivers it.
 * getBitmap retries the load whenever that field is still null, with the loading flag preventing
 * overlapping requests. release only drops the reference, so the next getBitmap call loads the
 * image again.
 */
package chat.meme.inke.gift;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;

public abstract class BitmapDrawHandler extends BigGiftAnimView.DrawHandler {

    protected Bitmap bitmap;

    protected final String url;

    protected boolean loading = false;

    public BitmapDrawHandler(String url) {
        this.url = url;
        loadBitmap();
    }

    /**
     * Returns null until the first load completes, so drawing code must handle a missing bitmap
     * for the first frames. Each null call retries unless a request is still pending.
     */
    protected Bitmap getBitmap() {
        if (bitmap == null) {
            loadBitmap();
        }
        return bitmap;
    }

    protected void loadBitmap() {
        // Allows one request at a time. The flag clears when the bitmap arrives, the load fails or
        // the target is cleared.
        if (loading) {
            return;
        }
        loading = true;
        // Glide is given the application context, so the request is not bound to an activity's
        // lifecycle. The URL is first passed through ImageLoader.resolveUrl.
        Glide.with(BaseApplication.getAppContext())
                .asBitmap()
                .load(ImageLoader.resolveUrl(url))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        bitmap = resource;
                        loading = false;
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        loading = false;
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        loading = false;
                    }
                });
    }

    @Override
    public void release() {
        // A request still in flight can set the bitmap again when it completes.
        bitmap = null;
    }
}
