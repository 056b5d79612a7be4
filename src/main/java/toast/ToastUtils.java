/*
 * Builds CustomToast instances at the bottom centre, 64 dp above the edge, from text or a string
 * resource; the makeText variants chain into the constructors and may set a duration, and show
 * builds and shows a short toast in one call.
 */
package toast;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.StringRes;

import pk.CustomToast;

/**
 * The app's styled toast: a CustomToast at the bottom centre, made through makeText like a
 * platform Toast.
 */
public class ToastUtils extends CustomToast {

    private static final int BOTTOM_OFFSET_DP = 64;

    public ToastUtils(Context context, CharSequence text) {
        // The dp offset becomes pixels through the screen density: on a density-2.0 screen, 64 dp
        // gives a yOffset of 128.
        this(context, text, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                (int) (BOTTOM_OFFSET_DP * context.getResources().getDisplayMetrics().density));
    }

    public ToastUtils(Context context, @StringRes int resId) {
        // The resource is resolved to text at once, so an unknown id fails here.
        this(context, context.getText(resId));
    }

    public ToastUtils(Context context, CharSequence text, int gravity, int xOffset, int yOffset) {
        super(context, text, gravity, xOffset, yOffset);
    }

    public static ToastUtils makeText(Context context, CharSequence text) {
        return new ToastUtils(context, text);
    }

    /**
     * Only this overload and the one that calls it set a duration; the others leave CustomToast's
     * own.
     */
    public static ToastUtils makeText(Context context, CharSequence text, int duration) {
        ToastUtils toast = new ToastUtils(context, text);
        toast.setDuration(duration);
        return toast;
    }

    public static ToastUtils makeText(Context context, @StringRes int resId) {
        return makeText(context, context.getText(resId));
    }

    public static ToastUtils makeText(Context context, @StringRes int resId, int duration) {
        return makeText(context, context.getText(resId), duration);
    }

    /**
     * Shows the text of resId at once, for Toast.LENGTH_SHORT.
     */
    public static void show(Context context, @StringRes int resId) {
        makeText(context, resId, Toast.LENGTH_SHORT).show();
    }
}
