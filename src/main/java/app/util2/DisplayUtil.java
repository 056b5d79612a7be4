/*
 * Collects window and screen helpers: system-UI flag setters for full-screen and immersive
 * layouts, cached screen measurements, and dp, sp and px conversions. Most measurements flow
 * through getDisplayMetrics2, which fills a static DisplayMetrics from the default display's real
 * size once and reuses it until resetMetricsCache clears it. getShortSide and getLongSide derive
 * their values from that cache and keep them in their own static fields, with -1 meaning not yet
 * computed; the status bar height uses -1300 the same way.
 */
package app.util2;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;

import com.fenvonor.meme.common.BaseApplication;

public class DisplayUtil {

    private static int shortSide = -1;

    private static int longSide = -1;

    /**
     * A failed or missing resource lookup leaves this sentinel in place; it is then returned, and
     * the lookup is retried on the next call.
     */
    private static int statusBarHeight = -1300;

    private static DisplayMetrics metricsCache;

    /**
     * isLongScreen sets ratioChecked before measuring, so the ratio is computed once per process
     * and then served from longScreen.
     */
    private static volatile boolean ratioChecked = false;

    private static volatile boolean longScreen = false;

    public static void setFullscreenLayout(Window window, View anchor) {
        if (window == null) {
            return;
        }

        try {
            // Clears fitsSystemWindows on the anchor's grandparent and great-grandparent so
            // content can draw under the system bars; a null anchor, a missing parent or a
            // non-ViewGroup ancestor throws and is silently ignored.
            ViewGroup p1 = (ViewGroup) anchor.getParent().getParent();
            ViewGroup p2 = (ViewGroup) p1.getParent();
            if (p2 != null) {
                p2.setFitsSystemWindows(false);
            }
            p1.setFitsSystemWindows(false);
            // LAYOUT_STABLE with LAYOUT_HIDE_NAVIGATION lays content out as if the navigation bar
            // were hidden, keeping insets steady when the bars show or hide.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        } catch (Exception e) {
        }
    }

    public static int getDimensionSize(@NonNull Context context, @DimenRes int id) {
        try {
            return context.getResources().getDimensionPixelSize(id);
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        // Reached only when the lookup threw, for example for an unknown resource id.
        return 0;
    }

    /**
     * 沉浸模式下navigation bar可以透明
     */
    public static void setNavigationBarContrast(Window window, boolean contract) {
        if (window == null) {
            return;
        }

        //enforced 翻译 “强制的”
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The method exists only from API 29, so older devices keep their default contrast.
            window.setNavigationBarContrastEnforced(contract);
        }
    }

    public static int getSpaceBetween(int childSize, int count) {
        int shortSide = getShortSide();

        if (shortSide == 0) {
            return 0;
        }

        // Splits the short side into count + 1 equal gaps around count children: a 1080 px side
        // with three 300 px children gives (1080 - 900) / 4 = 45.
        return (shortSide - childSize * count) / (count + 1);
    }

    public static int getLongSide() {
        if (longSide != -1) {
            return longSide;
        }

        DisplayMetrics metrics = DisplayUtil.getDisplayMetrics2(BaseApplication.getInstance());
        if (metrics != null) {
            // Taking the max makes the value independent of the orientation in which the metrics
            // were captured.
            longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        } else {
            // Without metrics, 0 is stored and kept, since only -1 triggers a recompute and
            // resetMetricsCache does not touch this field.
            longSide = 0;
        }
        return longSide;
    }

    public static int getScreenDimension(boolean isWidth) {
        // Unlike the side getters, this reads the cached metrics on each call, so width and height
        // follow the orientation the cache was filled in.
        DisplayMetrics metrics = DisplayUtil.getDisplayMetrics2(BaseApplication.getInstance());
        if (metrics == null) {
            return 0;
        }
        if (isWidth) {
            return metrics.widthPixels;
        }
        return metrics.heightPixels;
    }

    public static int getShortSide() {
        if (shortSide != -1) {
            return shortSide;
        }

        DisplayMetrics metrics = DisplayUtil.getDisplayMetrics2(BaseApplication.getInstance());
        if (metrics != null) {
            shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        } else {
            shortSide = 0;
        }
        return shortSide;
    }

    public static int getStatusBarHeight() {
        if (statusBarHeight != -1300) {
            return statusBarHeight;
        }

        try {
            // Looks up the framework's status_bar_height dimension by name; getIdentifier returns
            // 0 when it is absent, hence the > 0 check.
            int resourceId = BaseApplication.getInstance().getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                statusBarHeight = BaseApplication.getInstance().getResources().getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {
        }

        return statusBarHeight;
    }

    /**
     * 获取屏幕真实尺寸的DisplayMetrics，结果会被缓存
     */
    public static DisplayMetrics getDisplayMetrics2(Context context) {
        // Filled from getRealMetrics, which covers the full display including system decoration
        // areas, using whichever context calls first; later calls ignore their context until
        // resetMetricsCache.
        if (metricsCache == null) {
            try {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                metricsCache = new DisplayMetrics();
                windowManager.getDefaultDisplay().getRealMetrics(metricsCache);
            } catch (Exception e) {
                Log.w("DisplayUtil", "getSystemMetrics: ", e);
            }
        }
        return metricsCache;
    }

    public static void setFullScreen(boolean isFullScreen, Activity context) {
        if (!isFullScreen) {
            // setFlags changes only the bits inside the mask, so with mask FLAG_FULLSCREEN this
            // branch clears the full-screen flag.
            context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        } else {
            context.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * fullScreen
     */
    public static void setActivityImmersive(Activity context) {
        // A null or finishing activity is left unchanged.
        if (context == null || context.isFinishing()) {
            return;
        }

        setWindowImmersive(context.getWindow());
    }

    public static void setWindowImmersive(Window window) {
        if (window == null) {
            return;
        }
        // Hides the navigation bar in sticky immersive mode, so a swipe reveals it briefly, and
        // requests a translucent navigation bar; the status bar stays visible.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

    }


    /**
     * hide系统导航栏
     */
    public static void setImmersiveSticky(Window window) {
        if (window == null) {
            return;
        }

        try {
            // Unlike setWindowImmersive, this also hides the status bar and lays content out
            // behind both bars, and it leaves window flags alone.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Deprecated
    public static boolean isLongScreen(Context context) {
        if (ratioChecked) {
            return longScreen;
        }

        ratioChecked = true;
        // Without a WindowManager the answer stays false, and that false is cached too.
        longScreen = false;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            Display d = wm.getDefaultDisplay();
            Point size = new Point();
            d.getRealSize(size);
            float x = size.x;
            float y = size.y;
            float m = 0;
            float n = 0;
            if (x < y) {
                m = x;
                n = y;
            } else {
                m = y;
                n = x;
            }
            // Long side over short side: 1080×2340 gives about 2.17 and counts as long; 1080×1920
            // gives about 1.78 and does not.
            float value = n / m;
            if (value >= 1.97f) {
                longScreen = true;
            }
        }

        return longScreen;
    }

    public static void fitTextSize(TextView textView, float width, int startSize) {

        String name = textView.getText().toString();

        // Width is measured at the size under test, starting at startSize sp and stepping down 1
        // sp until the text fits within width pixels; for example 18 sp measuring 220 against 200
        // tries 17 sp next.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, startSize);

        float originalWidth = textView.getPaint().measureText(name);
        while (originalWidth > width) {
            startSize--;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, startSize);
            originalWidth = textView.getPaint().measureText(name);
        }

        // The one-argument setTextSize also uses sp, so this reapplies the final size unchanged.
        textView.setTextSize(startSize);
    }

    public static int spToPx(Context context, float spValue) {
        // Falls back to the application context when none is given.
        Context targetContext = context != null ? context : BaseApplication.getAppContext();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue,
                targetContext.getResources().getDisplayMetrics());
    }

    /**
     * 常用的dpToPx()
     */
    public static int dpToPx(float dpValue) {
        DisplayMetrics dm = BaseApplication.getAppContext().getResources().getDisplayMetrics();
        // Rounds to the nearest pixel using the resources' metrics: 10 dp at density 2.75 is 27.5
        // and rounds to 28.
        return Math.round(dpValue * dm.density);
    }

    public static int dpToPxWithContext(Context context, float dpValue) {
        DisplayMetrics dm = DisplayUtil.getDisplayMetrics2(context);
        // Uses the cached real metrics rather than the context's own resources; adding 0.5 before
        // truncating rounds positive values to the nearest pixel.
        return (int) (dpValue * dm.density + 0.5f);
    }

    public static float dpToPxWithMetrics(float dpVal, DisplayMetrics metric) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpVal, metric);
    }

    public static float dpToPxFloat(float dpValue) {
        DisplayMetrics dm = DisplayUtil.getDisplayMetrics2(BaseApplication.getAppContext());
        // Adds 0.5 like the int variants but does not truncate, so 10 dp at density 2.75 returns
        // 28.0 and at density 2 returns 20.5.
        return dpValue * dm.density + 0.5f;
    }

    /**
     * Both this and dpToPxForContext go through dpToPxWithContext, so they share its cached
     * metrics whatever context is passed.
     */
    public static int dpToPxApp(float dpValue) {
        return DisplayUtil.dpToPxWithContext(BaseApplication.getAppContext(), dpValue);
    }

    public static int dpToPxForContext(Context context, float dpValue) {
        return DisplayUtil.dpToPxWithContext(context, dpValue);
    }


    public static int pxToDp(Context context, float pxValue) {
        DisplayMetrics dm = DisplayUtil.getDisplayMetrics2(context);
        // 100 px at density 2.75 is about 36.4; adding 0.5 and truncating gives 36.
        return (int) (pxValue / dm.density + 0.5f);
    }

    public static void resetMetricsCache() {
        // Clears only the metrics cache; shortSide, longSide and statusBarHeight keep their stored
        // values.
        DisplayUtil.metricsCache = null;
    }

    public static void setNavigationBarColor(Window window, @ColorInt int color) {
        if (window == null) {
            return;
        }

        window.setNavigationBarColor(color);
    }
}
