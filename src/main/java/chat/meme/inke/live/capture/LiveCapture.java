/*
 * Sets up the stream camera capture: the constructor applies the configured frame rate and
 * landscape size, restores the saved camera id and installs a beauty renderer, and switchCamera
 * saves the opposite id before switching so the next capture starts on it.
 */
package chat.meme.inke.live.capture;

import androidx.fragment.app.FragmentActivity;

import app.beauty.BeautyCameraRenderer;
import app.beauty.ResolutionConstants;

import chat.meme.inke.handler.SettingsHandler;

import com.fenvonor.meme.capture.StandaloneCapture;

import config.FrameRateConfig;

public class LiveCapture extends StandaloneCapture {

    private final BeautyCameraRenderer audioController;

    public LiveCapture(FragmentActivity activity) {
        super(activity);
        FrameRateConfig.setFrameRate(ResolutionConstants.frameRate);
        setVideoSize(ResolutionConstants.landscapeWidth, ResolutionConstants.landscapeHeight);

        int cameraId = SettingsHandler.getCameraFacing();
        // Integer.MIN_VALUE means no facing has been saved, and camera id 1 is used then.
        if (cameraId == Integer.MIN_VALUE) cameraId = 1;
        setCameraId(cameraId);

        audioController = new BeautyCameraRenderer(activity);
        setRenderer(audioController);
    }

    @Override
    public void switchCamera() {
        // For example, a current id of 1 saves 0 before the switch.
        SettingsHandler.setCameraFacing(getCameraId() == 1 ? 0 : 1);
        super.switchCamera();
    }

    public void setAudioEnabled(boolean enabled) {
        audioController.setMirrored(enabled);
    }
}
