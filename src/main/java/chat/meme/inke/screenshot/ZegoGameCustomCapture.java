/*
 * Captures a view's area by copying the activity window's pixels with PixelCopy and drawing the
 * copy over the view's padded bounds in the capture canvas. This happens only on API 26 and above.
 * Below that, and when there is no activity or the view is a childless view group, this class
 * draws nothing. The capturing thread waits up to 500 ms for the copy callback, which is delivered
 * through the application's mainHandler.
 */
package chat.meme.inke.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.utils.ContextUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@Keep
public class ZegoGameCustomCapture extends BaseCustomCapture<View> {

    @Override
    public void doCapture(final Canvas canvas, final View view) {
        super.doCapture(canvas, view);
        try {
            Activity activity = ContextUtils.getActivity(view.getContext());
            if (activity == null) {
                return;
            }
            // A ViewGroup with no children is skipped, while a plain View always goes on to the
            // copy.
            if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() == 0) {
                return;
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    final Bitmap[] bitmaps = new Bitmap[1];
                    // The bitmap has the view's size, but PixelCopy copies the whole window scaled
                    // to fit it. A view smaller than the window therefore receives the entire
                    // window shrunk down.
                    bitmaps[0] = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
                    final CountDownLatch phread = new CountDownLatch(1);
                    PixelCopy.request(activity.getWindow(), bitmaps[0], new PixelCopy.OnPixelCopyFinishedListener() {
                        @Override
                        public void onPixelCopyFinished(int i) {
                            phread.countDown();
                        }
                    }, StreamingApplication.mainHandler);
                    try {
                        // If doCapture runs on the thread that mainHandler delivers to, the
                        // callback cannot run during this wait, so the wait always ends at the 500
                        // ms timeout.
                        phread.await(500, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    final Bitmap bitmap = bitmaps[0];
                    if (null == bitmap) {
                        return;
                    }
                    // The copy result code is ignored, so the bitmap is drawn after the wait
                    // whether or not the copy completed, and it is recycled afterwards.
                    CaptureUtils.drawBitmapToView(view, canvas, bitmap);
                    try {
                        if (!bitmaps[0].isRecycled()) {
                            bitmaps[0].recycle();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
