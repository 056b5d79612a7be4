/*
 * A radio button that can draw a small filled dot next to the end of its first text line, shown or
 * hidden through setIndicatorVisible.
 */
package chat.meme.inke.beauty;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;

public class PointIndicatorRadioButton extends AppCompatRadioButton {
    private boolean indicatorVisible;
    private RectF indicatorRect = new RectF();
    private Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Dot size in pixels, converted from 8dp in the constructor.
     */
    private float dotSize;

    public PointIndicatorRadioButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PointIndicatorRadioButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        indicatorPaint.setColor(0xFFFF3C50);
        dotSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                8,
                getResources().getDisplayMetrics()
        );
        setClickable(true);
    }

    public void setIndicatorVisible(boolean visible) {
        // invalidate schedules onDraw, so the dot appears or disappears on the next draw.
        indicatorVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Before layout there is no text Layout to measure, so no dot is drawn.
        if(getLayout() == null) {
            return;
        }
        if (indicatorVisible) {
            canvas.save();
            // 圆点画在第一行文字的右上方
            indicatorRect.bottom = getLayout().getLineTop(0);
            indicatorRect.left = getLayout().getLineRight(0);
            indicatorRect.top = indicatorRect.bottom + dotSize;
            indicatorRect.right = indicatorRect.left + dotSize;
            canvas.drawOval(indicatorRect, indicatorPaint);
            canvas.restore();
        }
    }
}
