package camera;

public final class CameraConstants {
    /** The mode the capture camera is opened in: video recording (see CameraUtils.applyCameraMode). */
    public static final int CAMERA_MODE = 1;

    private CameraConstants() {
    }
}
