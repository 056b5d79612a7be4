/*
 * RecyclerView with an optional maximum width and height read from layout attributes; after the
 * normal measure pass it shrinks the measured size to those caps. A value of -1 means no cap, and
 * that is also the default when an attribute is absent or cannot be read.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.config.StyleableIds;

public class MaxLimitRecyclerView extends RecyclerView {
    private int maxWidth = -1;
    private int maxHeight = -1;

    public MaxLimitRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void applyAttributes(AttributeSet attrs) {
        if (getContext() == null || attrs == null) {
            return;
        }

        TypedArray a = null;
        try {
            a = getContext().obtainStyledAttributes(attrs, StyleableIds.MAX_LIMIT_RECYCLER_VIEW);
            // Index 0 of StyleableIds.MAX_LIMIT_RECYCLER_VIEW is the height cap and index 1 is the
            // width cap, both in pixels.
            if (a.hasValue(0)) {
                maxHeight = a.getDimensionPixelOffset(0, -1);
            }
            if (a.hasValue(1)) {
                maxWidth = a.getDimensionPixelOffset(1, -1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (a != null) {
                // Recycled in finally so the typed array is released even when reading throws.
                a.recycle();
            }
        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        boolean needsMeasuring = (maxHeight >= 0 || maxWidth >= 0);
        if (needsMeasuring) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            // Only trims and never grows: a measured height of 800 with maxHeight 500 becomes 500,
            // while 300 stays 300.
            if (maxHeight >= 0 && getMeasuredHeight() > maxHeight) {
                height = maxHeight;
            }
            if (maxWidth >= 0 && getMeasuredWidth() > maxWidth) {
                width = maxWidth;
            }
            setMeasuredDimension(
                    width,
                    height
            );
        }
    }

    public MaxLimitRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }
}
