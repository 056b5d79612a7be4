/*
 * Holds the broadcaster's shared state as LiveData fields: the start-cast response, the started
 * and paused flags, mic, camera, mirror, the capture objects, a type, a position and a
 * dialog-dismiss event. Setters write with setValue, so they must run on the main thread, and
 * observers of the *Data accessors see each change. Plain getters give a default while a value is
 * unset: false for every boolean, 1 for getType and 0 for getPosition. This way callers can read
 * state before anything has been stored.
 */
package chat.meme.inke.live.core.vm;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.live.capture.LiveCapture;
import chat.meme.inke.live.capture.screen_capture.ScreenCapture;

public class CasterGlobalVarVM extends ViewModel {

    private final MutableLiveData<StartCastResponse> startCastResponse = new MutableLiveData<>();
    private final MutableLiveData<Boolean> started = new MutableLiveData<>();
    private final MutableLiveData<Boolean> paused = new MutableLiveData<>();
    /**
     * Public with no setter here, so callers write it directly; isMicEnabled reads an unset value
     * as false, as isCameraEnabled does for cameraEnabled.
     */
    public final MutableLiveData<Boolean> micEnabled = new MutableLiveData<>();
    public final MutableLiveData<Boolean> cameraEnabled = new MutableLiveData<>();
    private final MutableLiveData<LiveCapture> liveCapture = new MutableLiveData<>();
    private final MutableLiveData<ScreenCapture> screenCapture = new MutableLiveData<>();
    private final MutableLiveData<Integer> type = new MutableLiveData<>();
    private final MutableLiveData<Boolean> mirror = new MutableLiveData<>();
    /**
     * No setter here; callers post through the LiveData returned by getDismissDialogEvent.
     */
    private final MutableLiveData<Integer> dismissDialogEvent = new MutableLiveData<>();
    /**
     * Public and written through setPosition or directly; getPosition turns an unset value into 0.
     */
    public MutableLiveData<Integer> position = new MutableLiveData<>();

    public int getPosition() {
        return  position.getValue() == null ? 0 : position.getValue();
    }

    public StartCastResponse getStartCastResponse() {
        return startCastResponse.getValue();
    }

    public MutableLiveData<StartCastResponse> getStartCastResponseData() {
        return startCastResponse;
    }

    public void setStartCastResponse(StartCastResponse startCastResponse) {
        this.startCastResponse.setValue(startCastResponse);
    }

    public MutableLiveData<Integer> getTypeData() {
        return type;
    }

    public Integer getType() {
        // Only an unset value gives the default, e.g. before the first setType call this returns
        // 1, and after setType(2) it returns 2.
        return type == null || type.getValue() == null ? 1 : type.getValue();
    }

    public void setType(int type) {
        this.type.setValue(type);
    }


    public boolean isStarted() {
        // An unset flag counts as not started, so a fresh ViewModel reports false.
        return started.getValue() == null ? false : started.getValue();
    }

    public void setStarted(boolean started) {
        this.started.setValue(started);
    }

    public boolean isPaused() {
        return paused.getValue() == null ? false : paused.getValue();
    }

    public void setPaused(boolean paused) {
        this.paused.setValue(paused);
    }

    public boolean isMicEnabled() {
        return micEnabled.getValue() == null ? false : micEnabled.getValue();
    }

    public boolean isCameraEnabled() {
        return cameraEnabled.getValue() == null ? false : cameraEnabled.getValue();
    }

    public MutableLiveData<LiveCapture> getLiveCaptureData() {
        return liveCapture;
    }

    public void setLiveCapture(LiveCapture liveCapture) {
        this.liveCapture.setValue(liveCapture);
    }

    public void setScreenCapture(ScreenCapture capture) {
        screenCapture.setValue(capture);
    }

    public MutableLiveData<ScreenCapture> getScreenCaptureData() {
        return screenCapture;
    }

    public void setPosition(int position) {
        this.position.setValue(position);
    }

    public boolean isMirrorEnabled() {
        return mirror.getValue() == null ? false : mirror.getValue();
    }

    public void setMirror(boolean mirror) {
        this.mirror.setValue(mirror);
    }

    /** The capture is released once no LiveCapture is held any more. */
    public boolean isCaptureReleased() {
        // This is also true before setLiveCapture has ever run, since the LiveData starts empty.
        return liveCapture.getValue() == null;
    }

    public MutableLiveData<Integer> getDismissDialogEvent() {
        return dismissDialogEvent;
    }
}
