/*
 * Draws a gift count as a cross drawable followed by one drawable per decimal digit, left to right
 * and centred vertically, all scaled by a float read from the layout attributes. setText turns the
 * count into a digit string. onMeasure takes the width from the cross plus the zero digit's width
 * times the digit count, and the height from the layout params.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import app.config.StyleableIds;

import com.chika.live.R;

public class GiftXView extends View {

    private String    number = "1";
    private Drawable  crossDrawable;
    private Drawable[] digitDrawables;
    private float scale = 1.0f;

    public GiftXView(Context context, AttributeSet attrs) {
        super(context, attrs);

        loadResources(attrs);
    }

    /**
     * Scales the drawable's intrinsic size and centres it vertically; the bottom is height − y so
     * the top and bottom margins match. Example: height 60, intrinsic height 40 and scale 1 give
     * bounds from y 10 to 50.
     */
    private void drawDigit(Canvas canvas, Drawable digit, int x, int width, int height) {
        int w  = (int)(digit.getIntrinsicWidth() * scale);
        int h  = (int)(digit.getIntrinsicHeight() * scale);
        int y  = (height - h) / 2;
        digit.setBounds(x, y, x + w, height - y);
        digit.draw(canvas);
    }

    private void loadResources(AttributeSet attrs) {
        Resources res = getContext().getResources();
        crossDrawable = res.getDrawable(R.drawable.gift_x);
        // The array index equals the digit, so onDraw picks a drawable with charAt(j) − '0'.
        digitDrawables = new Drawable[] {
                res.getDrawable(R.drawable.gift_0),
                res.getDrawable(R.drawable.gift_1),
                res.getDrawable(R.drawable.gift_2),
                res.getDrawable(R.drawable.gift_3),
                res.getDrawable(R.drawable.gift_4),
                res.getDrawable(R.drawable.gift_5),
                res.getDrawable(R.drawable.gift_6),
                res.getDrawable(R.drawable.gift_7),
                res.getDrawable(R.drawable.gift_8),
                res.getDrawable(R.drawable.gift_9),
        };

        TypedArray a = null;
        try {
            a = getContext().obtainStyledAttributes(attrs, StyleableIds.GiftXView);
            // Only an attribute that is set overrides the default scale of 1.
            if (a.hasValue(0)) {
                scale = a.getFloat(0, 1.0f);
            }
        } finally {
            if (a != null) {
                a.recycle();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {

        final int w = getWidth();
        final int h = getHeight();

        if (w <= 0 || h <= 0 || number == null || number.length() == 0) {
            return;
        }

        int x = 0;
        drawDigit(canvas, crossDrawable, x, w, h);
        // x is an int, so each sum is truncated: a cross 25 px wide at scale 1.5 moves x from 0 to
        // 37, not 37.5.
        x += crossDrawable.getIntrinsicWidth() * scale;
        for (int j = 0; j < number.length(); ++j) {
            try {
                // A character outside '0'–'9' indexes outside the array; the catch then fills the
                // whole canvas red and stops drawing.
                Drawable drawable = digitDrawables[number.charAt(j) - '0'];
                drawDigit(canvas, drawable, x, w, h);
                x += drawable.getIntrinsicWidth() * scale;
            } catch (Throwable t) {
                canvas.drawColor(Color.RED);
                return;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (number == null || number.length() == 0) {
            setMeasuredDimension(0, 0);
        } else {
            // Example: a 30 px cross, a 20 px zero digit, scale 1 and number "125" give a width of
            // 30 + 20 × 3 = 90.
            setMeasuredDimension(
                    (int)(crossDrawable.getIntrinsicWidth() * scale
                            + digitDrawables[0].getIntrinsicWidth() * scale * number.length()),
                    getLayoutParams().height);
        }
    }

    public void setText(long count) {
        // Zero or negative counts clear the number, so the view measures 0 × 0. requestLayout is
        // needed because the width depends on the digit count, and invalidate redraws the digits
        // when the width stays the same.
        this.number = count <= 0 ? null : String.valueOf(count);
        requestLayout();
        invalidate();
    }

    /**
     * Returns null after setText with zero or a negative count.
     */
    public String getNumber() {
        return number;
    }
}
