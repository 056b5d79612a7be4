/*
 * A TextView that fakes letter spacing. It keeps the caller's text in its own field, rebuilds the
 * shown text with a non-breaking space between each pair of characters, and scales those spaces
 * horizontally by the spacing value. setText and setSpacing both go through applySpacing, and
 * getText returns the unspaced text. setTypeface swaps any requested typeface for an asset font
 * loaded once into a static field shared by all instances.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ScaleXSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Fancy kinds of TextView, to support Char Spacing
 */
public class FancyTextView extends TextView {
    private float spacing = 0;
    /**
     * It has no initializer, so anything setText stores while the TextView constructor is still
     * running survives field initialization.
     */
    private CharSequence text;
    public static Typeface fontTypeface;

    public FancyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0, 0);
    }

    protected void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    private void applySpacing() {
        if (text == null || spacing == 0) {
            super.setText(text, BufferType.SPANNABLE);
            return;
        }

        if (text.length() <= 1) {
            super.setText(text, BufferType.SPANNABLE);
            return;
        }

        // Characters are copied one by one, so spans on the input text are not carried over.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            builder.append(text.charAt(i));
            if (i + 1 < text.length()) {
                builder.append("\u00A0");
            }
        }

        SpannableString finalText = new SpannableString(builder.toString());

        if (builder.toString().length() > 1) {
            // Characters sit at even indices and the inserted spaces at odd ones. For example, ab
            // with spacing 4 becomes a, space, b, with the space scaled to (4 + 1) / 10 = 0.5 of
            // its width; spacing 9 keeps the full width.
            for (int i = 1; i < builder.toString().length(); i += 2) {
                finalText.setSpan(new ScaleXSpan((spacing + 1) / 10), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        super.setText(finalText, BufferType.SPANNABLE);
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
        applySpacing();
    }

    @Override
    public CharSequence getText() {
        return this.text;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // A null text is stored as an empty string. The type argument is ignored, since
        // applySpacing always passes SPANNABLE.
        this.text = text == null ? "" : text;
        applySpacing();
    }

    @Override
    public void setTypeface(Typeface tf) {
        try {
            // Loading failures are swallowed, and the requested typeface is used instead.
            if (null == fontTypeface) {
                fontTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/fzcy_light.ttf");
            }
        } catch (Exception e) {

        }
        tf = fontTypeface != null ? fontTypeface : tf;
        super.setTypeface(tf);
    }
}
