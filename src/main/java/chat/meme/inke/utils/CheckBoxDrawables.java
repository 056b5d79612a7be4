package chat.meme.inke.utils;

import android.view.View;

/**
 * Check-box look of a view: its background is the checked or unchecked drawable, 0 for none.
 */
public class CheckBoxDrawables {
    public static void setBackground(View view, int drawableRes) {
        if (view != null) {
            view.setBackgroundResource(drawableRes);
        }
    }
}
