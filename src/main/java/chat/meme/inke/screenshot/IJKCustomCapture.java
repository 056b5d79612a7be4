/*
 * Captures a media texture view by taking its current video frame as a bitmap and drawing it
 * scaled to the view's height, centered horizontally. The finally block restores the canvas state
 * saved at entry on every path, including the early return and failures, and recycles the bitmap
 * after drawing.
 */
package chat.meme.inke.screenshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import androidx.annotation.Keep;

import chat.meme.mediaplayer.MeMediaTextureView;

@Keep
public class IJKCustomCapture extends BaseCustomCapture<MeMediaTextureView> {

    @Override
    public void doCapture(Canvas canvas, MeMediaTextureView view) {
        super.doCapture(canvas, view);
        MeMediaTextureView meMediaTextureView = view;
        Bitmap bitmap = null;
        int saveId = 0;
        try {
            saveId = canvas.save();
            Paint paint = new Paint();
            int[] pos = new int[2];
            view.getLocationOnScreen(pos);
            // A null frame means nothing is drawn; the finally block still restores the canvas.
            bitmap = meMediaTextureView.getScreenShot();
            if (bitmap == null) {
                return;
            }
            // The names are swapped: bitmapWidth holds the bitmap's height, and bitmapHeight holds
            // its width.
            int bitmapWidth = bitmap.getHeight(); // 9
            int bitmapHeight = bitmap.getWidth();// 16
            // Keeps the frame's aspect ratio at the view's height: a 1920-high view with a
            // 1080x1920 frame gives 1920 * 1080 / 1920 = 1080.
            int width = meMediaTextureView.getHeight() * bitmapHeight / bitmapWidth;
            Rect src = null;
            // The destination is centered: left = (viewWidth - width) / 2, so a 1080-wide view
            // showing a 1080-wide frame starts at 0. Vertically it spans the view's full height
            // from its top. A null src draws the whole bitmap.
            Rect dst = new Rect((meMediaTextureView.getWidth() - width) / 2, meMediaTextureView.getTop(), (meMediaTextureView.getWidth() - width) / 2 + width, meMediaTextureView.getHeight() + meMediaTextureView.getTop());
            // SRC_OVER blends the frame over whatever is already on the canvas.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
            canvas.drawBitmap(bitmap, src, dst, paint);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            canvas.restoreToCount(saveId);
            if (bitmap != null && !bitmap.isRecycled()) {
                try {
                    bitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
