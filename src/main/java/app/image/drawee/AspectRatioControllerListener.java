/*
 * Fresco controller listener that reshapes a DraweeView to fit the image it loads. Both the
 * intermediate and the final image callbacks pass the image size to adjustAspectRatio, which sets
 * the view's aspect ratio and, for a view that wraps content in both directions, its layout size
 * too. The view is held weakly and cleared on release, so after that the listener changes nothing.
 */
package app.image.drawee;

import android.graphics.drawable.Animatable;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.facebook.drawee.view.DraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.lang.ref.WeakReference;

import com.facebook.drawee.controller.BaseControllerListener;

public class AspectRatioControllerListener extends BaseControllerListener<ImageInfo> {
    private final WeakReference<DraweeView> draweeViewRef;

    public AspectRatioControllerListener(DraweeView draweeView) {
        this.draweeViewRef = new WeakReference<>(draweeView);
    }

    @Override
    public void onFinalImageSet(String tag, ImageInfo imageInfo, Animatable animatable) {
        super.onFinalImageSet(tag, imageInfo, animatable);
        adjustAspectRatio(imageInfo);
    }

    @Override
    public void onIntermediateImageSet(String tag, ImageInfo imageInfo) {
        super.onIntermediateImageSet(tag, imageInfo);
        adjustAspectRatio(imageInfo);
    }

    @Override
    public void onRelease(String tag) {
        super.onRelease(tag);
        this.draweeViewRef.clear();
    }

    private void adjustAspectRatio(@Nullable ImageInfo imageInfo) {
        if (imageInfo != null && this.draweeViewRef.get() != null) {
            ViewGroup.LayoutParams lp = this.draweeViewRef.get().getLayoutParams();
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT; only when both sides wrap does the view
            // take the image's pixel size.
            if (lp.height == -2 && lp.width == -2) {
                lp.width = imageInfo.getWidth();
                lp.height = imageInfo.getHeight();
            }
            // Example: a 640 by 480 image gives 640f / 480f ≈ 1.33; the float casts keep the
            // fraction, where int division would give 1.
            this.draweeViewRef.get().setAspectRatio(((float) imageInfo.getWidth()) / ((float) imageInfo.getHeight()));
        }
    }
}
