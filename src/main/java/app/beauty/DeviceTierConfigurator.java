/*
 * Sorts the device into a high, mid or low tier and writes that tier's sizes and frame rate into
 * the ResolutionConstants statics. The checks use the low-RAM flag, core count, large memory class
 * and screen width in pixels. The chosen landscape size is then copied into IngameSession. The
 * static configApplied flag makes any call after the first return at once. The WorkerThread
 * annotation means it is meant to run off the main thread.
 */
package app.beauty;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;

import androidx.annotation.WorkerThread;

import com.fenvonor.meme.capture.IngameSession;

public class DeviceTierConfigurator {

    /**
     * Set to true only after every value has been written.
     */
    public static boolean configApplied;

    // Picks capture resolution and frame rate from the device's capabilities.
    @WorkerThread
    public static void applyForDevice(Application app) {
        if (configApplied) return;

        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        Runtime runtime = Runtime.getRuntime();
        DisplayMetrics metrics = app.getResources().getDisplayMetrics();

        boolean isLowRam = am.isLowRamDevice();
        int cpuCores = runtime.availableProcessors();
        long freeMemMB = runtime.freeMemory() / 1024 / 1024;
        int heapLimitMB = am.getLargeMemoryClass();
        int screenWidth = metrics.widthPixels;

        // Example: 8 cores, 512 MB and 1080 px wide gives high; 4 cores, 192 MB and 720 px falls
        // to the third branch and gives mid; the same with 540 px gives low. A low-RAM device is
        // always low.
        if (!isLowRam && cpuCores >= 8 && heapLimitMB >= 512 && screenWidth >= 1080) {
            applyHighTierConfig();
        } else if (!isLowRam && cpuCores >= 4 && heapLimitMB >= 256) {
            applyMidTierConfig();
        } else if (!isLowRam && cpuCores >= 4 && screenWidth >= 720) {
            applyMidTierConfig();
        } else {
            applyLowTierConfig();
        }

        // Takes the landscape pair from whichever tier ran.
        IngameSession.width = ResolutionConstants.landscapeWidth;
        IngameSession.height = ResolutionConstants.landscapeHeight;
        configApplied = true;
    }

    private static void applyHighTierConfig() {
        // High tier reuses every mid value and only raises the frame rate from 15 to 20.
        applyMidTierConfig();
        ResolutionConstants.frameRate = 20;
    }

    private static void applyMidTierConfig() {
        ResolutionConstants.landscapeWidth = 720;
        ResolutionConstants.landscapeHeight = 1280;
        ResolutionConstants.largeWidth = 1600;
        ResolutionConstants.largeHeight = 1130;
        ResolutionConstants.smallWidth = 360;
        ResolutionConstants.smallHeight = 640;
        ResolutionConstants.mediumWidth = 400;
        ResolutionConstants.frameRate = 15;
    }

    private static void applyLowTierConfig() {
        // Low tier halves the mid landscape and small sizes (720 to 360, 1280 to 640, 360 to 180,
        // 640 to 320); the frame rate stays 15.
        ResolutionConstants.landscapeWidth = 360;
        ResolutionConstants.landscapeHeight = 640;
        ResolutionConstants.largeWidth = 680;
        ResolutionConstants.largeHeight = 400;
        ResolutionConstants.smallWidth = 180;
        ResolutionConstants.smallHeight = 320;
        ResolutionConstants.mediumWidth = 140;
        ResolutionConstants.frameRate = 15;
    }
}
