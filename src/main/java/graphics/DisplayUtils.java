/*
 * Converts dp to pixels and reads the screen width in pixels from a context's display metrics.
 */
package graphics;

import android.content.Context;

public final class DisplayUtils {

  public static int dpToPx(Context context, double dpValue) {
    final float scale = context.getResources().getDisplayMetrics().density;
    // Adding 0.5 before the cast rounds positive results to the nearest pixel; for example, 3 dp
    // at density 1.5 gives 4.5 + 0.5 = 5.
    return (int) (dpValue * scale + 0.5);
  }

  public static int screenWidth(Context context) {
    return context.getResources().getDisplayMetrics().widthPixels;
  }
}
