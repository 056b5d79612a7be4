/*
 * Implements ViewBinding with a plain View root, returned unchanged by getRoot from the rootView
 * field.
 */
package chat.meme.inke.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class IncludeLargePushLayoutBinding implements ViewBinding {
	@NonNull
	private View rootView;

	@Override
	@NonNull
	public View getRoot() {
		return rootView;
	}

}
