/*
 * Frame layout that parses its capture mapping from XML attributes when constructed and gives each
 * child to CaptureUtils before normal drawing. It has no context-only constructor, so an attribute
 * set argument (which may be null) must be supplied.
 */
package chat.meme.inke.screenshot;

import android.content.Context;
import android.graphics.Canvas;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 子view绘制前先交给 CaptureUtils 处理，已处理则跳过默认绘制
 */
public class CaptureWrapperFrameLayout extends FrameLayout {

    /**
     * Mapping parsed once at construction and consulted for every child on each draw.
     */
    private final ArrayMap<String, String> attributes;

    public CaptureWrapperFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = CaptureUtils.captureIntoCanvas(canvas, child, attributes);
        if (result) return false;
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * Only this constructor parses the mapping; the two-argument constructor chains here, so
     * attributes is always assigned.
     */
    public CaptureWrapperFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        attributes = CaptureUtils.parseCaptureMapping(context, attrs);
    }
}
