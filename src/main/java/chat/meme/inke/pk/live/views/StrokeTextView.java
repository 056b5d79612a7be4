/*
 * TextView with an outline: a second TextView built from the same attributes follows this one's
 * text, layout params, bounds and measure specs, and is drawn before this view's text so its
 * stroke shows around the fill.
 */
package chat.meme.inke.pk.live.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import app.config.StyleableIds;

public class StrokeTextView extends TextView {

    // Second text view drawn behind this one with a stroked paint to form the outline
    private TextView strokeView = null;
    private int strokeColor;

    /**
     * Outline color is attribute index 0 of STROKE_TEXT_VIEW, white when unset.
     */
    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeView = new TextView(context, attrs);

        TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.STROKE_TEXT_VIEW, 0, 0);

        strokeColor = a.getColor(0, Color.parseColor("#ffffff"));
        a.recycle();
        updateStroke();
    }

    /**
     * Stroke width is 4 pixels; gravity is copied only when this runs, so later gravity changes
     * are not mirrored.
     */
    public void updateStroke() {
        Paint paint = strokeView.getPaint();
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
        strokeView.setTextColor(strokeColor);
        strokeView.setGravity(getGravity());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Outline first, so the filled text sits on top.
        strokeView.draw(canvas);
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        strokeView.layout(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        CharSequence strokeString = strokeView.getText();
        if (strokeString == null || !strokeString.equals(this.getText())) {
            strokeView.setText(this.getText());
            postInvalidate();
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        strokeView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        strokeView.setLayoutParams(params);
    }

    /**
     * Updating the field too keeps this color if updateStroke runs again.
     */
    public void setStrokeTextColor(int textColor) {
        strokeColor = textColor;
        strokeView.setTextColor(textColor);
    }
}
