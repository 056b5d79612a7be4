/*
 * A Toolbar that shows its title in a TextView with id toolbar_title, found after inflation,
 * instead of the title the base class draws.
 */
package chat.meme.infrastructure.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.Toolbar;

import com.chika.live.R;

public class MeMeToolBar extends Toolbar {
    TextView titleText;

    protected MeMeToolBar() {
        super(null);
    }

    public MeMeToolBar(Context context) {
        super(context);
    }

    public MeMeToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MeMeToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        this.titleText = (TextView) findViewById(R.id.toolbar_title);
    }

    /**
     * This override is empty, so the base title is never set and callers must use setTitleText to
     * change the shown title.
     */
    @Override
    public void setTitle(@StringRes int resId) {
    }

    public void setTitleText(@StringRes int resId) {
        this.titleText.setText(this.getContext().getText(resId));
    }

    @Override
    public void setTitle(CharSequence title) {
    }

    public void setTitleText(CharSequence text) {
        this.titleText.setText(text);
    }

    /**
     * Colors the custom title view rather than the base title; titleText must already have been
     * found by onFinishInflate.
     */
    @Override
    public void setTitleTextColor(@ColorInt int color) {
        this.titleText.setTextColor(color);
    }
}
