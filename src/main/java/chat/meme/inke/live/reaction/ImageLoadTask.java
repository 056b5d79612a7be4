/*
 * Loads a remote image as a Bitmap with Glide into an ImageView that is shown inside a text span,
 * then reports success so the span can redraw. Callers configure it with setOverrideSize and
 * setCircleCrop before load2 runs. load2 reads those fields when it builds the request, so later
 * changes do not affect a request already started. Only onResourceReady reports anything, so
 * missing input or a failed load stays silent.
 */
package chat.meme.inke.live.reaction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;

import com.bumptech.glide.request.target.CustomTarget;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public class ImageLoadTask extends SpanTask {

    private final Context context;
    private final ImageView imageView;
    private final String url;
    /**
     * -1 on either side means no override; both values must be set for the override to apply.
     */
    private int overrideWidth = -1;
    private int overrideHeight = -1;
    private boolean circleCrop;

    public ImageLoadTask(Context context, ImageView imageView, String url) {
        this.context = context;
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    public void load2() { // 真正的进行加载
        // Any missing input returns without calling notifySuccess, so the owning span is never
        // refreshed for this task.
        if (this.context == null) return;

        if (TextUtils.isEmpty(this.url)) return;

        if (this.imageView == null) return;

        BaseRequestOptions<RequestOptions> requestOptions = new RequestOptions();
        if (this.circleCrop) requestOptions.circleCrop();

        // e.g. setOverrideSize(48, -1) leaves the request at its default size.
        if (this.overrideWidth != -1 && this.overrideHeight != -1) {
            requestOptions.override(this.overrideWidth, this.overrideHeight);
        }

        // The request is tied to the application context rather than the view's screen, so it is
        // not cancelled by that screen's lifecycle.
        Glide.with(BaseApplication.getAppContext())
            .asBitmap()
            .load(ImageLoader.resolveUrl(this.url))
            .apply(requestOptions)
            .into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                    if (bitmap != null && ImageLoadTask.this.imageView != null) {
                        ImageLoadTask.this.imageView.setImageBitmap(bitmap);
                        // Reported only after the bitmap is in the view, so the span is measured
                        // again with the new image size.
                        ImageLoadTask.this.notifySuccess();
                    }
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) { }
            });
    }

    public void setOverrideSize(int width, int height) {
        this.overrideWidth = width;
        this.overrideHeight = height;
    }

    public void setCircleCrop(boolean circleCrop) {
        this.circleCrop = circleCrop;
    }
}
