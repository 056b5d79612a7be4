/*
 * Holds one LiveData of integer pairs that this class never writes; callers post and observe
 * through the getter.
 */
package chat.meme.inke.answer.viewModel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.data.IntPair;

public class AnswerRtmModel extends ViewModel {

    private MutableLiveData<IntPair> rtmLiveData = new MutableLiveData<>();

    public MutableLiveData<IntPair> getRtmLiveData() {
        return rtmLiveData;
    }
}
