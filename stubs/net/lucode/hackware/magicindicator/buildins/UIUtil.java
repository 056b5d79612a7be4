// Stand-in for MagicIndicator (net.lucode.hackware.magicindicator, not served): dp to px.
// Written from the app's callers.
package net.lucode.hackware.magicindicator.buildins;

import android.content.Context;

public final class UIUtil {

    /** Pixels for dpValue at the context's density, rounded to the nearest pixel. */
    public static int dip2px(Context context, double dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5);
    }

    private UIUtil() {
    }
}
