/*
 * Groups UI helpers: soft-input mode setters that chain from Fragment to Activity to Window with a
 * null check at each step, factories for rounded, stroked and oval drawables, process
 * identification, and a network check. The factories that take colour strings accept only values
 * starting with '#' and return null for any missing, malformed or unparsable colour. isMainProcess
 * builds on getProcessName by comparing the current process name with the package name.
 */
package app.util2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.text.TextUtils;
import android.view.Window;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.fenvonor.meme.common.BaseApplication;

import java.util.List;

public class UiUtil {

  public static void setActivitySoftInputMode(Activity context, int mode) {
    Window window = null;
    if (context != null) {
      window = context.getWindow();
    }
    setWindowSoftInputMode(window, mode);
  }

  public static @Nullable
  ShapeDrawable createRoundRectDrawable(@ColorInt int fillColor, int cornerRadius) {
    try {
      // Eight radii, an x/y pair for each of the four corners, give every corner the same circular
      // radius; with no inner rectangle the shape is solid.
      float[] outerR = {cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius, cornerRadius};

      RoundRectShape roundRectShape = new RoundRectShape(outerR, null, null);
      ShapeDrawable drawable = new ShapeDrawable(roundRectShape);
      //设置颜色
      drawable.getPaint().setColor(fillColor);
      drawable.getPaint().setStyle(Paint.Style.FILL);
      return drawable;
    } catch (Exception e) {
      e.printStackTrace();
    }
    // Reached only if building the shape threw.
    return null;
  }


  public static @Nullable
  GradientDrawable createStrokeRoundDrawable(String color, String edgeColor, int r, int edgeWidth) {
    try {
      GradientDrawable gt = new GradientDrawable();

      // Example: "#FF0000" fills red; "red" or an empty string returns null before parsing, and a
      // malformed value such as "#GG" makes parseColor throw, which also ends in null.
      if (!TextUtils.isEmpty(color)) {
        if (color.startsWith("#")) {
          gt.setColor(Color.parseColor(color));
        } else {
          return null;
        }
      } else {
        return null;
      }

      if (!TextUtils.isEmpty(edgeColor)) {
        if (edgeColor.startsWith("#")) {
          gt.setStroke(edgeWidth, Color.parseColor(edgeColor));
        } else {
          return null;
        }
      } else {
        return null;
      }

      // The radius applies to all four corners; the stroke width and radius are in pixels.
      gt.setCornerRadius(r);
      return gt;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  public static @Nullable
  GradientDrawable createStrokeOvalDrawable(String color, String edgeColor, int edgeWidth) {
    try {
      GradientDrawable gt = new GradientDrawable();

      if (!TextUtils.isEmpty(color)) {
        if (color.startsWith("#")) {
          gt.setColor(Color.parseColor(color));
        } else {
          return null;
        }
      } else {
        return null;
      }

      if (!TextUtils.isEmpty(edgeColor)) {
        if (edgeColor.startsWith("#")) {
          gt.setStroke(edgeWidth, Color.parseColor(edgeColor));
        } else {
          return null;
        }
      } else {
        return null;
      }

      // Same colour rules as createStrokeRoundDrawable, with an oval shape in place of a corner
      // radius.
      gt.setShape(GradientDrawable.OVAL);
      return gt;
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  public static Drawable createOvalDrawable(@ColorInt int color) {
    GradientDrawable gradientDrawable = new GradientDrawable();
    gradientDrawable.setColor(color);
    gradientDrawable.setShape(GradientDrawable.OVAL);

    return gradientDrawable;
  }

  public static String getProcessName(Context context) {
    // Scans running processes for this pid; null when the ActivityManager or the list is
    // unavailable or no entry matches.
    int pid = Process.myPid();
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (activityManager == null) {
      return null;
    }
    List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
    if (processInfos == null) return null;

    for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
      if (appProcess.pid == pid) {
        return appProcess.processName;
      }
    }

    return null;
  }

  public static boolean isMainProcess(Context context) {
    if (context == null) {
      return false;
    }
    // The main process is named after the package while secondary processes carry a suffix such as
    // "pkg:remote", so equality picks out the main one; a null process name gives false.
    String pkgName = context instanceof Application ? context.getPackageName() : context.getApplicationContext().getPackageName();
    String processName = getProcessName(context);
    return pkgName.equals(processName);
  }

  public static boolean isNetworkConnected() {
    boolean result = false;
    try {
      ConnectivityManager cm = (ConnectivityManager) BaseApplication.getInstance()
          .getSystemService(Context.CONNECTIVITY_SERVICE);
      NetworkInfo activeNetwork = null;
      if (cm != null) {
        activeNetwork = cm.getActiveNetworkInfo();
      }
      if (activeNetwork != null) {
        // A connecting network counts as connected; any failure, such as a missing permission,
        // yields false.
        result = activeNetwork.isConnectedOrConnecting();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return result;
  }

  public static void setWindowSoftInputMode(Window window, int mode) {
    if (window != null) {
      window.setSoftInputMode(mode);
    }
  }

  public static void setFragmentSoftInputMode(androidx.fragment.app.Fragment fragment, int mode) {
    if (fragment == null) {
      return;
    }

    // getActivity is null for a detached fragment; setActivitySoftInputMode then passes a null
    // window, which setWindowSoftInputMode ignores.
    setActivitySoftInputMode(fragment.getActivity(), mode);
  }
}
