/*
 * Toast that shows text in an inflated custom layout, with setters for its background, text colour
 * and text size after construction. show first detaches the layout view from any parent it
 * currently has, then calls the platform show. Any exception is caught, and its stack trace is
 * printed instead of propagating.
 */
package pk;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;

import com.chika.live.R;

/**
 * 功能描述: 自定义toast
 */

public class CustomToast extends Toast {
    private View container;
    private TextView contentView;

    /**
     * gravity, xOffset and yOffset go straight to setGravity; the duration is always
     * LENGTH_SHORT.
     */
    public CustomToast(Context context, CharSequence text, int gravity, int xOffset, int yOffset) {
        super(context);
        // Inflated with no parent, so the layout root's own layout params are not applied. This
        // container becomes the toast's view.
        container = LayoutInflater.from(context).inflate(R.layout.meme_toast, null);
        contentView = container.findViewById(R.id.toast_content);
        contentView.setText(text);
        setGravity(gravity, xOffset, yOffset);
        setDuration(LENGTH_SHORT);
        setView(container);
    }

    public void setBackgroundRes(@DrawableRes int backgroundRes) {
        if (container == null) return;
        container.setBackgroundResource(backgroundRes);
    }

    public void setTextColorRes(@ColorRes int textColorRes) {
        if (contentView == null) return;
        contentView.setTextColor(textColorRes);
    }

    public void setTextSizeSp(int textSizeSp) {
        if (contentView == null) return;
        // Size is in sp, so it follows the user's font scale.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
    }

    @Override
    public void show() {
        try {
            if (container != null) {
                ViewParent parent = container.getParent();

                if (parent instanceof ViewGroup) {
                    ViewGroup parentGroup = (ViewGroup) parent;
                    parentGroup.removeView(container);
                }
            }

            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
