package chat.meme.inke.home.main;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

/**
 * Activity-wide flag shared by the main feed pages: whether the Live tab layout from the server is
 * showing (true) or the default tabs (false).
 */
public class MainLiveModel extends ViewModel {
    public final MutableLiveData<Boolean> liveData = new MutableLiveData<>();

    public void setLive(boolean live) {
        liveData.setValue(live);
    }
}
