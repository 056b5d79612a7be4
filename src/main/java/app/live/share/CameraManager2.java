package app.live.share;

import android.widget.TextView;

import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.handler.SettingsHandler;

/**
 * The camera of the cast choose screens, over the host CastActivity's live capture. The facing
 * is the one SettingsHandler stores (1 = front, the default when none is stored).
 */
public class CameraManager2 {

    /** The current camera facing and whether the preview is mirrored (front camera only). */
    public static class CameraState {
        public final int cameraFacing;
        public final boolean mirrored;

        public CameraState(int cameraFacing, boolean mirrored) {
            this.cameraFacing = cameraFacing;
            this.mirrored = mirrored;
        }
    }

    private final CastActivity castActivity;

    public CameraManager2(CastActivity castActivity) {
        this.castActivity = castActivity;
    }

    public void startPreview() {
        castActivity.startPreview();
    }

    public void openCamera() {
        castActivity.initLiveCapture();
        castActivity.startPreview();
    }

    public void refreshCamera() {
        castActivity.startPreview();
    }

    private int getCameraFacing() {
        int facing = SettingsHandler.getCameraFacing();
        return facing == Integer.MIN_VALUE ? 1 : facing;
    }

    public boolean isMirrorLocked() {
        return getCameraFacing() != 1;
    }

    public CameraState getCameraConfig() {
        return getCameraState();
    }

    public CameraState getCameraState() {
        return new CameraState(getCameraFacing(), !isMirrorLocked());
    }

    public void attach(TextView button) {
        button.setSelected(!isMirrorLocked());
    }

    /**
     * Switches the host's camera between front and back (the capture stores the new facing), then
     * shows the new facing on the button.
     */
    public void toggle(TextView button) {
        castActivity.switchCamera();
        attach(button);
    }
}
