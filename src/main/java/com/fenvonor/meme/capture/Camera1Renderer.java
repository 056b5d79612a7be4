/*
 * Opens an Android Camera1 device by facing, configures it for NV21 preview at a size chosen near
 * the requested one, and streams frames both into a SurfaceTexture on a GL texture and, through
 * two reusable callback buffers, as raw byte arrays. Preview size, texture id, SurfaceTexture, the
 * previewing flag and the latest frame are fields shared with the base class. initCameraInfo must
 * run first because openCamera picks the device by the ids it records. startPreview only runs once
 * a texture id exists and a camera is open. Open and runtime errors go to the status listener
 * rather than being thrown; only initCameraInfo throws.
 */
package com.fenvonor.meme.capture;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.opengl.GLSurfaceView;
import android.util.Log;

import chat.meme.inke.log.IKibana;

import camera.CameraConstants;
import camera.CameraUtils;
import graphics.MatrixUtils;
import logging.KibanaFactory;

import java.util.Arrays;

public class Camera1Renderer extends BaseMessager implements Camera.PreviewCallback {

    private static final String TAG = "Camera1Renderer";

    private static final float DEFAULT_EXPOSURE_COMPENSATION = 0.5F;

    /**
     * Both ids stay 0 until initCameraInfo runs, and if several cameras share a facing, the one
     * with the highest index is kept.
     */
    private int frontCameraId;
    private int backCameraId;

    private float exposureCompensation = DEFAULT_EXPOSURE_COMPENSATION;

    /**
     * Two NV21-sized arrays that the camera fills in turn; they are kept across preview restarts
     * while the size stays the same.
     */
    private byte[][] frameBuffers;

    /**
     * Null while closed; openCamera does nothing while this is set.
     */
    private Camera camera;

    public Camera1Renderer(Activity activity,
                           GLSurfaceView glView,
                           OnRendererStatusListener rendererStatusListener) {
        super(activity, glView, rendererStatusListener);
    }

    @Override
    protected void initCameraInfo() {
        int numCameras = Camera.getNumberOfCameras();
        // Fall back to the Camera2 API when Camera1 reports no cameras
        if (activity != null && numCameras <= 0){
            CameraManager manager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
            if (manager != null){
                try {
                    String[] cameraIds = manager.getCameraIdList();
                    Log.i(TAG, "camera id list by CameraAPI2 "+ Arrays.toString(cameraIds));
                    // The Camera2 count is then used as Camera1 indices in the loop below.
                    if (cameraIds != null) {
                        numCameras = cameraIds.length;
                    }
                }catch (Throwable e){
                    // Only logged, so the count stays at zero or below and the check below throws.
                    KibanaFactory.createKibana(TAG).rootSubFlow("initCameraInfo").addExceptionInfo(e).send();
                }
            }
        }
        // This is the one failure path that throws instead of notifying the listener.
        if (numCameras <= 0) {
            throw new RuntimeException("No camera");
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                frontCameraId = i;
                frontCameraOrientation = info.orientation;
            }else if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                backCameraId = i;
                backCameraOrientation = info.orientation;
            }
        }
        // Uses the facing already held in the base class, so the orientation matches whichever
        // camera is current.
        this.cameraOrientation = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT
                ? frontCameraOrientation : backCameraOrientation;
        Log.i(TAG, "initCameraInfo. frontCameraId:" + frontCameraId + ", frontCameraOrientation:" + frontCameraOrientation
                + ", backCameraId:" + backCameraId + ", backCameraOrientation:" + backCameraOrientation);
    }

    @Override
    public void openCamera(int cameraFacing) {
        // A second open is ignored, so switching facing needs closeCamera first to clear the
        // field.
        if (camera != null) {
            return;
        }
        boolean useFrontCamera = cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        try {
            // Stored before the open is attempted, so it keeps the new facing even if opening
            // fails.
            this.cameraFacing = cameraFacing;
            int id = useFrontCamera ? frontCameraId : backCameraId;
            camera = Camera.open(id);
            if (camera == null) {
                throw new RuntimeException("No camera");
            }
            exposureCompensation = DEFAULT_EXPOSURE_COMPENSATION;
            CameraUtils.setCameraDisplayOrientation(activity, id, camera);
            String msg = "openCamera. facing: " + (useFrontCamera ? "front" : "back") + ", orientation:" + cameraOrientation
                    + ", previewWidth:" + previewWidth + ", previewHeight:" + previewHeight + " exposureCompensation:"
                    + exposureCompensation + ", thread:" + Thread.currentThread().getName();
            IKibana kibana = KibanaFactory.createKibana(TAG);
            kibana.rootSubFlow("openCamera").rootFlowMsg(msg).send();
            Log.i(TAG, msg);
            Camera.Parameters parameters = camera.getParameters();
            CameraUtils.applyDefaultParameters(parameters);
            appliedCameraMode = CameraUtils.applyCameraMode(parameters, CameraConstants.CAMERA_MODE);
            // The size returned replaces the requested one, and the frame buffer size and matrix
            // below both use it.
            int[] previewSizeRange = CameraUtils.choosePreviewSize(parameters, previewWidth, previewHeight);
            previewWidth = previewSizeRange[0];
            previewHeight = previewSizeRange[1];
            parameters.setPreviewFormat(ImageFormat.NV21);
            CameraUtils.setParameters(camera, parameters);
            // Skipped until the surface size is known, leaving the matrix unchanged.
            if (surfaceWidth > 0 && surfaceHeight > 0) {
                mvpMatrix = MatrixUtils.computeMvpMatrix(surfaceWidth, surfaceHeight, previewHeight, previewWidth);
            }
            // Runtime camera errors arrive asynchronously and go through handleCameraError to the
            // listener.
            camera.setErrorCallback((error, camera) ->  {
                handleCameraError(error, camera);
            });
            rendererStatusListener.onCameraChanged(cameraFacing, cameraOrientation, previewWidth, previewHeight);
        } catch (Exception e) {
            // Releasing a partly opened camera clears the field, so a later openCamera is not
            // blocked by the null check.
            if (camera != null) {
                camera.release();
                camera = null;
            }
            IKibana kibana = KibanaFactory.createKibana(TAG);
            kibana.rootSubFlow("openCamera").addExceptionInfo(e).send();
            rendererStatusListener.onCameraError(Camera.CAMERA_ERROR_UNKNOWN, "openCamera failed: " + e);
        }
    }

    /**
     * Codes other than the four listed get the text 'other unknown', but the raw code still
     * reaches the listener.
     */
    private void handleCameraError(int error, Camera camera){
        String reason;
        switch (error) {
            case 1:
                reason = "unknown";
                break;
            case 2:
                reason = "device busy";
                break;
            case 3:
                reason = "device policy change or client application going to background";
                break;
            case 100:
                reason = "Media server died";
                break;
            default:
                reason = "other unknown";
        }
        reason = "ErrorCallback: error code "+error+", reason '"+ reason+"' Thread:"+ Thread.currentThread();
        Log.e(TAG, reason);
        rendererStatusListener.onCameraError(error, reason);
    }

    /**
     * Takes height before width, and only affects the next openCamera, which may still replace
     * both values with the size it chooses.
     */
    public void setPreviewSize(int previewHeight, int previewWidth) {
        this.previewWidth = previewWidth;
        this.previewHeight = previewHeight;
    }

    @Override
    protected void startPreview() {
        // Does nothing if no texture exists yet, the camera is closed, or preview is already
        // running.
        if (cameraTextureId > 0 && camera != null && !isPreviewing) {
            Log.d(TAG, "startPreview. cameraTexId:" + cameraTextureId + ", camera:" + camera);
            updatePreviewState(previewState);
            try {
                // Stopping first lets the buffers and texture be set again while the camera is
                // idle.
                camera.stopPreview();
                // NV21 uses 12 bits per pixel, so 1280x720 needs 1280*720*12/8 = 1,382,400
                // bytes. Buffers are reallocated when the preview size changes and reused otherwise.
                int bufferSize = previewWidth * previewHeight * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
                if (frameBuffers == null || frameBuffers[0].length != bufferSize) {
                    frameBuffers = new byte[2][bufferSize];
                }
                camera.setPreviewCallbackWithBuffer(this);
                // Both buffers are queued, so the camera can fill one while the other is being
                // handled; when none is queued, Camera1 drops frames.
                for (byte[] buffer : frameBuffers) {
                    camera.addCallbackBuffer(buffer);
                }
                // Created once and reused on later restarts with the same texture.
                if (surfaceTexture == null) {
                    surfaceTexture = new SurfaceTexture(cameraTextureId);
                }
                camera.setPreviewTexture(surfaceTexture);
                camera.startPreview();
                isPreviewing = true;
            } catch (Exception e) {
                Log.e(TAG, "cameraStartPreview: ", e);
                IKibana kibana = KibanaFactory.createKibana(TAG);
                kibana.addRootInfo("sub-flow", "startPreview").addExceptionInfo(e).send();
            }
        }
    }

    @Override
    public void onPreviewFrame(byte[] byte_buffer, Camera cam) {
        // The array is handed straight back to the camera's queue, so the two buffers keep
        // circulating.
        previewFrameData = byte_buffer;
        // After closeCamera the field is null and the buffer is not requeued.
        if (camera != null) {
            camera.addCallbackBuffer(byte_buffer);
        }
        if (!renderPaused) {
            glSurfaceView.requestRender();
        }
    }

    @Override
    public void closeCamera() {
        Log.d(TAG, "closeCamera. thread:" + Thread.currentThread().getName());
        IKibana kibana = KibanaFactory.createKibana(TAG).addRootInfo("sub-flow", "closeCamera");
        try {
            // Cleared first so that startPreview can run again after a reopen.
            isPreviewing = false;
            if (camera != null) {
                camera.stopPreview();
                // Each detach has its own try, so a failure in one still lets release run, and
                // every error goes into a single report.
                try {
                    camera.setPreviewTexture(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    kibana.addExceptionInfo("setPreviewTexture", e);
                }
                try {
                    camera.setPreviewCallbackWithBuffer(null);
                } catch (Exception e) {
                    e.printStackTrace();
                    kibana.addExceptionInfo("setPreviewCallbackWithBuffer", e);
                }
                camera.setErrorCallback(null);
                camera.release();
                camera = null;
            }
        } catch (Throwable e) {
            Log.e(TAG, "releaseCamera: ", e);
            kibana.addExceptionInfo("closeCamera", e);
        }finally {
            // Reached with a camera still set only when an earlier step threw before release.
            if (camera !=null){
                try {
                    camera.release();
                    camera = null;
                }catch (Throwable e){
                    e.printStackTrace();
                    kibana.addExceptionInfo("release", e);
                }
            }
            // The report is sent once per close, whether or not any errors were added.
            kibana.send();
        }
        // Base cleanup runs only after the device has been released.
        super.closeCamera();
    }

}
