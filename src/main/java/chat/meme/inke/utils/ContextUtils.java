/*
 * Each typed lookup calls getActivity and then checks the type, so a context whose activity is of
 * another kind gives null. The class keeps no state and can't be instantiated.
 */
package chat.meme.inke.utils;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.Drawable;

import androidx.activity.ComponentActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

/**
 * Finds the activity behind a context by unwrapping ContextWrappers (views and dialogs often hold
 * a wrapped one). Each lookup returns null when there is none of the asked type.
 */
public final class ContextUtils {

    private ContextUtils() {
    }

    public static Activity getActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            // A context that is not a wrapper has no base to follow, so the search ends there.
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            // A wrapper whose base is itself would loop forever, so it ends the search instead; a
            // null base ends the loop through the while test.
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }

    public static FragmentActivity getFragmentActivity(Context context) {
        Activity activity = getActivity(context);
        return activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
    }

    public static ComponentActivity getComponentActivity(Context context) {
        Activity activity = getActivity(context);
        return activity instanceof ComponentActivity ? (ComponentActivity) activity : null;
    }

    public static LifecycleOwner getLifecycleOwner(Context context) {
        Activity activity = getActivity(context);
        // Activities built on ComponentActivity are LifecycleOwners; a bare Activity gives null.
        return activity instanceof LifecycleOwner ? (LifecycleOwner) activity : null;
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return ContextCompat.getDrawable(context, drawableRes);
    }
}
