/*
 * View binding whose root is a CloseGuideView; getRoot returns the stored rootView field with that
 * exact type.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.live.flow.CloseGuideView;

public final class IncludeCloseGuideStubBinding implements ViewBinding {
	@NonNull
	private CloseGuideView rootView;

	@Override
	@NonNull
	public CloseGuideView getRoot() {
		return rootView;
	}

}
