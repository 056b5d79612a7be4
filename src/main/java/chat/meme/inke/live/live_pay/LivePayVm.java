/*
 * Activity-scoped holder that relays the dialog's payment outcome to observers.
 */
package chat.meme.inke.live.live_pay;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class LivePayVm extends ViewModel {
    public MutableLiveData<Boolean> payResult = new MutableLiveData<>();
}
