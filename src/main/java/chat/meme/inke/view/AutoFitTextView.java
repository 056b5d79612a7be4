/*
 * Shrinks the text size in 1-pixel steps from the size the view was created with, until a
 * StaticLayout of the current text fits the inner width, the inner height and the max-lines limit.
 * It runs after each layout, and also after each text change, posted to the view's message queue.
 * Every pass starts again from the stored maximum, so text that got shorter grows back.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that shrinks its text size (down to a third of the size it was given) until the text
 * fits the view's width and height.
 */
public class AutoFitTextView extends AppCompatTextView {
    private float maxTextSize;

    public AutoFitTextView(Context context) {
        super(context);
        maxTextSize = getTextSize();
    }

    public AutoFitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fit();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Until the constructor body has stored maxTextSize it is 0, so text changes made during
        // the superclass constructor skip fitting.
        if (maxTextSize > 0) {
            post(this::fit);
        }
    }

    private void fit() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int height = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        CharSequence text = getText();
        if (width <= 0 || height <= 0 || text == null || text.length() == 0) {
            return;
        }
        // Measuring works on a copy, so trying sizes never changes the paint the view draws with.
        TextPaint paint = new TextPaint(getPaint());
        float size = maxTextSize;
        // Example: a 48 px maximum gives a floor of 16. Sizes 48 down to 17 are tried, and if none
        // fits, the loop exits at 16 and that size is applied.
        float min = maxTextSize / 3f;
        while (size > min) {
            paint.setTextSize(size);
            StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                    .setAlignment(Layout.Alignment.ALIGN_NORMAL)
                    .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                    .build();
            // A max-lines value of 0 or below is treated as no line limit.
            if (layout.getHeight() <= height && (getMaxLines() <= 0 || layout.getLineCount() <= getMaxLines())) {
                break;
            }
            size -= 1f;
        }
        // A change under half a pixel is not applied, since setTextSize requests a new layout,
        // which runs fit again.
        if (Math.abs(getTextSize() - size) > 0.5f) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
