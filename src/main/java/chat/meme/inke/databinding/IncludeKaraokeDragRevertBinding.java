/*
 * View binding with a FrameLayout root; getRoot returns the stored rootView field typed as
 * FrameLayout.
 */
package chat.meme.inke.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class IncludeKaraokeDragRevertBinding implements ViewBinding {
	@NonNull
	private FrameLayout rootView;

	@Override
	@NonNull
	public FrameLayout getRoot() {
		return rootView;
	}

}
