package camera;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;

import java.util.List;

public final class CameraUtils {
    private static final String TAG = "CameraUtils";

    /** Turns the camera's display so that the preview stands upright for the activity's rotation. */
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // The front camera is mirrored.
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /** Continuous focus where the camera offers it. */
    public static void applyDefaultParameters(Camera.Parameters parameters) {
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
    }

    /** Mode 1 (CameraConstants.CAMERA_MODE) is video recording; returns the mode applied. */
    public static int applyCameraMode(Camera.Parameters parameters, int mode) {
        parameters.setRecordingHint(mode == CameraConstants.CAMERA_MODE);
        return mode;
    }

    /**
     * Sets the supported preview size closest to the requested one (smallest difference in area,
     * then in aspect ratio) and returns it as {width, height}.
     */
    public static int[] choosePreviewSize(Camera.Parameters parameters, int width, int height) {
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                if (size.width == width && size.height == height) {
                    best = size;
                    break;
                }
                if (best == null || distance(size, width, height) < distance(best, width, height)) {
                    best = size;
                }
            }
        }
        if (best == null) {
            best = parameters.getPreviewSize();
        }
        parameters.setPreviewSize(best.width, best.height);
        return new int[]{best.width, best.height};
    }

    private static double distance(Camera.Size size, int width, int height) {
        double area = Math.abs((double) size.width * size.height - (double) width * height) / ((double) width * height);
        double ratio = Math.abs((double) size.width / size.height - (double) width / height);
        return area + ratio;
    }

    /** Sets the parameters; a device that refuses them keeps its current ones. */
    public static void setParameters(Camera camera, Camera.Parameters parameters) {
        try {
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.e(TAG, "setParameters", e);
        }
    }

    private CameraUtils() {
    }
}
