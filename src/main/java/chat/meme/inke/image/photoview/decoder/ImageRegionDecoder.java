package chat.meme.inke.image.photoview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Decodes regions of an image.
 */
public interface ImageRegionDecoder {
    /**
     * Initialise the decoder and return the image's dimensions.
     *
     * @param context a context.
     * @param uri     image URI.
     */
    Point init(Context context, Uri uri) throws Exception;

    /**
     * Decode a region of the image with the given sample size.
     *
     * @param sRect      the region to decode.
     * @param sampleSize the sample size to decode at.
     */
    Bitmap decodeRegion(Rect sRect, int sampleSize);

    /**
     * Status check: whether the decoder is ready to decode regions.
     */
    boolean isReady();

    /**
     * Release the resources held by the decoder.
     */
    void recycle();

}
