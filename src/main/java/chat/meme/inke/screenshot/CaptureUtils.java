/*
 * Captures a view's on-screen content into a canvas for screenshots. captureIntoCanvas proceeds
 * only for a BitmapCanvas, then dispatchCapture picks one route per view: a custom capture class
 * chosen by the view's resource entry name from a mapping and created by reflection, pixel
 * read-back for GLSurfaceView and TextureView, or a plain draw shifted to the view's position.
 * Read-back bitmaps are stretched into the view's padded bounds by drawBitmapToView and recycled
 * right after. readGLSurfacePixels blocks its caller until the GL thread has read the pixels, and
 * parseCaptureMapping builds the name-to-class mapping from a styled attribute.
 */
package chat.meme.inke.screenshot;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.config.StyleableIds;

import com.fenvonor.meme.capture.util.BitmapUtil;

import java.util.concurrent.CountDownLatch;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL10;

public class CaptureUtils {
    private final static String logTag = "c";


    /**
     * For any canvas other than a BitmapCanvas, nothing is drawn and false is returned.
     */
    public static boolean captureIntoCanvas(Canvas canvas, final View rootView, ArrayMap<String, String> captureMapping) {
        if (canvas instanceof BitmapCanvas) {
            dispatchCapture(canvas, rootView, captureMapping);
            return true;
        }
        return false;
    }


    /**
     * The destination is the view's padded box in its parent's coordinates. For example, a view at
     * left 10, top 20, 100x50, with padding 5 on every side gives dst (15,25)-(105,65), and the
     * whole bitmap is stretched to fit.
     */
    public static void drawBitmapToView(final View view, Canvas canvas, Bitmap bitmap) {
        Paint paint = new Paint();
        // The Paint is created before this check, but a null bitmap still draws nothing.
        if (null == bitmap) {
            return;
        }
        Rect dst = new Rect(view.getLeft() + view.getPaddingStart(), view.getTop() + view.getPaddingTop()
                , view.getWidth() + view.getLeft() - view.getPaddingEnd(), view.getHeight() + view.getTop() - view.getPaddingBottom());
        // SRC_OVER blends the bitmap's alpha over whatever the canvas already holds.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        canvas.drawBitmap(bitmap, null, dst, paint);
    }


    /**
     * Uses the custom capture class mapped to the view's id entry name if there is one,
     * otherwise captures GL/texture views by reading their pixels and draws other views directly.
     */
    private static void dispatchCapture(Canvas canvas, final View rootView, ArrayMap<String, String> captureMapping) {
        // Null views and views that are INVISIBLE or GONE draw nothing, and this method does not
        // visit child views.
        if (rootView == null || rootView.getVisibility() != View.VISIBLE) {
            return;
        }
        // A view with no id (View.NO_ID is -1) is looked up under "default", the same key
        // parseCaptureMapping falls back to.
        String viewName = (rootView.getId() != -1 ? rootView.getResources().getResourceEntryName(rootView.getId()) : "default");
        boolean isCaptured = false;
        if (captureMapping != null && !TextUtils.isEmpty(viewName) && captureMapping.containsKey(viewName)) {
            try {
                // The mapped value is a fully qualified class name, instantiated with its no-arg
                // constructor on every capture. Any failure, such as a missing class, a wrong type
                // or an exception inside doCapture, is logged and leaves isCaptured false, so the
                // default routes below still run.
                BaseCustomCapture customCapture = (BaseCustomCapture) Class.forName(captureMapping.get(viewName)).newInstance();
                customCapture.doCapture(canvas, rootView);
                isCaptured = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!isCaptured) {
            // View.draw does not render GL or texture surface content, so those pixels are read
            // back and drawn as a bitmap instead.
            if (rootView instanceof GLSurfaceView) {
                try {
                    captureGLSurfaceView(((GLSurfaceView) rootView), canvas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (rootView instanceof TextureView) {
                try {
                    captureTextureView(((TextureView) rootView), canvas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The canvas uses parent coordinates, so translating by left/top places the view.
                // restoreToCount removes the shift before anything else is drawn.
                int saveCount = canvas.save();
                canvas.translate(rootView.getLeft(), rootView.getTop());
                rootView.draw(canvas);
                canvas.restoreToCount(saveCount);
            }
        }
    }

    /**
     * Performs the same shifted draw as dispatchCapture's fallback, except that exceptions thrown
     * while drawing are logged instead of propagated.
     */
    static void drawViewDirectly(Canvas canvas, View view) {
        try {
            int saveCount = canvas.save();
            canvas.translate(view.getLeft(), view.getTop());
            view.draw(canvas);
            canvas.restoreToCount(saveCount);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void captureGLSurfaceView(GLSurfaceView glSurfaceView, Canvas canvas) {
        // A view that is detached (no window token) has no surface to read, so it is skipped.
        if (glSurfaceView.getWindowToken() == null) {
            return;
        }
        Bitmap glBitmap = readGLSurfacePixels(glSurfaceView);
        if (glBitmap == null) {
            return;
        }
        drawBitmapToView(glSurfaceView, canvas, glBitmap);
        try {
            // The read-back bitmap is recycled as soon as it has been drawn, so callers cannot
            // keep it.
            if (!glBitmap.isRecycled()) {
                glBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void captureTextureView(TextureView textureView, Canvas canvas) {
        if (textureView.getWindowToken() == null) return;
        // TextureView.getBitmap returns a new bitmap of the current frame, or null when the
        // surface is not available. In the null case drawBitmapToView draws nothing, and the
        // failing recycle check below is caught.
        Bitmap tvBitMap = textureView.getBitmap();
        drawBitmapToView(textureView, canvas, tvBitMap);
        try {
            if (!tvBitMap.isRecycled()) {
                tvBitMap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the pixels on the GL thread and blocks until they are read.
     */
    public static Bitmap readGLSurfacePixels(final GLSurfaceView glSurfaceView) {
        // The latch makes the caller wait for the single queued GL task. The one-element array
        // carries that task's result out of the anonymous Runnable.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        final Bitmap[] bitmap = new Bitmap[1];
        glSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                try {
                    // This runs on the renderer's GL thread, where its EGL context is current.
                    // eglWaitGL lets pending GL work finish before the read.
                    EGL10 egl = (EGL10) EGLContext.getEGL();
                    egl.eglWaitGL();
                    EGLContext context = egl.eglGetCurrentContext();
                    GL10 gl = (GL10) context.getGL();
                    Log.d(logTag, "before glReadPixels()");
                    try {
                        // This pause and the one in finally make each capture hold the GL thread
                        // for at least 100 ms.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Reads the whole view-sized area from origin (0,0). If the read throws,
                    // bitmap[0] stays null.
                    bitmap[0] = BitmapUtil.readPixelsToBitmap(0, 0, glSurfaceView.getWidth(), glSurfaceView.getHeight(), gl);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Counting down in finally releases the waiting caller even when the read
                    // fails.
                    countDownLatch.countDown();
                }
            }
        });
        try {
            // This wait has no timeout. If the queued task never runs, the caller blocks
            // indefinitely, and calling this method from the GL thread itself would wait forever.
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Returns null when the read failed or the wait was interrupted.
        return bitmap[0];
    }

    /**
     * Parses the mapping attribute, written as "viewName=className:viewName=className".
     */
    public static ArrayMap<String,String> parseCaptureMapping(@NonNull Context context, @Nullable AttributeSet attrs){
        TypedArray ta = null;
        try {
            ta = context.obtainStyledAttributes(attrs, StyleableIds.CAPTURE_MAPPING);
            // Index 0 is the first attribute listed in StyleableIds.CAPTURE_MAPPING.
            if (ta.hasValue(0)) {
                String captureMappingStr = ta.getString(0);
                if (!TextUtils.isEmpty(captureMappingStr)) {
                    // For example, "game=a.B:video=c.D" yields {game→a.B, video→c.D}, and a
                    // repeated name keeps its last class. An entry without '=' throws on tmp[1];
                    // that exception is caught below and null is returned.
                    String[] mappingStr = captureMappingStr.split(":");
                    ArrayMap<String, String> captureMapping = new ArrayMap<>();
                    for (String ss : mappingStr) {
                        String[] tmp = ss.split("=");
                        captureMapping.put(tmp[0], tmp[1]);
                    }
                    if (captureMapping.isEmpty()) {
                        captureMapping.put("default", captureMappingStr);
                    }
                    return captureMapping;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }finally {
            // The TypedArray is recycled on every path, including the early return of the mapping.
            if (ta != null) {
                ta.recycle();
            }
        }
        // Reached when the attribute is absent, its value is empty, or parsing threw.
        return null;
    }

}
