/*
 * A ViewModel holding one Boolean LiveData that shared observers can watch or update.
 */
package chat.meme.inke.party.cast;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class PartyVm extends ViewModel {

    private final MutableLiveData<Boolean> castFlag = new MutableLiveData<>();

    public MutableLiveData<Boolean> getCastFlag() {
        return castFlag;
    }
}
