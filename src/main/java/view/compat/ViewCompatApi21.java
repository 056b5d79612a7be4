/*
 * Package-private holder for view and drawable calls that need API level 21, reached through
 * DrawableViewUtils. Each method is a direct platform call, apart from the ancestor walk for
 * pressed-state delay and the marker outline provider.
 */
package view.compat;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewParent;
import android.widget.TextView;

import chat.meme.inke.view.seekbar.internal.drawable.MarkerDrawable;

@TargetApi(21)
class ViewCompatApi21 {

    public static boolean shouldDelayChildPressedState2(ViewParent viewParent) {
        // Walks up from the given parent; the first ViewGroup that delays returns true, and a null
        // or non-ViewGroup parent ends the walk with false.
        ViewParent vp = viewParent;
        while (vp != null) {
            if (vp instanceof ViewGroup) {
                if (((ViewGroup) vp).shouldDelayChildPressedState()) {
                    return true;
                }
                vp = vp.getParent();
            } else {
                break;
            }
        }
        return false;
    }

    public static Drawable createRippleDrawable(ColorStateList rippleColor) {
        // With no content and no mask the ripple is drawn unbounded around the hotspot; its colour
        // can be changed later through setRippleColor.
        return new RippleDrawable(rippleColor, null, null);
    }

    public static boolean isHardwareAccelerated(View view) {
        return view.isHardwareAccelerated();
    }

    public static void setBackgroundDrawable(View view, Drawable background) {
        view.setBackground(background);
    }

    public static void setMarkerOutline(final View view, final MarkerDrawable markerDrawable) {
            // The provider reads the marker's path each time the outline is requested, so a
            // changed marker shape is used whenever the outline is next computed; setConvexPath
            // needs that path to be convex.
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setConvexPath(markerDrawable.getPath());
                }
            });
    }

    public static void setTextDirectionCompat(TextView textView, int textDirection) {
        textView.setTextDirection(textDirection);
    }
}
