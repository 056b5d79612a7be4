/*
 * Static helpers that load a color state list through ContextCompat and a drawable through
 * AppCompat's ResourceManagerInternal singleton; the class-level lint suppression permits calling
 * that library-restricted class.
 */
package ui.resources;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.ResourceManagerInternal;
import androidx.core.content.ContextCompat;

@SuppressLint("RestrictedAPI")
public final class ResourceHelper {

    public static ColorStateList getColorStateList(@NonNull Context context, @ColorRes int resId) {
        return ContextCompat.getColorStateList(context, resId);
    }

    @Nullable
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int drawableResId) {
        // Loads through AppCompat's shared resource manager instead of the Context directly; the
        // result may be null, as annotated.
        ResourceManagerInternal instance = ResourceManagerInternal.get();
        return instance.getDrawable(context, drawableResId);
    }
}
