/*
 * Fresco transcoder factory that ignores the image format and, on every call, returns a new
 * SimpleImageTranscoder. That transcoder is limited to the fixed maximum bitmap size given at
 * construction and uses the resize flag the pipeline passes in.
 */
package app.transcode;

import com.facebook.imageformat.ImageFormat;
import com.facebook.imagepipeline.transcoder.ImageTranscoder;
import com.facebook.imagepipeline.transcoder.ImageTranscoderFactory;
import com.facebook.imagepipeline.transcoder.SimpleImageTranscoder;

public class MaxSizeTranscoderFactory implements ImageTranscoderFactory {
    private final int maxBitmapSize;

    public MaxSizeTranscoderFactory(int maxBitmapSize) {
        this.maxBitmapSize = maxBitmapSize;
    }

    @Override
    public ImageTranscoder createImageTranscoder(ImageFormat imageFormat, boolean isResizingEnabled) {
        return new SimpleImageTranscoder(isResizingEnabled, maxBitmapSize);
    }
}
