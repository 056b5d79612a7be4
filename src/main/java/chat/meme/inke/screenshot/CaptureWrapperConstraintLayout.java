/*
 * Constraint layout whose constructors all chain into the four-argument one, which parses the
 * capture mapping from the XML attributes once. On every draw pass, drawChild passes each child
 * and that mapping to CaptureUtils. The layout's own drawing runs only for children that
 * CaptureUtils did not handle.
 */
package chat.meme.inke.screenshot;

import android.content.Context;
import android.graphics.Canvas;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * 子view绘制前先交给 CaptureUtils 处理，已处理则跳过默认绘制
 */
public class CaptureWrapperConstraintLayout extends ConstraintLayout {

    /**
     * Mapping read once from the layout's XML attributes; because it is final, it stays fixed for
     * the view's lifetime.
     */
    private final ArrayMap<String, String> attributes;

    public CaptureWrapperConstraintLayout(@NonNull Context context) {
        this(context, null);
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // A handled child returns false, which tells ViewGroup that no invalidate was issued for
        // it.
        boolean result = CaptureUtils.captureIntoCanvas(canvas, child, attributes);
        if (result) return false;
        return super.drawChild(canvas, child, drawingTime);
    }

    public CaptureWrapperConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CaptureWrapperConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every other constructor chains here, so the mapping is always parsed; the one-argument
     * constructor passes null attrs into the parse.
     */
    public CaptureWrapperConstraintLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        attributes = CaptureUtils.parseCaptureMapping(context, attrs);
    }
}
