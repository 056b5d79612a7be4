/*
 * Holds the latest bottom-bar model in LiveData; setModel uses setValue, so callers must be on the
 * main thread.
 */
package chat.meme.inke.live.bottom;

import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.chika.live.R;

public class BottomViewStatusVM extends ViewModel {
    public MutableLiveData<BottomViewModel> modelLiveData = new MutableLiveData<>();
    public boolean isFamilyGiftEntryVisible() {
        // Only the last posted model counts, so an update for any other id makes this false.
        return modelLiveData != null && modelLiveData.getValue() != null && modelLiveData.getValue().id == R.id.family_gift_entry && modelLiveData.getValue().visibility == View.VISIBLE;
    }

    public MutableLiveData<BottomViewModel> getModelLiveData() {
        return modelLiveData;
    }

    public void setModel(BottomViewModel model) {
        modelLiveData.setValue(model);
    }

}
