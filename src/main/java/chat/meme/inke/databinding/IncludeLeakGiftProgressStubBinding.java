/*
 * View binding with a ProgressBar root; getRoot returns the stored rootView field typed as
 * ProgressBar.
 */
package chat.meme.inke.databinding;

import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class IncludeLeakGiftProgressStubBinding implements ViewBinding {
	@NonNull
	private ProgressBar rootView;

	@Override
	@NonNull
	public ProgressBar getRoot() {
		return rootView;
	}

}
