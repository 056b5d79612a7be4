/*
 * Draws a view into a screenshot canvas and handles GL surface views separately, because their
 * rendered content is not produced by ordinary view drawing. If such a view carries an SDK capture
 * object in its tag, the method requests a picture, blocks until the callback hands over a bitmap,
 * draws that bitmap, then recycles it. Otherwise it reads the GL surface through CaptureUtils.
 * Non-GL views, and any exception, fall back to drawing the view normally.
 */
package chat.meme.inke.screenshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.util.Log;
import android.view.View;

import androidx.annotation.Keep;

import com.chika.live.R;
import com.fenvonor.meme.capture.SdkPictureCapture;

import java.util.concurrent.CountDownLatch;

@Keep
public class CameraGLSurfaceCapture extends BaseCustomCapture<View> {
    /**
     * Translates the canvas to the view's position in its parent so draw() lands where the view
     * sits, then restores the canvas state.
     */
    private void drawDefault(Canvas canvas, View view) {
        try {
            int id = canvas.save();
            canvas.translate(view.getLeft(), view.getTop());
            view.draw(canvas);
            canvas.restoreToCount(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doCapture(Canvas canvas, View view) {
        super.doCapture(canvas, view);
        try {
            if (view instanceof GLSurfaceView) {
                Object tag = view.getTag(R.id.sdk_capture_interface);
                if (tag instanceof SdkPictureCapture) {
                    // The latch makes this thread wait for the asynchronous picture callback, and
                    // the one-element array carries the bitmap out of the lambda. countDown sits
                    // in finally, so the wait ends even if storing the bitmap throws.
                    CountDownLatch latch = new CountDownLatch(1);
                    Bitmap[] bitmaps = new Bitmap[1];
                    boolean takePicture = ((SdkPictureCapture) tag).takePicture((bitmap) -> {
                        try {
                            bitmaps[0] = bitmap;
                        } finally {
                            latch.countDown();
                        }
                    });
                    // Returns before awaiting, so a rejected request never blocks on the latch;
                    // nothing is drawn for the view in that case.
                    if (!takePicture) {
                        Log.w(TAG, "doCapture: takePicture failed.");
                        return;
                    }
                    try {
                        // Waits with no timeout; an interrupt is only logged, and the code goes on
                        // with whatever was stored, possibly null.
                        latch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Bitmap bitmap = bitmaps[0];
                    //绘制截图
                    if (bitmap == null) {
                        return;
                    }
                    CaptureUtils.drawBitmapToView(view, canvas, bitmap);
                    //回收
                    try {
                        // Recycles only after drawing, because drawing a recycled bitmap fails.
                        if (!bitmaps[0].isRecycled()) {
                            bitmaps[0].recycle();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        CaptureUtils.captureGLSurfaceView((GLSurfaceView) view, canvas);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                drawDefault(canvas, view);
            }
        } catch (Exception e) {
            // Any exception escaping the branches above falls back to plain drawing, so the view
            // still appears in the capture.
            e.printStackTrace();
            drawDefault(canvas, view);
        }
    }
}
