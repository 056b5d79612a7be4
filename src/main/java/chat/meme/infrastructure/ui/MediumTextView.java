/*
 * A text view that switches to the default bold typeface when LocaleHelper reports a Chinese
 * locale, checked once at construction.
 */
package chat.meme.infrastructure.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import chat.meme.inke.utils.LocaleHelper;

public class MediumTextView extends AppCompatTextView {


    public MediumTextView(Context context, AttributeSet attributeSet) {
        // Passing 0 means no theme attribute supplies default styles.
        this(context, attributeSet, 0);
    }

    public MediumTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        if (LocaleHelper.isChineseLocale()) {
            // 中文粗体
            this.setTypeface(Typeface.DEFAULT_BOLD);
        }
    }


}
