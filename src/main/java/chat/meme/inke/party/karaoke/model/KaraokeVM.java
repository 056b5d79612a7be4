/*
 * Holds karaoke playback and audio settings as LiveData, so screens sharing the same ViewModel
 * owner see one state: started, paused, vocal muting, reverb, in-ear monitoring, background-music
 * muting and the current KaraokeInfo. Setters use setValue, which LiveData requires on the main
 * thread, and observers then get each new value.
 */
package chat.meme.inke.party.karaoke.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class KaraokeVM extends ViewModel {

	private final MutableLiveData<KaraokeInfo> karaokeInfo = new MutableLiveData<>();
	private final MutableLiveData<Boolean> started = new MutableLiveData<>();
	private final MutableLiveData<Boolean> paused = new MutableLiveData<>();
	private final MutableLiveData<Boolean> vocalMuted = new MutableLiveData<>();
	private final MutableLiveData<Boolean> reverbEnabled = new MutableLiveData<>();
	private final MutableLiveData<Boolean> inEarMonitor = new MutableLiveData<>();
	private final MutableLiveData<Boolean> bgmMuted = new MutableLiveData<>();


	/**
	 * 人声麦克风
	 */
	public boolean isVocalMuted() {
		// An unset LiveData yields null, which is read here as false.
		Boolean mixing = vocalMuted.getValue();
		return mixing == null ? false : mixing;
	}

	public boolean isReverbEnabled() {
		// Same null-as-false rule as isVocalMuted.
		Boolean mixing = reverbEnabled.getValue();
		return mixing == null ? false : mixing;
	}

	public MutableLiveData<Boolean> getInEarMonitorData() {
		return inEarMonitor;
	}

	public MutableLiveData<Boolean> getPausedData() {
		return paused;
	}

	public MutableLiveData<Boolean> getStartedData() {
		return started;
	}

	public boolean isInEarMonitor() {
		return inEarMonitor.getValue();
	}

	public void setInEarMonitor(boolean inEarMonitor) {
		this.inEarMonitor.setValue(inEarMonitor);
	}

	public void setVocalMuted(boolean vocalMuted) {
		this.vocalMuted.setValue(vocalMuted);
	}

	public void setReverbEnabled(boolean reverbEnabled) {
		this.reverbEnabled.setValue(reverbEnabled);
	}

	public void setBgmMuted(boolean bgmMuted) {
		this.bgmMuted.setValue(bgmMuted);
	}

	public void setKaraokeInfo(KaraokeInfo karaokeInfo) {
		this.karaokeInfo.setValue(karaokeInfo);
	}

	public void setStarted(boolean started) {
		this.started.setValue(started);
	}

	public void setPaused(boolean paused) {
		this.paused.setValue(paused);
	}
}
