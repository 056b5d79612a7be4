/*
 * ViewModel holding two LiveData insets values, current and pending, each starting at Insets.NONE,
 * so observers always receive a non-null value.
 */
package chat.meme.inke.view.window_inset;

import androidx.core.graphics.Insets;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class WindowInsetVM extends ViewModel {

	public final MutableLiveData<Insets> insets;
	public final MutableLiveData<Insets> pendingInsets;

	public WindowInsetVM() {
		insets = new MutableLiveData<>(Insets.NONE);
		pendingInsets = new MutableLiveData<>(Insets.NONE);
	}
}
