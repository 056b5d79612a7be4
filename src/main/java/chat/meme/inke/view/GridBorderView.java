/*
 * Draws a border drawable stretched to the view's measured size: the checked border when checked,
 * otherwise the unchecked border if that option is on, otherwise nothing.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.chika.live.R;

public class GridBorderView extends View {

    private Rect    bounds;
    private boolean showUnchecked = false;
    private boolean checked       = false;

    public GridBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridBorderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bounds are refreshed from the measured size at every draw.
        if (bounds == null) {
            bounds = new Rect();
        }
        bounds.set(0, 0, getMeasuredWidth(), getMeasuredHeight());

        // Checked takes precedence over showUnchecked; the drawable is loaded from resources on
        // each draw.
        if (checked) {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.bg_gift_border);
            drawable.setBounds(bounds);
            drawable.draw(canvas);
        } else if (showUnchecked) {
            Drawable background = getContext().getResources().getDrawable(R.drawable.bg_gift_uncheck_border);
            background.setBounds(bounds);
            background.draw(canvas);
        }

        super.onDraw(canvas);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Unlike setChecked this does not invalidate, so the change shows at the next redraw.
     */
    public void setShowUnCheckBorder(boolean show) {
        showUnchecked = show;
    }
}
