/*
 * A Canvas drawing into a bitmap, whose type alone makes CaptureUtils.captureIntoCanvas proceed.
 */
package chat.meme.inke.screenshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitmapCanvas extends Canvas {
    public BitmapCanvas(Bitmap bitmap) {
        super(bitmap);
    }
}
