/*
 * Shows a four-digit numeric password as four outlined boxes, with a dot in each box that holds a
 * digit. Because onDraw does not call super, the EditText's own text is never drawn.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Input for a room's numeric password: one box a digit, each filled digit shown as a dot.
 */
public class PasswordInputView extends AppCompatEditText {
    private static final int LENGTH = 4;

    private final Paint boxPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PasswordInputView(Context context) {
        super(context);
        init();
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // The length filter stops input at four characters, matching the number of boxes.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        setCursorVisible(false);
        setBackground(null);
        boxPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 2 dp, and the same width insets each box in onDraw.
        boxPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        boxPaint.setColor(Color.GRAY);
        dotPaint.setColor(Color.BLACK);
    }

    /**
     * True while fewer digits than boxes are entered.
     */
    public boolean isInputInvalid() {
        return getText() == null || getText().length() < LENGTH;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: a view 400 px wide and 120 px high gives boxes 100 px wide, and dots of radius
        // 12.5 (the smaller of 100 and 120, divided by 8).
        float boxWidth = getWidth() / (float) LENGTH;
        float inset = boxPaint.getStrokeWidth();
        int filled = getText() == null ? 0 : getText().length();
        for (int i = 0; i < LENGTH; i++) {
            float left = i * boxWidth;
            // Insetting by the stroke width keeps the borders of neighbouring boxes from
            // overlapping and keeps the outer borders inside the view.
            canvas.drawRect(left + inset, inset, left + boxWidth - inset, getHeight() - inset, boxPaint);
            if (i < filled) {
                canvas.drawCircle(left + boxWidth / 2, getHeight() / 2f, Math.min(boxWidth, getHeight()) / 8f, dotPaint);
            }
        }
    }
}
