/*
 * View binding with a ConstraintLayout root; getRoot returns the stored rootView field as a
 * ConstraintLayout rather than View.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class IncludeFreeFallingGiftContainerBinding implements ViewBinding {
	@NonNull
	private ConstraintLayout rootView;

	@Override
	@NonNull
	public ConstraintLayout getRoot() {
		return rootView;
	}

}
