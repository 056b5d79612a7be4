/*
 * Implements ViewBinding with an EmptyView root; getRoot returns the rootView field typed as
 * EmptyView.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import chat.meme.inke.view.EmptyView;

public final class IncludeEmptyviewViewstubBinding implements ViewBinding {
	@NonNull
	private EmptyView rootView;

	@Override
	@NonNull
	public EmptyView getRoot() {
		return rootView;
	}

}
