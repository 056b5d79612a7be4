/*
 * Mirrors the device screen into an ImageReader through a MediaProjection-backed virtual display
 * and hands converted frames to a frame callback. start() reuses a live projection, rebuilds one
 * from a stored permission result, or asks the user through a proxy fragment whose result then
 * builds the projection and display. Each image travels from FrameDispatcher to the single-thread
 * executor to processImage, and the volatile paused flag can stop it at each step. An orientation
 * listener reads the system rotation by reflection and rebuilds the whole pipeline with swapped
 * dimensions when it changes. Lifecycle events and stop() tear everything down, with released
 * guarding against a second teardown.
 */
package chat.meme.inke.live.capture.screen_capture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import app.pip.util.BackgroundDetectHelper;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.pip.BackgroundDetectManager;

import com.fenvonor.meme.common.utils.ActivityResultProxyFragment;

import camera.convert.ImageConverter;

import logging.Logger2;

import logging.KibanaFactory;

import app.beauty.ResolutionConstants;

import java.lang.reflect.Field;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Registers itself for the host activity's lifecycle and for app background changes in the
 * constructor; release() drops the background listener and ON_DESTROY drops the lifecycle
 * observer.
 */
public class ScreenCapture implements LifecycleObserver, BackgroundDetectManager.OnBackgroundListener {
    private final FragmentActivity activity;
    private final Lifecycle lifecycle;
    private final MediaProjectionManager projectionManager;
    /**
     * Current capture size; it starts equal to the portrait size and is swapped by the orientation
     * listener, so it can differ from portraitWidth/portraitHeight.
     */
    private int captureWidth;
    private int captureHeight;
    private DisplayManager displayManager;
    private final int densityDpi;
    private final int maxSize;
    private final int portraitWidth;
    private final int portraitHeight;
    /**
     * Set by setUpMediaProjection2 or setUpVirtualDisplay and cleared by stopMediaProjection;
     * start() treats a non-null value as the resume case.
     */
    private @Nullable
    MediaProjection mediaProjection;
    private @Nullable
    VirtualDisplay virtualDisplay;
    private @Nullable
    ImageReader imageReader;
    private @Nullable
    OrientationEventListener orientationListener;

    // display info reflection
    private Field rotationField;
    /**
     * Filled lazily by prepareDisplayInfo2; displayInfo holds the default display's hidden info
     * object, which getDisplayRotation reads.
     */
    private Class<?> displayInfoClass;
    private Object displayInfo;
    private Field displayInfoField;

    /**
     * Result of the screen-capture consent screen; 0 or null means no permission yet, and
     * release() resets both so the next start() asks again.
     */
    private int resultCode;
    private @Nullable
    Intent resultData;

    /**
     * Set when teardown has run so later lifecycle callbacks skip it; start() clears it.
     */
    private boolean released;
    private Intent serviceIntent;

    // Executor and FrameDispatcher
    ExecutorService executor;
    /**
     * Read by the dispatcher and its tasks on other threads, hence volatile; cleared by start()
     * and by a successful setUpVirtualDisplay.
     */
    volatile boolean paused = true;

    private OnScreenCaptureOrientationCallback orientationCallback;
    private OnScreenCaptureCallback captureCallback;
    private OnScreenCaptureFrameCallback frameCallback;
    /**
     * While true, the orientation listener ignores every reading; start(active) sets it.
     */
    private boolean active = true;

    /**
     * Chooses the capture width from ResolutionConstants.landscapeWidth and derives the height
     * from the window's aspect ratio, so the capture keeps the screen's shape.
     */
    public ScreenCapture(FragmentActivity activity) {
        this.activity = activity;

        lifecycle = activity.getLifecycle();
        lifecycle.addObserver(this);
        projectionManager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        displayManager = (DisplayManager) StreamingApplication.getInstance2().getSystemService(Context.DISPLAY_SERVICE);
        // Parameter setting
        WindowManager wm = activity.getWindowManager();
        int windowX, windowY;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Rect rect = wm.getCurrentWindowMetrics().getBounds();
            windowX = rect.width();
            windowY = rect.height();
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(displayMetrics);
            windowX = displayMetrics.widthPixels;
            windowY = displayMetrics.heightPixels;
        }
        densityDpi = activity.getResources().getConfiguration().densityDpi;
        // Below 720 the capture is 360 wide with maxSize 1600; otherwise it is 720 wide with
        // maxSize 2500.
        if (ResolutionConstants.landscapeWidth < 720) {
            maxSize = 1600;
            captureWidth = 360;
        } else {
            captureWidth = 720;
            maxSize = 2500;
        }
        // A 1080x2400 window gives scale 0.45, and 720 / 0.45 is about 1600, truncated by the int
        // cast.
        double scale = (double) windowX / windowY;
        captureHeight = (int) (captureWidth / scale);
        // make sure captureHeight is an even number.
        if (captureHeight % 2 != 0) {
            // Rounding goes up by one, so a truncated 1599 becomes 1600.
            captureHeight += 1;
        }
        // The portrait size is fixed here and is the base the orientation listener swaps from.
        portraitWidth = captureWidth;
        portraitHeight = captureHeight;

        BackgroundDetectManager.getInstance().addListener(this);

        // The listener is enabled at construction but acts only once start(false) clears active
        // and capture is unpaused.
        orientationListener = createOrientationListener();

        // Sends one log record with the window size, density and chosen capture size.
        KibanaFactory.createKibana("ScreenCapture")
                .rootSubFlow("init")
                .rootFlowMsg(String.format("Window: width(%s) * height(%s), densityDpi(%s).\nCapture size:  width(%s) * height(%s)",
                        windowX, windowY, densityDpi, captureWidth, captureHeight))
                .send();
    }

    /**
     * Reads the default display's hidden DisplayInfo object through reflection so
     * getDisplayRotation can read its rotation field. The Field and Class lookups are cached
     * across calls, while displayInfo is fetched again on every call. Any failure, including no
     * default display, is only logged; the earlier displayInfo stays, or getDisplayRotation falls
     * back to 0.
     */
    private void prepareDisplayInfo2() {
        try {
            if (displayManager == null) {
                displayManager = (DisplayManager) StreamingApplication.getInstance2()
                        .getSystemService(Context.DISPLAY_SERVICE);
            }
            if (displayInfoField == null) {
                displayInfoField = Display.class.getDeclaredField("mDisplayInfo");
                displayInfoField.setAccessible(true);
            }
            if (displayInfoClass == null) {
                displayInfoClass = Class.forName("android.view.DisplayInfo");
            }
            if (rotationField == null) {
                rotationField = displayInfoClass.getDeclaredField("rotation");
                rotationField.setAccessible(true);
            }
            Display[] displays = displayManager.getDisplays();
            if (displays == null || displays.length == 0) {
                return;
            }
            Display dpDefault = null;
            for (Display display : displays) {
                if (display.getDisplayId() == Display.DEFAULT_DISPLAY) {
                    dpDefault = display;
                }
            }
            if (dpDefault == null) {
                Logger2.debug("prepareDisplayInfo() failed. Display.DEFAULT_DISPLAY not found");
                return;
            }
            displayInfo = displayInfoField.get(dpDefault);
        } catch (Throwable ex) {
            Logger2.debug("prepareDisplayInfo() failed. %s", ex);
        }
    }

    /**
     * shutdownNow tries to interrupt a running frame task and drops queued ones; nulling the field
     * lets setUpVirtualDisplay create a fresh executor.
     */
    private void shutdownExecutor() {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdownNow();
            executor = null;
        }
    }

    private void closeImageReader() {
        if (imageReader != null) {
            try {
                // A close failure is only printed and the field is still cleared, so teardown
                // carries on.
                imageReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageReader = null;
        }
    }

    private void releaseVirtualDisplay() {
        if (virtualDisplay != null) {
            try {
                // A release failure is only printed and the field is still cleared, so teardown
                // carries on.
                virtualDisplay.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            virtualDisplay = null;
        }
    }

    /**
     * Shows the system screen-capture consent intent through a proxy fragment. Any earlier
     * fragment under the same tag is removed first, so only one is attached, and
     * commitNowAllowingStateLoss attaches it at once even after the activity state was saved.
     */
    private void requestPermission() {
        ActivityResultProxyFragment fragment = new ActivityResultProxyFragment(projectionManager.createScreenCaptureIntent(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        // A refused consent leaves resultCode/resultData untouched and fires no
                        // callback, so capture stays without permission.
                        if (result.getResultCode() != Activity.RESULT_OK) {
                            Log.e("ScreenCapture", "User cancelled");
                            return;
                        }

                        Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }

                        resultCode = result.getResultCode();
                        resultData = result.getData();
                        // The callback reports true as soon as permission is granted, before the
                        // projection and display are built.
                        if (captureCallback != null) {
                            captureCallback.onScreenCapture(true);
                        }

                        // Builds the projection first, then the display, which also clears paused.
                        setUpMediaProjection2();
                        setUpVirtualDisplay();
                    }
                });
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment fragment0 = fm.findFragmentByTag("permission_fragment");
        FragmentTransaction transaction = fm.beginTransaction();
        if (fragment0 != null) {
            transaction.remove(fragment0);
        }
        transaction.add(fragment, "permission_fragment").show(fragment).commitNowAllowingStateLoss();
    }

    /**
     * Starts CaptureService in the foreground only on Android O and later, but stores
     * serviceIntent in every case so stopCaptureService can stop it.
     */
    private void startCaptureService() {
        serviceIntent = new Intent(activity, CaptureService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().startForegroundService(serviceIntent);
        }
    }

    /**
     * Without a stored permission result it opens the consent screen and returns false; the
     * consent callback later calls it again.
     */
    private boolean setUpMediaProjection2() {
        if (resultCode == 0 || resultData == null) {
            Logger2.debug("setUpMediaProjection(), no screen capture permission.");
            requestPermission();
            return false;
        }
        mediaProjection = projectionManager.getMediaProjection(resultCode, resultData);
        return true;
    }

    /**
     * Builds a new RGBA ImageReader holding at most two images at the current capture size,
     * attaches a new FrameDispatcher whose counter starts at 0, and mirrors the screen into the
     * reader's surface. Returns false if there is no permission result, the size is not positive,
     * or no projection can be obtained. On success it clears paused.
     */
    private boolean setUpVirtualDisplay() {
        if (resultCode == 0 || resultData == null) {
            Logger2.debug("mResultCode == 0 || mResultData == null");
            return false;
        }

        // close old image reader
        if (imageReader != null) {
            // Close errors are only printed; the field is overwritten a few lines below.
            try {
                imageReader.discardFreeBuffers();
                imageReader.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (captureWidth <= 0 || captureHeight <= 0) {
            Logger2.debug("invalid video capture size.");
            return false;
        }

        // Recreated after shutdownExecutor, for example during restartCapture; one thread
        // processes frames one at a time in arrival order.
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        imageReader = ImageReader.newInstance(captureWidth, captureHeight, PixelFormat.RGBA_8888, 2);
        // With a null handler, image-available callbacks run on the looper of the thread that
        // calls this method.
        imageReader.setOnImageAvailableListener(new FrameDispatcher(this), null);
        // Sets the expected frame rate for the Surface.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                // Any error from this hint is only printed and capture goes on without it.
                imageReader.getSurface().setFrameRate(30, Surface.FRAME_RATE_COMPATIBILITY_FIXED_SOURCE);
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        // restartCapture stops and nulls the projection, so this branch rebuilds it from the
        // stored permission result.
        if (this.mediaProjection == null) {
            this.mediaProjection = projectionManager.getMediaProjection(resultCode, resultData);
            Logger2.debug("mMediaProjection is null, create new one");
        }
        if (this.mediaProjection == null) {
            Logger2.debug("mMediaProjection is null");
            return false;
        }

        // The display name ends in the seconds since boot; AUTO_MIRROR mirrors the default
        // display's content into the reader surface, and the callback only logs state changes.
        virtualDisplay = this.mediaProjection.createVirtualDisplay("ScreenCapture_" + SystemClock.elapsedRealtime() / 1000,
                captureWidth, captureHeight,
                1,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader.getSurface(),
                new VirtualDisplay.Callback() {
                    @Override
                    public void onPaused() {
                        super.onPaused();
                        Log.i("ScreenCapture", "VirtualDisplay.Callback.onPaused() " + this);
                    }

                    @Override
                    public void onResumed() {
                        super.onResumed();
                        Log.i("ScreenCapture", "VirtualDisplay.Callback.onResumed() " + this);
                    }

                    @Override
                    public void onStopped() {
                        super.onStopped();
                        Log.i("ScreenCapture", "VirtualDisplay.Callback.onStopped() " + this);
                    }
                }, null);
        // Frames count only from here on; the dispatcher and tasks drop them while paused is set.
        paused = false;
        return true;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onActivityResume() {
    }

    /**
     * Releases only when the activity is finishing, so an ordinary pause keeps capture running.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onActivityPause() {
        if (activity != null && activity.isFinishing()) {
            released = true;
            release();
        }
    }

    /**
     * Catches a finish that was not seen at pause time; released prevents a second teardown.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onActivityStop() {
        if (!released && activity != null && activity.isFinishing()) {
            released = true;
            release();
        }
    }

    /**
     * Final cleanup: releases if that has not already happened, then stops observing so no more
     * lifecycle events arrive.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        if (!released) {
            release();
        }
        lifecycle.removeObserver(this);
    }

    @NonNull
    private OrientationEventListener createOrientationListener() {
        OrientationEventListener orientationListener = new OrientationEventListener(activity.getApplicationContext()) {
            int lastRotation = 0;
            int lastDegrees = 0;
            long lastCheckTime = SystemClock.elapsedRealtime();
            private boolean lastBackground;

            @Override
            public void onOrientationChanged(int orientation) {
                // Ignores every reading while active is true or capture is paused.
                if (active || paused) {
                    return;
                }
                // check conditions
                boolean access = false;
                // A background/foreground flip always forces a rotation check.
                if (lastBackground != inBackground) {
                    lastBackground = inBackground;
                    access = true;
                } else if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN
                        || SystemClock.elapsedRealtime() - lastCheckTime > 30 * 1000) {
                    // Only this branch resets the timer, so the next timed check comes at least 30
                    // s later.
                    lastCheckTime = SystemClock.elapsedRealtime();
                    access = true;
                } else {
                    // Runs once and leaves at the first matching band. For example, 95 falls in
                    // (80,100], sets lastDegrees to 90 and triggers one check; a later 97 hits the
                    // same band and does nothing; 45 hits no band and never triggers.
                    do {
                        if ((0 < orientation && orientation <= 10) || (350 < orientation && orientation <= 360)) {
                            if (lastDegrees != 0) {
                                lastDegrees = 0;
                                access = true;
                            }
                            break;
                        }
                        if (80 < orientation && orientation <= 100) {
                            if (lastDegrees != 90) {
                                lastDegrees = 90;
                                access = true;
                            }
                            break;
                        }
                        if (170 < orientation && orientation <= 190) {
                            if (lastDegrees != 180) {
                                lastDegrees = 180;
                                access = true;
                            }
                            break;
                        }
                        if (260 < orientation && orientation <= 280) {
                            if (lastDegrees != 270) {
                                lastDegrees = 270;
                                access = true;
                            }
                            break;
                        }
                    } while (false);
                }
                if (!access) {
                    return;
                }
                // Fetches displayInfo again before reading, since it is taken from the default
                // display on each call.
                prepareDisplayInfo2();
                int systemOrientation = getDisplayRotation();
                // Sensor movement that leaves the system rotation unchanged stops here with no
                // restart.
                if (lastRotation == systemOrientation) {
                    return;
                }
                lastRotation = systemOrientation;
                // Rotation 1 or 3 (90 or 270 degrees) swaps the portrait size, so 720x1600 becomes
                // 1600x720; 0 or 2 restores it, and any other value leaves the size as it is.
                switch (systemOrientation) {
                    case 0:
                    case 2:
                        captureWidth = portraitWidth;
                        captureHeight = portraitHeight;
                        break;
                    case 1:
                    case 3:
                        captureWidth = portraitHeight;
                        captureHeight = portraitWidth;
                        break;
                }
                KibanaFactory.createKibana("ScreenCapture")
                        .rootSubFlow("onOrientationChanged")
                        .rootFlowMsg(String.format("Capture size:  width(%s) * height(%s)", captureWidth, captureHeight))
                        .detailFlowMsg("systemOrientation = " + systemOrientation)
                        .send();
                // Rebuilds the reader and display at the new size before the callback runs, so the
                // callback gets the size frames now use.
                restartCapture();

                if (orientationCallback != null) {
                    orientationCallback.onScreenCaptureOrientationChanged(systemOrientation, captureWidth, captureHeight);
                }
            }
        };
        orientationListener.enable();
        return orientationListener;
    }

    private void stopCaptureService() {
        if (serviceIntent != null) {
            try {
                getActivity().stopService(serviceIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            serviceIntent = null;
        }
    }

    private void stopMediaProjection() {
        if (mediaProjection != null) {
            try {
                mediaProjection.stop();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaProjection = null;
        }
    }

    /**
     * Tears down in order: the orientation listener, projection, virtual display, service,
     * executor, reader, then the background listener. Clearing resultCode/resultData makes the
     * next start() ask for consent again. It sets neither released nor paused; its callers do
     * that.
     */
    private void release() {
        if (orientationListener != null) {
            orientationListener.disable();
        }
        stopMediaProjection();
        releaseVirtualDisplay();
        stopCaptureService();
        shutdownExecutor();
        closeImageReader();

        BackgroundDetectManager.getInstance().removeListener(this);

        resultCode = 0;
        resultData = null;
    }

    /**
     * Returns the hidden rotation value (0 to 3, as Surface.ROTATION_*), or 0 when reflection was
     * never prepared or fails, which the orientation listener treats as portrait.
     */
    private int getDisplayRotation() {
        try {
            if (rotationField != null && displayInfo != null) {
                return rotationField.getInt(displayInfo);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Pauses first so tasks in flight drop their frames, tears down the projection, display,
     * executor and reader, then rebuilds at the current capture size; setUpVirtualDisplay
     * recreates the projection from the stored permission result.
     */
    void restartCapture() {
        paused = true;
        stopMediaProjection();
        releaseVirtualDisplay();
        shutdownExecutor();
        closeImageReader();

        setUpVirtualDisplay();
    }

    /**
     * Stores active for the orientation listener, unpauses, and starts the foreground service
     * before setup. It then takes one of three paths: a live projection gets only a new display, a
     * stored permission result rebuilds both, and with neither it shows the consent screen, whose
     * callback finishes setup.
     */
    public void start(boolean active) {
        this.active = active;

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        paused = false;
        released = false;
        startCaptureService();

        if (mediaProjection != null) {// resume
            boolean suc = setUpVirtualDisplay();
            if (captureCallback != null) {
                captureCallback.onScreenCapture(suc);
            }
        } else if (resultCode != 0 && resultData != null) {
            // The single & runs setUpVirtualDisplay even if the projection step fails; the result
            // is true only when both succeed.
            boolean suc = setUpMediaProjection2() & setUpVirtualDisplay();
            if (captureCallback != null) {
                captureCallback.onScreenCapture(suc);
            }
        } else {
            Log.i("ScreenCapture", "Requesting confirmation");
            requestPermission();
        }
    }

    /**
     * After this, released stays true until the next start(), so later lifecycle events do not
     * release again.
     */
    public void stop() {
        paused = true;
        if (!released) {
            released = true;
            release();
        }
    }

    /**
     * Static state shares one limiter across all instances: a frame is throttled when under 33 ms
     * have passed since the last accepted one, which keeps delivery to about 30 frames per second.
     */
    public static class FrameRateLimiter {
        private static long lastFrameTime;
        private static long minFrameInterval = 33;

        public static boolean isThrottled() {
            long interval = SystemClock.elapsedRealtime() - lastFrameTime;
            // Last accepted at 1000 ms and now 1020 gives 33 − 20 = 13 > 0, so the frame is
            // throttled and lastFrameTime stays; at 1040 the gap is 40, so the frame is accepted
            // and 1040 is stored.
            if (minFrameInterval - interval > 0) {
                return true;
            }
            lastFrameTime = SystemClock.elapsedRealtime();
            return false;
        }
    }

    /**
     * Runs on the executor thread. The latest image is acquired before the throttle check, so even
     * throttled frames are closed in finally and their buffer goes back to the two-image reader.
     * Accepted frames are converted with the current capture size and the given frame index, then
     * passed to frameCallback; every error is printed and swallowed.
     */
    void processImage(ImageReader imageReader, long frameCount) {
        Image image = null;
        try {
            image = imageReader.acquireLatestImage();
            if (FrameRateLimiter.isThrottled()) {
                return;
            }
            if (image == null) {
                Logger2.debug("no available image when onImageAvailable() called.");
                return;
            }
            if (frameCallback != null) {
                // The size passed here comes from the capture fields, which the orientation
                // listener swaps on rotation.
                byte[] data = ImageConverter.convertYuvToNv21(image, captureWidth, captureHeight, frameCount);
                frameCallback.onScreenFrame(data, captureWidth, captureHeight);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (image != null) {
                try {
                    image.close();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private Activity getActivity() {
        return activity;
    }

    public void setCaptureCallback(OnScreenCaptureCallback captureCallback) {
        this.captureCallback = captureCallback;
    }

    public void setFrameCallback(OnScreenCaptureFrameCallback frameCallback) {
        this.frameCallback = frameCallback;
    }

    public void setOrientationCallback(OnScreenCaptureOrientationCallback orientationCallback) {
        this.orientationCallback = orientationCallback;
    }

    @Override
    public void onAppClose() {
        BackgroundDetectHelper.addBackgroundListener(this);
    }

    /**
     * Set and cleared by the background callbacks; the orientation listener compares it with its
     * own last value to force a rotation check on each change.
     */
    private boolean inBackground = false;

    @Override
    public void onBackground() {
        inBackground = true;
    }

    @Override
    public void onForeground() {
        inBackground = false;
    }

    /**
     * Returns the bound chosen in the constructor, 1600 or 2500, alongside the capture width.
     */
    public int getMaxSize() {
        return maxSize;
    }

    public int getPortraitWidth() {
        return portraitHeight;
    }

    public int getPortraitHeight() {
        return portraitWidth;
    }

    /**
     * Receives true once consent is granted or setup succeeds, and false when start()'s setup
     * fails.
     */
    public interface OnScreenCaptureCallback {
        void onScreenCapture(boolean access);
    }

    public interface OnScreenCaptureFrameCallback {
        void onScreenFrame(byte[] data, int width, int height);
    }

    public interface OnScreenCaptureOrientationCallback {
        void onScreenCaptureOrientationChanged(int orientation, int width, int height);
    }
}
