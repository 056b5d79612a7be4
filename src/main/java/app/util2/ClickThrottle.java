/*
 * Reports whether a call comes within 1000 ms of the previous one; every call, fast or not, resets
 * the shared timestamp.
 */
package app.util2;

import android.os.SystemClock;

public class ClickThrottle {
  private static long lastClickTime = 0L;

  public static boolean isFastClick() {
    long time = SystemClock.uptimeMillis();
    long timeD = time - lastClickTime;
    if (timeD <= 1000L) {
      lastClickTime = time;
      return true;
    }

    lastClickTime = time;
    return false;
  }


}
