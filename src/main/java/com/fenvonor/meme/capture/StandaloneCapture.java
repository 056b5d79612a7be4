/*
 * Wraps a GLSurfaceView that redraws only on request, and forwards its GL surface and draw
 * callbacks to two OnRendererStatusListener slots: the processing renderer first, the status
 * listener second. Each draw clears the surface to the colour held in red, green and blue. It then
 * hands each listener a frame with no camera bytes, texture 0 and null matrices, sized by
 * previewWidth and previewHeight. Start, resume, pause and release calls set the capturing flag
 * and call the view's onResume or onPause; the other lifecycle names are aliases for these.
 * attachPreview moves the view between parents and tells the attach listener.
 */
package com.fenvonor.meme.capture;

import android.content.Context;
import android.hardware.Camera;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The local video preview of a broadcast or call: a GLSurfaceView that a renderer (the beauty
 * processor) and a status listener follow through surface, frame and camera events.
 * The camera is a device this build does not drive: the preview draws the solid colour set by
 * setPureColor (black by default), and frames reach the renderer without camera data.
 */
public class StandaloneCapture {
    private final GLSurfaceView surfaceView;
    private OnRendererStatusListener renderer;
    private OnRendererStatusListener statusListener;
    private OnSurfaceAttachListener surfaceAttachListener;
    /**
     * Volatile because setPureColor writes these on the caller's thread and onDrawFrame reads them
     * on the GL thread; they start at zero, which gives the default black.
     */
    private volatile float red;
    private volatile float green;
    private volatile float blue;
    /**
     * setCameraFacing, setCameraId and switchCamera all write this one field, so whichever ran
     * last decides the facing that getCameraFacing, getCameraId and onCameraChanged report.
     */
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    /**
     * Portrait 720x1280 until setPreviewSize or setVideoSize changes it; the size is only reported
     * to listeners and never sets the GL viewport.
     */
    private int previewWidth = 720;
    private int previewHeight = 1280;
    /**
     * Lets resumeCapture skip startCapture, and its camera-changed event, while capture is already
     * running.
     */
    private boolean capturing;
    private boolean processingEnabled = true;

    public StandaloneCapture(Context context) {
        surfaceView = new GLSurfaceView(context);
        // The client version must be set before setRenderer, which starts the GL thread; this asks
        // for an OpenGL ES 2 context.
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                // Runs on the GL thread; the renderer is told before the status listener, so the
                // processor can set up its GL state first.
                if (renderer != null) renderer.onSurfaceCreated(surfaceView);
                if (statusListener != null) statusListener.onSurfaceCreated(surfaceView);
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
                // The viewport always covers the whole new surface, whatever preview size was set.
                GLES20.glViewport(0, 0, width, height);
                if (renderer != null) renderer.onSurfaceChanged(width, height);
                if (statusListener != null) statusListener.onSurfaceChanged(width, height);
            }

            @Override
            public void onDrawFrame(GL10 gl) {
                // The colour is read fresh on every frame, so a setPureColor call shows on the
                // next draw.
                GLES20.glClearColor(red, green, blue, 1f);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                long ts = System.nanoTime();
                // With processing disabled only the renderer is skipped; the status listener still
                // gets the frame. The texture id that onDrawFrame returns is ignored.
                if (processingEnabled && renderer != null) {
                    renderer.onDrawFrame(null, 0, previewWidth, previewHeight, null, null, ts);
                }
                if (statusListener != null) {
                    statusListener.onDrawFrame(null, 0, previewWidth, previewHeight, null, null, ts);
                    // onAfterDraw follows the status listener's onDrawFrame in the same frame, and
                    // only when a status listener is set.
                    statusListener.onAfterDraw(gl);
                }
            }
        });
        // Frames come only from requestRender (called by setPureColor and startCapture) and from
        // the redraws GLSurfaceView makes itself on surface changes; no frame loop runs.
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public GLSurfaceView getSurfaceView() {
        return surfaceView;
    }

    public View getPreviewView() {
        return surfaceView;
    }

    public void setRenderer(OnRendererStatusListener renderer) {
        this.renderer = renderer;
    }

    public void setRendererStatusListener(OnRendererStatusListener listener) {
        this.statusListener = listener;
    }

    public void setOnSurfaceAttachListener(OnSurfaceAttachListener listener) {
        this.surfaceAttachListener = listener;
    }

    /** The rotation of the frames handed to the renderer: they are drawn upright. */
    public int getFrameRotation() {
        return 0;
    }

    /** Shows the given colour (components 0 to 1) instead of a picture when pure is true. */
    public void setPureColor(boolean pure, float r, float g, float b) {
        // When pure is false the colour goes back to black whatever r, g and b are;
        // setPureColor(false, 1, 1, 1) still clears to black.
        red = pure ? r : 0f;
        green = pure ? g : 0f;
        blue = pure ? b : 0f;
        // One redraw is queued because the view redraws only on request.
        surfaceView.requestRender();
    }

    public void setProcessingEnabled(boolean enabled) {
        processingEnabled = enabled;
    }

    public void setVideoSize(int width, int height) {
        setPreviewSize(width, height);
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public int getCameraFacing() {
        return cameraFacing;
    }

    public void setCameraFacing(int facing) {
        cameraFacing = facing;
    }

    public int getCameraId() {
        return cameraFacing;
    }

    public void setCameraId(int cameraId) {
        cameraFacing = cameraId;
    }

    /** Puts the preview into parent, moving it out of any earlier parent. */
    public void attachPreview(ViewGroup parent) {
        attachPreview(parent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void attachPreview(ViewGroup parent, ViewGroup.LayoutParams params) {
        ViewParent old = surfaceView.getParent();
        // Attaching to the current parent again does nothing and does not call the attach listener
        // again.
        if (old == parent) {
            return;
        }
        // The view is taken out of its old parent first, because addView throws
        // IllegalStateException for a child that already has a parent.
        if (old instanceof ViewGroup) {
            ((ViewGroup) old).removeView(surfaceView);
        }
        // A null parent only detaches the view, which is how release uses it.
        if (parent != null) {
            // Index 0 puts the preview below the parent's other children; the listener always gets
            // texture origin 0 and scale type 0.
            parent.addView(surfaceView, 0, params);
            if (surfaceAttachListener != null) {
                surfaceAttachListener.onAttachToParent(parent, surfaceView.getId(), 0, 0);
            }
        }
    }

    public void attachTo(ViewGroup parent) {
        attachPreview(parent);
    }

    public void startCapture() {
        capturing = true;
        // The GL thread resumes first, then listeners get the facing and size through
        // onCameraChanged, then one frame is requested.
        surfaceView.onResume();
        notifyCameraChanged();
        surfaceView.requestRender();
    }

    public void startCamera() {
        startCapture();
    }

    public void startPreview() {
        startCapture();
    }

    public void resumeCapture() {
        if (!capturing) {
            startCapture();
        }
    }

    public void resumeCamera() {
        resumeCapture();
    }

    public void resume() {
        resumeCapture();
    }

    public void pauseCapture() {
        // Pauses the view's GL thread; nothing else is drawn until startCapture resumes it.
        capturing = false;
        surfaceView.onPause();
    }

    public void stopCapture() {
        pauseCapture();
    }

    public void stopCamera() {
        pauseCapture();
    }

    public void stop() {
        pauseCapture();
    }

    public void switchCamera() {
        // Only the status listener hears the switching flag: true before the facing flips, false
        // after, with onCameraChanged between the two.
        if (statusListener != null) statusListener.onSwitchingCamera(true);
        cameraFacing = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        notifyCameraChanged();
        if (statusListener != null) statusListener.onSwitchingCamera(false);
    }

    public void release() {
        // Order is pause, detach, then onSurfaceDestroy for both listeners; onSurfaceDestroy runs
        // on the caller's thread, not the GL thread.
        pauseCapture();
        attachPreview(null);
        if (renderer != null) renderer.onSurfaceDestroy();
        if (statusListener != null) statusListener.onSurfaceDestroy();
    }

    private void notifyCameraChanged() {
        // Orientation is reported as 0, the same rotation getFrameRotation gives.
        if (renderer != null) renderer.onCameraChanged(cameraFacing, 0, previewWidth, previewHeight);
        if (statusListener != null) statusListener.onCameraChanged(cameraFacing, 0, previewWidth, previewHeight);
    }
}
