/*
 * Computes a display size for an image from its real dimensions and the screen width read from the
 * default display's metrics.
 */
package app.util2;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class ImageSizeUtil {
    /**
     * 根据屏幕宽度以及图片的实际宽和高计算显示尺寸
     */
    public static ImageSize computeScaledSize(Context context, int realWidth, int realHeight) {


        ImageSize imageSize = new ImageSize();
        // A zero height with a positive width gives an infinite ratio, which falls into the wide
        // branch below.
        float realRatio = realWidth * 1.0f / realHeight;

        int screenWidth = getScreenWidth(context);

        // Extreme aspect ratios get a fixed box: on a 1080 px screen a wide image becomes 360×90
        // and a tall one 90×360.
        if (realRatio >= 4f || realRatio <= 0.25f) {
            if (realWidth > realHeight) {
                imageSize.width = (int) (screenWidth * 1.0 / 3);
                imageSize.height = (int)(screenWidth * 1.0f / 12);
            } else {
                imageSize.height = (int) (screenWidth * 1.0 / 3);
                imageSize.width = (int)(screenWidth * 1.0f / 12);
            }
        } else {
            // Other images are capped at two fifths of the screen width, 432 px on a 1080 px
            // screen; 800×600 exceeds it and becomes 432×324, the height derived from the width
            // and ratio.
            float maxSize = 2.0f * screenWidth / 5.0f;
            if (realWidth <= maxSize && realHeight <= maxSize) {
                imageSize.width = realWidth;
                imageSize.height = realHeight;
            } else {
                imageSize.width = (int)maxSize;
                imageSize.height = (int) (imageSize.width * 1.0f / realRatio);
            }
        }

        return imageSize;
    }
    public static int getScreenWidth(Context context) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getMetrics reports the app's usable display area, unlike the real metrics that
        // DisplayUtil caches.
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }
}
