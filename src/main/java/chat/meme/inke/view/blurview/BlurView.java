/*
 * Registers a pre-draw listener on the root while attached, so updateBlur runs before every frame
 * of the root's tree. It renders the root into a bitmap an eighth of this view's size, offset so
 * the area under this view lands at the bitmap's origin, hands it to the algorithm and
 * invalidates. onDraw scales the result back up, and the capturing flag keeps the view out of its
 * own snapshot.
 */
package chat.meme.inke.view.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * Shows a blurred copy of what the root view draws behind it: before each frame the root is
 * drawn, downscaled, into a bitmap, which the BlurAlgorithm blurs and this view draws under its
 * children.
 */
public class BlurView extends FrameLayout {
    /**
     * Example: a 1080×1920 view is captured into a 135×240 bitmap.
     */
    private static final float SCALE = 1f / 8f;

    private ViewGroup rootView;
    private BlurAlgorithm algorithm;
    private Drawable frameClearDrawable;
    private float blurRadius = 16f;
    private Bitmap bitmap;
    private Bitmap blurred;
    private boolean capturing;
    private final int[] rootLocation = new int[2];
    private final int[] myLocation = new int[2];

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = () -> {
        // Returning true lets the frame go on being drawn.
        updateBlur();
        return true;
    };

    public BlurView(Context context) {
        super(context);
        // FrameLayout skips onDraw by default; this turns it back on so the blurred bitmap is
        // painted.
        setWillNotDraw(false);
    }

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BlurView setupWith(ViewGroup rootView, BlurAlgorithm algorithm) {
        // The listener is taken off the previous root, so only one root drives the updates.
        if (this.rootView != null) {
            this.rootView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        this.rootView = rootView;
        this.algorithm = algorithm;
        // When the view is not yet attached, onAttachedToWindow adds the listener instead.
        if (isAttachedToWindow()) {
            rootView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
        return this;
    }

    public BlurView setFrameClearDrawable(Drawable drawable) {
        frameClearDrawable = drawable;
        return this;
    }

    public BlurView setBlurRadius(float radius) {
        blurRadius = radius;
        return this;
    }

    private void updateBlur() {
        // The capturing check stops re-entry while the root is drawing, and a zero-size view has
        // nothing to blur.
        if (rootView == null || algorithm == null || capturing || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // Math.max keeps a view narrower than 8 px from asking for a zero-width bitmap. The bitmap
        // is reused until the size changes.
        int w = Math.max(1, (int) (getWidth() * SCALE));
        int h = Math.max(1, (int) (getHeight() * SCALE));
        if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        rootView.getLocationOnScreen(rootLocation);
        getLocationOnScreen(myLocation);
        canvas.scale(SCALE, SCALE);
        // The translation is in unscaled units because it follows the scale: a view 400 px below
        // the root's top shifts the root up by 400, which is 50 bitmap pixels.
        canvas.translate(-(myLocation[0] - rootLocation[0]), -(myLocation[1] - rootLocation[1]));
        if (frameClearDrawable != null) {
            frameClearDrawable.draw(canvas);
        } else {
            // Clearing removes the last frame's pixels before the root is drawn again.
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        capturing = true;
        try {
            rootView.draw(canvas);
        } finally {
            // The flag is reset in finally, so one failed draw does not leave the view skipping
            // itself.
            capturing = false;
        }
        blurred = algorithm.blur(bitmap, blurRadius);
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (capturing) {
            // Skips itself while the root is drawn into the snapshot.
            return;
        }
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (blurred != null) {
            canvas.save();
            // Scaling by 8 stretches the small bitmap over the whole view; children are drawn
            // after onDraw, so they stay on top.
            canvas.scale(1f / SCALE, 1f / SCALE);
            canvas.drawBitmap(blurred, 0, 0, null);
            canvas.restore();
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rootView != null) {
            rootView.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (rootView != null) {
            rootView.getViewTreeObserver().removeOnPreDrawListener(preDrawListener);
        }
        if (algorithm != null) {
            // The algorithm is told to release its resources when the view leaves the window.
            algorithm.destroy();
        }
        super.onDetachedFromWindow();
    }
}
