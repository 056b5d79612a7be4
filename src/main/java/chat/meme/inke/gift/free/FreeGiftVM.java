/*
 * Exposes the latest gift id and use flag as observable LiveData. postState replaces the value
 * with setValue, so it must be called on the main thread.
 */
package chat.meme.inke.gift.free;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class FreeGiftVM extends ViewModel {
    private final MutableLiveData<Pair<Long, Boolean>> liveData = new MutableLiveData<>();

    public LiveData<Pair<Long, Boolean>> getLiveData() {
        return liveData;
    }

    public void postState(long giftId, boolean use) {
        liveData.setValue(new Pair<>(giftId, use));
    }
}
