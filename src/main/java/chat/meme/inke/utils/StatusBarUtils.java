/*
 * Controls the status bar's appearance for an Activity: icon tint, background colour, translucency
 * and measured height. Icon tinting first tries two vendor-specific hooks reached by reflection,
 * setMiuiDarkStatusBarIcon then setMeizuDarkStatusBarIcon, and falls back to the standard
 * light-status-bar flag on API 23 and above, returning a code for the path that worked. Height
 * lookup tries four sources in turn. Reflection failures are caught and become false, 0 or the
 * next fallback.
 */
package chat.meme.inke.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorRes;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import logging.Logger2;

public class StatusBarUtils {

    /**
     * Reads hidden WindowManager.LayoutParams fields by reflection; returns false for a null
     * window or when those fields don't exist, letting callers try another route.
     */
    public static boolean setMeizuDarkStatusBarIcon(Window window, boolean darkIcon) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The dark-icon bit comes from a static field (hence the null receiver) and is
                // then set or cleared in the window's own flags word.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkIcon) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The modified params only take effect once written back with setAttributes.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
                // Not a Meizu window; report failure
            }
        }
        return result;
    }

    /**
     * Needs both the MiuiWindowManager$LayoutParams class and a setExtraFlags(int, int) method on
     * the window class; if either is missing the exception path returns false. A null activity
     * throws rather than returning false.
     */
    public static boolean setMiuiDarkStatusBarIcon(Activity activity, boolean darkIcon) {
        final Window window = activity.getWindow();
        if (window != null) {
            Class darkClazz = window.getClass();
            try {
                Class<?> clazz = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkModeFlag = clazz.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(clazz);
                Method extraFlagField = darkClazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkIcon) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);

                }
                // On API 23+ the standard light-status-bar flag is applied too;
                // setSystemUiVisibility replaces the whole flag set, so any other system-UI flags
                // on the decor view are cleared.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (darkIcon) {
                        activity.getWindow().getDecorView()
                                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                        activity.getWindow().getDecorView()
                                .setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                }
            } catch (Exception e) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns 1 when setMiuiDarkStatusBarIcon succeeded, 2 for setMeizuDarkStatusBarIcon, 3 for
     * the standard flag on API 23+, and 0 when nothing was applied. The first success stops later
     * attempts, so the order decides which mechanism a device uses.
     */
    public static int setDarkStatusBarIcon(Activity activity, boolean dark_icon) {
        int apiLevel = Build.VERSION.SDK_INT;
        if (setMiuiDarkStatusBarIcon(activity, dark_icon)) {
            return 1;
        }
        if (setMeizuDarkStatusBarIcon(activity.getWindow(), dark_icon)) {
            return 2;
        }
        // 23 is Build.VERSION_CODES.M, the level that introduced SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
        if (apiLevel >= 23) {
            if (dark_icon) {
                activity.getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            } else {
                activity.getWindow().getDecorView()
                        .setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }

            return 3;
        }
        return 0;
    }

    /**
     * Tries in order: the framework dimen looked up by name, the internal R$dimen field by
     * reflection, the top of the visible display frame, and finally screen height minus
     * visible-frame height. The first three return only a positive value; any exception returns 0.
     */
    public static int getStatusBarHeight(Activity activity) {

        Logger2.debug(" getStatusBarHeight");
        try {
            int statusBarHeight = -1;
            int resourceId = activity.getResources().getIdentifier(
                    "status_bar_height", "dimen", "android");
            // getIdentifier returns 0 when the resource doesn't exist, so only a positive id is
            // looked up.
            if (resourceId > 0) {
                statusBarHeight = activity.getResources()
                        .getDimensionPixelSize(resourceId);
            }

            if (statusBarHeight > 0) {
                Logger2.debug(" statusBarHeight 1: %d", statusBarHeight);
                return statusBarHeight;
            }
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object object = c.newInstance();
            // The reflected field holds a resource id; it is read as an object, turned into a
            // string and parsed back to an int.
            resourceId = Integer
                    .parseInt(c.getField("status_bar_height").get(object).toString());
            statusBarHeight = activity.getResources()
                    .getDimensionPixelSize(resourceId);
            if (statusBarHeight > 0) {
                Logger2.debug(" statusBarHeight 2: %d", statusBarHeight);
                return statusBarHeight;
            }

            Rect rectangle = new Rect();
            Window window = activity.getWindow();
            window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
            // A top of 0 falls through to the last estimate.
            statusBarHeight = rectangle.top;
            if (statusBarHeight > 0) {
                Logger2.debug(" statusBarHeight 3: %d", statusBarHeight);
                return statusBarHeight;
            }


            DisplayMetrics metric = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
            int statusBarHeight2 = 0;
            Rect rect = new Rect();
            Window window2 = activity.getWindow();
            window2.getDecorView().getWindowVisibleDisplayFrame(rect);
            // For example a 1920-pixel-high screen with a 1845-pixel visible frame gives 75; this
            // last estimate is returned even when it is 0 or negative.
            statusBarHeight2 = metric.heightPixels - rect.height();
            Logger2.debug(" statusBarHeight 4: %d", statusBarHeight2);
            return statusBarHeight2;
        } catch (Exception e) {
            Logger2.error(e);
            return 0;
        }
    }

    /**
     * Takes a colour resource id, not a colour value; the system-bar-background flag is added
     * first because the window only paints its own status bar colour with that flag set.
     */
    public static void setStatusBarColor(Activity activity, @ColorRes int resId) {
        Logger2.debug(" setStatusBarColor");
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(resId));
    }

    /**
     * Sets or clears only FLAG_TRANSLUCENT_STATUS, leaving the other window flags intact, then
     * writes the params back.
     */
    public static void setTranslucentStatusBar(Window win, boolean on) {
        Logger2.debug(" setTransStatusBar");
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }

        win.setAttributes(winParams);
    }
}
