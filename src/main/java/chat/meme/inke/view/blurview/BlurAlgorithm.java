package chat.meme.inke.view.blurview;

import android.graphics.Bitmap;

/**
 * Blurs a (downscaled) snapshot for BlurView.
 */
public interface BlurAlgorithm {
    /**
     * @return the blurred bitmap: the given one, blurred in place, or a new one
     */
    Bitmap blur(Bitmap bitmap, float blurRadius);

    void destroy();
}
