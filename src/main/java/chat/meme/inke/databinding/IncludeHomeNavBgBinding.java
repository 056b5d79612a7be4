/*
 * Implements ViewBinding with an ImageView root, which getRoot returns from the rootView field.
 */
package chat.meme.inke.databinding;

import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class IncludeHomeNavBgBinding implements ViewBinding {
	@NonNull
	private ImageView rootView;

	@Override
	@NonNull
	public ImageView getRoot() {
		return rootView;
	}

}
