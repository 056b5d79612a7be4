/*
 * Runs each camera frame through a BeautyRenderer and ties its lifecycle to camera and surface
 * events. onDrawFrame returns the processor's result and, at most once every 15 seconds, logs the
 * processor's system error code. onSurfaceCreated stores the view and binds it, and onCameraError
 * records the code and releases the processor. The next onCameraChanged then posts a delayed
 * rebind on that stored view. A rebind can only be scheduled after onSurfaceCreated has set the
 * view.
 */
package app.beauty;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import chat.meme.videosdk.video.BeautyRenderer;

import com.fenvonor.meme.capture.EmptyRendererStatusListener;

import logging.KibanaFactory;

public class BeautyCameraRenderer extends EmptyRendererStatusListener {
    private final BeautyRenderer videoProcessor;
    private GLSurfaceView surfaceView;
    /**
     * Last camera error code; nonzero means the next camera change must schedule a rebind.
     */
    private int errorCode;
    /**
     * Elapsed-realtime milliseconds of the last error report; starting at 0 means the first frame
     * reports once the device has been up 15 seconds.
     */
    private long lastErrorCheckTime;
    /**
     * Kept so the queued rebind can be removed from the view before another is posted or the
     * surface goes away.
     */
    private Runnable pendingRebind;

    public BeautyCameraRenderer(Context context) {
        videoProcessor = new BeautyRenderer(context);
    }

    @Override
    public int onDrawFrame(byte[] buffer, int width, int height, int format, float[] transform, float[] transform2, long timestamp) {
        int result = videoProcessor.processFrame(buffer, width, height, format);
        // Example: last check at 100000 ms, a frame at 112000 ms skips the report, and a frame at
        // 115000 ms sends it and restarts the window.
        if (SystemClock.elapsedRealtime() - lastErrorCheckTime >= 15000L) {
            lastErrorCheckTime = SystemClock.elapsedRealtime();
            int errCode = videoProcessor.getSystemError();
            KibanaFactory.createKibana("beauty-render")
                .addRootInfo("sub-flow", "onDrawFrame")
                .addRootInfo("error-code", errCode)
                .addRootInfo("flow-msg", errCode == 0 ? "no error" : videoProcessor.getSystemErrorString(errCode))
                .send();
        }
        return result;
    }

    @Override
    public void onCameraChanged(int width, int height, int rotation, int deviceOrientation) {
        super.onCameraChanged(width, height, rotation, deviceOrientation);
        videoProcessor.setEffectConfig(width, height);
        if (surfaceView != null) {
            // Cancels a rebind still queued from an earlier change, so at most one stays pending.
            surfaceView.removeCallbacks(pendingRebind);
        }
        // After a camera error, rebind the surface once the camera is back.
        if (errorCode != 0) {
            // Cleared even when no view is stored, so only the first camera change after an error
            // can schedule a rebind.
            errorCode = 0;
            if (surfaceView != null) {
                pendingRebind = () -> bindSurface();
                surfaceView.postDelayed(pendingRebind, 1200L);
            }
        }
    }

    @Override
    public void onCameraError(int errCode, String errMsg) {
        super.onCameraError(errCode, errMsg);
        errorCode = errCode;
        try {
            // Release failures are printed and swallowed so the callback still returns and the
            // error code stays recorded.
            videoProcessor.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceCreated(GLSurfaceView view) {
        super.onSurfaceCreated(view);
        // Stored for later rebinds and for removing queued callbacks.
        surfaceView = view;
        videoProcessor.bindSurfaceView(view);
    }

    @Override
    public void onSurfaceDestroy() {
        super.onSurfaceDestroy();
        if (surfaceView != null) {
            // Drops a queued rebind so it does not run after the surface is destroyed.
            surfaceView.removeCallbacks(pendingRebind);
        }
        try {
            videoProcessor.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindSurface() {
        // Binds the view from the latest onSurfaceCreated, which the processor released on camera
        // error.
        videoProcessor.bindSurfaceView(surfaceView);
    }

    public void setMirrored(boolean mirrored) {
        videoProcessor.setBeautyEnabled(mirrored);
    }
}
