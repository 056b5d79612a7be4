/*
 * Implements ViewBinding over a Toolbar root; getRoot returns the rootView field as a Toolbar.
 */
package chat.meme.inke.databinding;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

public final class IncludeCommonToolbarBinding implements ViewBinding {
	@NonNull
	private Toolbar rootView;

	@Override
	@NonNull
	public Toolbar getRoot() {
		return rootView;
	}

}
