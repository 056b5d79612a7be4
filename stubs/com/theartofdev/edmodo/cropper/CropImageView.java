// Stand-in for Android Image Cropper (com.theartofdev.edmodo.cropper, not served): shows a picture
// whole and a crop window over it, kept at a fixed aspect ratio if one is set; dragging inside the
// window moves it, dragging near a corner resizes it. getCroppedImage cuts that window out of the
// picture. Written from the app's callers.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {

    /**
     * Only ON exists in this stub; the library also has OFF and ON_TOUCH.
     */
    public enum Guidelines {
        ON
    }

    /**
     * Only CENTER_INSIDE exists here, and the builder ignores it; the library also has FIT_CENTER,
     * CENTER and CENTER_CROP.
     */
    public enum ScaleType {
        CENTER_INSIDE
    }

    public enum RequestSizeOptions {
        RESIZE_INSIDE
    }

    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        public CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        /** The file of the cropped picture, or null when cropping failed. */
        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF imageRect = new RectF();
    /** The crop window, in view coordinates. */
    private final RectF window = new RectF();
    private final float touchSlop;
    private Bitmap bitmap;
    private int aspectX;
    private int aspectY;
    private boolean guidelines;
    private int dragMode;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        touchSlop = 24 * density;
        shadePaint.setColor(0x99000000);
        borderPaint.setColor(0xffffffff);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        guidePaint.setColor(0x88ffffff);
        guidePaint.setStrokeWidth(density);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        window.setEmpty();
        requestLayout();
        invalidate();
    }

    /** 0 for either side leaves the window free. */
    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        window.setEmpty();
        invalidate();
    }

    public void setGuidelines(boolean guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    private boolean fixedRatio() {
        return aspectX > 0 && aspectY > 0;
    }

    private void layoutImage() {
        if (bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
        float w = bitmap.getWidth() * scale;
        float h = bitmap.getHeight() * scale;
        imageRect.set((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2);
        if (window.isEmpty()) {
            float ww = imageRect.width() * 0.9f;
            float wh = imageRect.height() * 0.9f;
            if (fixedRatio()) {
                if (ww / wh > (float) aspectX / aspectY) {
                    ww = wh * aspectX / aspectY;
                } else {
                    wh = ww * aspectY / aspectX;
                }
            }
            window.set(imageRect.centerX() - ww / 2, imageRect.centerY() - wh / 2, imageRect.centerX() + ww / 2, imageRect.centerY() + wh / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        layoutImage();
        if (bitmap == null) {
            return;
        }
        canvas.drawBitmap(bitmap, null, imageRect, bitmapPaint);
        canvas.drawRect(0, 0, getWidth(), window.top, shadePaint);
        canvas.drawRect(0, window.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, window.top, window.left, window.bottom, shadePaint);
        canvas.drawRect(window.right, window.top, getWidth(), window.bottom, shadePaint);
        if (guidelines) {
            for (int i = 1; i < 3; i++) {
                float x = window.left + window.width() * i / 3;
                float y = window.top + window.height() * i / 3;
                canvas.drawLine(x, window.top, x, window.bottom, guidePaint);
                canvas.drawLine(window.left, y, window.right, y, guidePaint);
            }
        }
        canvas.drawRect(window, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            // Only these two corners react in this stub; the library's view also resizes from the
            // other two corners and from each edge.
            case MotionEvent.ACTION_DOWN:
                // 1 moves the window; 2 resizes it from the bottom-right corner, 3 from the top-left.
                if (Math.hypot(x - window.right, y - window.bottom) < touchSlop) {
                    dragMode = 2;
                } else if (Math.hypot(x - window.left, y - window.top) < touchSlop) {
                    dragMode = 3;
                } else {
                    dragMode = window.contains(x, y) ? 1 : 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                drag(x - lastX, y - lastY);
                invalidate();
                break;
            default:
                dragMode = 0;
                break;
        }
        lastX = x;
        lastY = y;
        return true;
    }

    private void drag(float dx, float dy) {
        float min = touchSlop * 2;
        if (dragMode == 1) {
            dx = Math.max(imageRect.left - window.left, Math.min(imageRect.right - window.right, dx));
            dy = Math.max(imageRect.top - window.top, Math.min(imageRect.bottom - window.bottom, dy));
            window.offset(dx, dy);
        } else if (dragMode == 2 || dragMode == 3) {
            float width = window.width() + (dragMode == 2 ? dx : -dx);
            float height = fixedRatio() ? width * aspectY / aspectX : window.height() + (dragMode == 2 ? dy : -dy);
            if (width < min || height < min) {
                return;
            }
            RectF next = dragMode == 2
                    ? new RectF(window.left, window.top, window.left + width, window.top + height)
                    : new RectF(window.right - width, window.bottom - height, window.right, window.bottom);
            // A step that would take the window past the picture is dropped whole, so a corner can
            // stop short of the edge by up to one move; the library's view holds the window at the
            // edge instead.
            if (imageRect.contains(next)) {
                window.set(next);
            }
        }
    }

    /** The part of the picture under the crop window, in the picture's own pixels. */
    public Bitmap getCroppedImage() {
        layoutImage();
        if (bitmap == null || imageRect.isEmpty()) {
            return null;
        }
        float scale = bitmap.getWidth() / imageRect.width();
        Rect crop = new Rect(
                Math.max(0, Math.round((window.left - imageRect.left) * scale)),
                Math.max(0, Math.round((window.top - imageRect.top) * scale)),
                Math.min(bitmap.getWidth(), Math.round((window.right - imageRect.left) * scale)),
                Math.min(bitmap.getHeight(), Math.round((window.bottom - imageRect.top) * scale)));
        if (crop.width() <= 0 || crop.height() <= 0) {
            return null;
        }
        return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
    }
}
