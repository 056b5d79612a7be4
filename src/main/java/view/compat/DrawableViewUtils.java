/*
 * Front for view and drawable operations that rely on platform APIs from level 21. Most methods
 * forward to the package-private ViewCompatApi21, while the hotspot inset and the ripple colour
 * are handled here directly.
 */
package view.compat;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.drawable.DrawableCompat;

import chat.meme.inke.view.seekbar.internal.drawable.MarkerDrawable;

public class DrawableViewUtils {
    public static void setDrawableInset(Drawable drawable, int left, int top, int right, int bottom) {
        // The inset is one eighth of the width and is applied on all four sides, ignoring height;
        // for example left 0, right 80, top 0 and bottom 40 give ds 10 and hotspot bounds (10, 10,
        // 70, 30). Integer division means a width under 8 gives no inset.
        final int ds = (right - left) / 8;
        DrawableCompat.setHotspotBounds(drawable,
                left + ds, top + ds, right - ds, bottom - ds);

    }

    public static Drawable createRippleDrawable(ColorStateList rippleColor) {
        return ViewCompatApi21.createRippleDrawable(rippleColor);
    }

    public static boolean isHardwareAccelerated(View view) {
        return ViewCompatApi21.isHardwareAccelerated(view);
    }

    /**
     * True if any ViewGroup in the ancestor chain, starting at viewParent, delays its children's
     * pressed state.
     */
    public static boolean shouldDelayChildPressedState(ViewParent viewParent) {
        return ViewCompatApi21.shouldDelayChildPressedState2(viewParent);
    }

    public static void setBackgroundDrawable(View view, Drawable background) {
        ViewCompatApi21.setBackgroundDrawable(view, background);
    }

    public static void setMarkerOutline(View view, MarkerDrawable marker) {
        ViewCompatApi21.setMarkerOutline(view, marker);
    }


    /**
     * The drawable must be a RippleDrawable, such as one from createRippleDrawable; any other type
     * throws ClassCastException.
     */
    public static void setRippleColor(@NonNull Drawable drawable, ColorStateList color) {
        ((RippleDrawable) drawable).setColor(color);
    }

    public static void setTextDirectionCompat(TextView textView, int textDirection) {
        ViewCompatApi21.setTextDirectionCompat(textView, textDirection);
    }
}
