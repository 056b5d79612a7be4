/*
 * Images are loaded off the main thread and shown through an image matrix. load reads bytes from a
 * web url, a content uri or a file path, decodes them at a power-of-two sample size and rotates
 * them. It then posts the bitmap back to the main thread, where fitToView sets the base fit scale.
 * After that every gesture edits the one shared matrix: pinch and double tap go through zoomBy,
 * which keeps the scale between the fit scale and a maximum, and drags translate it. Both end in
 * clampAndApply, which centres the image or pins it to the view edges before installing the
 * matrix.
 */
package chat.meme.inke.image.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Full-screen photo view: decodes a local file, content uri or web url subsampled to a requested
 * size (so large photos fit in memory), applies the photo's rotation, and lets the user pinch or
 * double-tap to zoom and drag to pan. A single tap is a click.
 */
public class SubsamplingScaleImageView extends AppCompatImageView {
    /**
     * One background thread is shared by every instance, so decodes run one at a time in the order
     * load queued them.
     */
    private static final ExecutorService DECODER = Executors.newSingleThreadExecutor();
    private static OkHttpClient client;

    /**
     * The single transform for the shown image holds only a uniform scale and a translation;
     * fitToView resets it and every gesture posts onto it.
     */
    private final Matrix matrix = new Matrix();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private int orientation;
    private float doubleTapScale = 2f;
    /**
     * Scale at which the image just fits the view, set by fitToView; the zoom limits and the
     * double-tap toggle are measured against it.
     */
    private float baseScale = 1f;
    /**
     * Latest source passed to load; a finished decode is shown only if its source still equals
     * this, so an older, slower load cannot replace a newer image.
     */
    private String currentSource;

    public SubsamplingScaleImageView(Context context) {
        this(context, null);
    }

    public SubsamplingScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type is needed for setImageMatrix to take effect.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float current = currentScale();
                // If the image is already zoomed more than 5% past fit, the factor baseScale /
                // current returns it to fit; otherwise doubleTapScale is applied as a factor on
                // the current scale, e.g. at fit 0.5 with doubleTapScale 2 the target is 1.0,
                // which zoomBy then limits.
                zoomBy(current > baseScale * 1.05f ? baseScale / current : doubleTapScale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the previous position minus the current one, so they
                // are negated to move the image with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                clampAndApply();
                return true;
            }
        });
    }

    /**
     * Double tap zooms to the scale at which the image shows this many pixels per inch of the
     * screen, relative to fitting the view.
     */
    public void setDoubleTapZoomDpi(int dpi) {
        float screenDpi = getResources().getDisplayMetrics().xdpi;
        // Screen xdpi is divided by the requested dpi and then by 4, with the divisor kept at
        // least 1 and the result floored at 1.5; e.g. xdpi 480 and dpi 60 give 480 / 60 / 4 = 2.
        doubleTapScale = Math.max(1.5f, screenDpi / Math.max(1, dpi) / 4f);
    }

    /**
     * Rotation of the photo in degrees (0, 90, 180, 270), applied when it is shown.
     */
    public void setOrientation(int degrees) {
        // The decoder thread reads this when the decode runs, so set it before calling a load
        // method.
        orientation = degrees;
    }

    /**
     * setImage, loadImage and setImageUri share one path; readBytes picks the source type from the
     * string itself, not from which of them is called.
     */
    public void setImage(String url, int reqWidth, int reqHeight) {
        load(url, reqWidth, reqHeight);
    }

    public void loadImage(String url, int reqWidth, int reqHeight) {
        load(url, reqWidth, reqHeight);
    }

    public void setImageUri(String path, int reqWidth, int reqHeight) {
        load(path, reqWidth, reqHeight);
    }

    private void load(final String source, final int reqWidth, final int reqHeight) {
        currentSource = source;
        // A null source clears the image, and because currentSource is now null, any decode still
        // running will not be shown.
        if (source == null) {
            setImageDrawable(null);
            return;
        }
        DECODER.execute(() -> {
            Bitmap bitmap = null;
            try {
                byte[] bytes = readBytes(source);
                if (bytes != null) {
                    BitmapFactory.Options bounds = new BitmapFactory.Options();
                    // A first pass with inJustDecodeBounds reads only the size, without allocating
                    // pixels, so the sample size can be chosen before the real decode.
                    bounds.inJustDecodeBounds = true;
                    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, reqWidth, reqHeight);
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
                    // A multiple of 360 needs no rotation; otherwise a filtered, rotated copy is
                    // made, which swaps width and height for 90 or 270.
                    if (bitmap != null && orientation % 360 != 0) {
                        Matrix rotate = new Matrix();
                        rotate.postRotate(orientation);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), rotate, true);
                    }
                }
            } catch (Exception e) {
                // A read or decode failure leaves bitmap null, and that null is still posted,
                // clearing the image for the current source.
                e.printStackTrace();
            }
            final Bitmap result = bitmap;
            mainHandler.post(() -> {
                if (source.equals(currentSource)) {
                    setImageBitmap(result);
                    fitToView();
                }
            });
        });
    }

    private byte[] readBytes(String source) throws Exception {
        // Only http and https go through OkHttp; a non-2xx response or a missing body gives null
        // instead of an exception.
        if (source.startsWith("http://") || source.startsWith("https://")) {
            if (client == null) {
                client = new OkHttpClient();
            }
            try (Response response = client.newCall(new Request.Builder().url(source).build()).execute()) {
                return response.isSuccessful() && response.body() != null ? response.body().bytes() : null;
            }
        }
        // Any other string with a scheme is parsed as a uri, and a plain path becomes a file uri,
        // so both are read through the content resolver.
        Uri uri = source.contains("://") ? Uri.parse(source) : Uri.fromFile(new java.io.File(source));
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return null;
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[16384];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * Doubles the sample while halving again still keeps both sides at or above the request, so
     * the decode is never smaller than requested; e.g. 4000x3000 for 1000x750 gives 2, then 4
     * (1000x750), and stops before 8. A zero or negative request keeps full size.
     */
    private static int sampleSize(int width, int height, int reqWidth, int reqHeight) {
        int sample = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fit scale depends on the view size, so a resize refits and drops the current zoom.
        fitToView();
    }

    private void fitToView() {
        if (getDrawable() == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float dw = getDrawable().getIntrinsicWidth();
        float dh = getDrawable().getIntrinsicHeight();
        // The smaller ratio makes the whole image fit; e.g. a 1000x750 image in a 1080x1920 view
        // gets min(1.08, 2.56) = 1.08, is drawn at 1080x810 and is moved down (1920 - 810) / 2 =
        // 555.
        baseScale = Math.min(getWidth() / dw, getHeight() / dh);
        matrix.reset();
        matrix.postScale(baseScale, baseScale);
        matrix.postTranslate((getWidth() - dw * baseScale) / 2f, (getHeight() - dh * baseScale) / 2f);
        setImageMatrix(matrix);
    }

    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float target = currentScale() * factor;
        // The upper limit is the double-tap scale or 4 times fit, whichever is larger.
        float max = baseScale * Math.max(doubleTapScale, 4f);
        // An out-of-range target is replaced by the factor that lands exactly on the limit, so a
        // pinch past fit stops at fit.
        if (target < baseScale) {
            factor = baseScale / currentScale();
        } else if (target > max) {
            factor = max / currentScale();
        }
        matrix.postScale(factor, factor, focusX, focusY);
        clampAndApply();
    }

    private void clampAndApply() {
        if (getDrawable() == null) {
            return;
        }
        RectF rect = new RectF(0, 0, getDrawable().getIntrinsicWidth(), getDrawable().getIntrinsicHeight());
        matrix.mapRect(rect);
        float dx = 0;
        float dy = 0;
        // A side no larger than the view is centred; a larger side is only pulled back when it
        // leaves a gap at an edge, so panning stops at the image border.
        if (rect.width() <= getWidth()) {
            dx = (getWidth() - rect.width()) / 2f - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < getWidth()) {
            dx = getWidth() - rect.right;
        }
        if (rect.height() <= getHeight()) {
            dy = (getHeight() - rect.height()) / 2f - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < getHeight()) {
            dy = getHeight() - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = scaleDetector.onTouchEvent(event);
        // The gesture detector is called before the || so it sees every event even when the scale
        // detector handled it.
        handled = gestureDetector.onTouchEvent(event) || handled;
        return handled || super.onTouchEvent(event);
    }
}
