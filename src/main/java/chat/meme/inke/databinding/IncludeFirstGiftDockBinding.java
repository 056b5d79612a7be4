/*
 * Implements ViewBinding over a FirstGiftDockView root, which getRoot returns from the rootView
 * field unchanged.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.gift.show.dock.FirstGiftDockView;

public final class IncludeFirstGiftDockBinding implements ViewBinding {
	@NonNull
	private FirstGiftDockView rootView;

	@Override
	@NonNull
	public FirstGiftDockView getRoot() {
		return rootView;
	}

}
