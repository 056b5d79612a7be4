/*
 * Measures wall-clock milliseconds from a controller's submit to its final image and reports the
 * difference to an optional timing listener.
 */
package fresco.timing;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.debug.listener.ImageLoadingTimeListener;

import javax.annotation.Nullable;

import com.facebook.drawee.controller.BaseControllerListener;

public class ImageLoadTimeListener extends BaseControllerListener {

    @Nullable
    private ImageLoadingTimeListener listener;

    /**
     * Stays -1 until the matching callback runs; one instance keeps a single pair of times, so
     * reuse across requests measures from the latest submit.
     */
    private long submitTime = -1;
    private long finalImageTime = -1;

    public ImageLoadTimeListener(@Nullable ImageLoadingTimeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSubmit(String id, Object callerContext) {
        submitTime = System.currentTimeMillis();
    }

    @Override
    public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
        finalImageTime = System.currentTimeMillis();
        if (listener != null) {
            // Relies on onSubmit having run first: a submit at 1000 and a final image at 1350
            // report 350. With a null listener the time is recorded but not reported.
            listener.onFinalImageSet(finalImageTime - submitTime);
        }

    }

}
