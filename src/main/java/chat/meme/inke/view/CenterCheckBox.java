/*
 * Checkbox that moves its left compound drawable so the icon and text sit centred together when
 * gravity is exactly CENTER. Without a left drawable it draws normally.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatCheckBox;

public class CenterCheckBox extends AppCompatCheckBox {
    private static final String TAG = CenterCheckBox.class.getSimpleName();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Drawable[] drawables = getCompoundDrawables();
        Drawable drawableLeft = drawables[0];
        if (drawableLeft == null) {
            return;
        }
        int iconOffsetX = 0;
        // Gravity is compared for equality, so CENTER_HORIZONTAL alone or combined flags keep the
        // offset at 0.
        if (getGravity() == Gravity.CENTER) {
            float textWidth = getPaint().measureText(getText().toString());
            // Half the space left after the icon and the measured text. For example, width 200,
            // icon 40 and text 60 give an offset of 50.
            iconOffsetX = (int) (getWidth() - drawableLeft.getIntrinsicWidth() - textWidth) / 2;
        }
        // The bounds are set after super.onDraw, so they take effect from the drawable's next
        // draw.
        drawableLeft.setBounds(iconOffsetX, 0, iconOffsetX + drawableLeft.getIntrinsicWidth(), drawableLeft.getIntrinsicHeight());
    }

    public CenterCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
