/*
 * Progress bar that, on every draw, resizes the layers of a layered progress drawable before the
 * platform paints them. The layer with id progress is cut to the current fraction of the layer
 * width. The pattern layer follows it, inset by one pixel on each side, or is cut the same way
 * when there is no progress layer. setProgress invalidates, so each change redraws with new
 * bounds.
 */
package chat.meme.inke.pk2.main;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.chika.live.R;

import app.config.StyleableIds;

public class PkNewProgressBar extends ProgressBar {

    private int segmentWidth = 5;

    public PkNewProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PkNewProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.PK_NEW_PROGRESS_BAR, defStyleAttr, 0);
        if (null != a) {
            // Reads the first attribute of the styleable set as a dimension, defaulting to 0,
            // which replaces the initial 5 whenever the attributes are obtained.
            segmentWidth = (int) a.getDimension(0, 0);
            a.recycle();
        }
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Bounds are set before super.onDraw so the drawable is painted at the new widths.
        adjustLayerBounds();
        super.onDraw(canvas);
    }

    private void adjustLayerBounds() {
        Drawable d = getProgressDrawable();
        // Other drawable types are left to the platform's own progress handling.
        if (null == d || !(d instanceof LayerDrawable)) {
            return;
        }

        LayerDrawable layerDrawable = (LayerDrawable) d;
        float progressFraction = progressFraction(getProgress());


        Drawable progress = layerDrawable.findDrawableByLayerId(R.id.progress);
        int layerWidth = layerDrawable.getBounds().right - layerDrawable.getBounds().left;
        if (null != progress) {
            Rect progressBounds = progress.copyBounds();
            // Rounds the right edge from the fraction: 40 of 100 on a 300 px layer gives 120 +
            // 0.5, truncated to 120.
            progressBounds.right = progressBounds.left + (int) (layerWidth * progressFraction + 0.5f);
            progress.setBounds(progressBounds);
        }

        Drawable srcPattern = layerDrawable.findDrawableByLayerId(R.id.pattern);
        if (null != srcPattern) {
            if (null != progress) {
                Rect newPg = progress.copyBounds();
                int left = newPg.left;
                int right = newPg.right;
                // The left edge moves in only when the rect is at least 1 px wide and the right
                // edge only when it is past 0, so an empty bar at x 0 stays empty.
                if (newPg.left + 1 <= newPg.right) {
                    left = left + 1;
                }
                if (newPg.right > 0) {
                    right = right - 1;
                }
                newPg.left = left;
                newPg.right = right;
                srcPattern.setBounds(newPg);
            } else {
                Rect patternBounds = srcPattern.copyBounds();
                patternBounds.right = patternBounds.left + (int) (layerWidth * progressFraction + 0.5f);
                srcPattern.setBounds(patternBounds);
            }

        }
    }

    private float progressFraction(int progress) {
        // A zero or negative max yields 0 instead of dividing by it.
        return getMax() > 0 ? (float) progress / getMax() : 0;
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        invalidate();
    }

}
