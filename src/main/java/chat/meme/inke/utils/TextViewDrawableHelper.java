package chat.meme.inke.utils;

import android.widget.TextView;

/**
 * Puts a drawable at the end of a TextView's text (0 removes it), keeping the other sides.
 */
public class TextViewDrawableHelper {
    public static void setEndDrawable(TextView textView, int drawableRes) {
        if (textView == null) {
            return;
        }
        android.graphics.drawable.Drawable[] current = textView.getCompoundDrawablesRelative();
        android.graphics.drawable.Drawable end = drawableRes != 0
                ? androidx.core.content.ContextCompat.getDrawable(textView.getContext(), drawableRes) : null;
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(current[0], current[1], end, current[3]);
    }
}
