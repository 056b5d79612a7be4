/*
 * Gives a view binding whose root is a CaptureWrapperConstraintLayout; getRoot returns that
 * narrower type straight from its stored field.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.screenshot.CaptureWrapperConstraintLayout;

public final class IncludeAudienceRtcPlayerStubBinding implements ViewBinding {
	@NonNull
	private CaptureWrapperConstraintLayout rootView;

	@Override
	@NonNull
	public CaptureWrapperConstraintLayout getRoot() {
		return rootView;
	}

}
