/*
 * Holds an emergency flag as LiveData in a ViewModel. An unset value reads as false, and
 * setEmergency posts the value, so it can be called off the main thread.
 */
package chat.meme.inke.live.concert;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class EmergencyMode extends ViewModel {
	private final MutableLiveData<Boolean> emergencyState = new MutableLiveData<>();

	public boolean isEmergency(){
		Boolean state = emergencyState.getValue();
		return state != null && state;
	}

	@NonNull
	public MutableLiveData<Boolean> getEmergencyState(){
		return emergencyState;
	}

	public void setEmergency(boolean emergency){
		emergencyState.postValue(emergency);
	}
}
